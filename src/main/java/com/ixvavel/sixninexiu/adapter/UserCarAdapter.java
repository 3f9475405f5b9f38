/*
 * Shows car props two to a row: each list row holds a left and a right cell, and row n shows
 * entries 2n and 2n+1. getCount halves the data size, rounding up. A cell whose index runs past
 * the end is made invisible, so an odd-length list leaves the right half of the last row blank.
 * The row holder kept in the view's tag stores the name and image views of both cells, so recycled
 * rows skip the view lookups.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MyProps;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class UserCarAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity activity;
	private List<MyProps> data;
	private DisplayImageOptions displayOptions;

	public UserCarAdapter(Activity mActivity, List<MyProps> data) {
		this.activity = mActivity;
		this.data = data;
		this.inflater = LayoutInflater.from(activity);
		this.displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.car_list_adapter_car_default).showImageForEmptyUri(R.drawable.car_list_adapter_car_default)
				.showImageOnFail(R.drawable.car_list_adapter_car_default).showStubImage(R.drawable.car_list_adapter_car_default).cacheInMemory()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	}

	@Override
	public int getCount() {
		if (data == null) {
			return 0;
		}
		// Example: 4 entries give 2 rows, and 5 give 5 / 2 + 1 = 3.
		if (data.size() % 2 == 0) {
			return data.size() / 2;
		} else {
			return data.size() / 2 + 1;
		}

	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		CarRowHolder holder;
		if (convertView == null) {
			holder = new CarRowHolder();
			view = inflater.inflate(R.layout.user_car_listview_item, null);
			bindCarViews(holder.left, view.findViewById(R.id.car_left));
			bindCarViews(holder.right, view.findViewById(R.id.car_right));
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (CarRowHolder) view.getTag();
		}
		// Example: row 2 binds indices 4 and 5 into the left and right cells.
		int index = position * 2;
		bindCarItem(data, index, holder.left);
		bindCarItem(data, index + 1, holder.right);

		return view;
	}

	private static class CarViewHolder {
		View itemRoot;
		TextView carName;
		ImageView carImage;
	}

	private static class CarRowHolder {
		CarViewHolder left, right;

		CarRowHolder() {
			left = new CarViewHolder();
			right = new CarViewHolder();
		}
	}

	private void bindCarViews(CarViewHolder holder, View view) {
		holder.itemRoot = view;
		holder.carName = (TextView) view.findViewById(R.id.car_name);
		holder.carImage = (ImageView) view.findViewById(R.id.car_img);
	}

	private void bindCarItem(List<MyProps> data, int position, CarViewHolder holder) {
		// This size check is the only bounds check before data.get, covering the missing right
		// cell of an odd-length list.
		if (data.size() > position) {
			holder.itemRoot.setVisibility(View.VISIBLE);
			MyProps info = data.get(position);
			holder.carName.setText(info.getCarname());
			NineShowApplication.getImageLoader().displayImage(info.getImgurl(), holder.carImage, displayOptions,
					null);
		} else {
			// INVISIBLE keeps the empty cell's space in the layout. It also hides a cell left over
			// from a recycled row that was full.
			holder.itemRoot.setVisibility(View.INVISIBLE);
		}
	}
}
