/*
 * Backs a list of cars shown in a live room, followed by one extra cell after the cars. getCount
 * reports cars.size() + 1, and getView renders that last position as a "pick a car" button using
 * nameColorRes and buttonBackground. Every other position shows the car image, fetched by car id,
 * and the owner's nickname in textColorRes. Views are recycled through a CarViewHolder kept in the
 * row tag.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.LiveCar;

import java.util.List;

public class CarAdapter extends BaseAdapter {
	private Context context;
	/******************************** 座驾列表 ********************************/
	private List<LiveCar> cars;
	/******************************** 显示样式 ********************************/
	private int textColorRes;
	private int nameColorRes = R.color.live_chat_username;
	private int buttonBackground = R.drawable.shape_bigcar_button_bg;

	/**
	 * The three-argument form keeps the default name color and button background for the trailing
	 * cell.
	 */
	public CarAdapter(Context context, List<LiveCar> cars, int textcolorRes) {
		this.context = context;
		this.cars = cars;
		this.textColorRes = textcolorRes;
	}

	public CarAdapter(Context context, List<LiveCar> cars, int textcolorRes,int nameColorRes,int buttonBackground) {
		this.context = context;
		this.cars = cars;
		this.textColorRes = textcolorRes;
		this.nameColorRes = nameColorRes;
		this.buttonBackground = buttonBackground;
	}

	@Override
	public int getCount() {
		// The extra count is the trailing button cell: with 3 cars, positions 0 to 2 are cars and
		// position 3 is the button.
		return cars.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return this.cars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarViewHolder holder;
		if (convertView == null) {
			holder = new CarViewHolder();
			convertView = View.inflate(context, R.layout.ns_live_showcar_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.car_owner_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.owner_car_icon);
			convertView.setTag(holder);
		} else {
			holder = (CarViewHolder) convertView.getTag();
		}
		// The position equal to cars.size() is the trailing cell; with an empty list that is
		// position 0, the only cell shown.
		if (position == cars.size()) {
			holder.icon.setImageResource(R.drawable.bug_car_icon);
			holder.name.setText("我要选车");
			holder.name.setTextColor(context.getResources().getColor(nameColorRes));
			holder.name.setBackgroundResource(buttonBackground);
		} else {
			LiveCar car = cars.get(position);
			NineShowApplication.displayImage(holder.icon, "https://img.media.example/public/img/car/big/" + car.getCarId() + ".png");
			holder.name.setText(car.getNickname());
			holder.name.setTextColor(context.getResources().getColor(textColorRes));
			// Color and background are reset on car rows because a recycled view may last have
			// been the trailing button cell.
			holder.name.setBackgroundResource(R.drawable.transparent);
			holder.name.setOnClickListener(null);
		}
		return convertView;
	}

	private class CarViewHolder {
		private ImageView icon;
		public TextView name;
	}
}
