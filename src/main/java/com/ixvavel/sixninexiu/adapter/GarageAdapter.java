/*
 * Lists the user's cars. Each row has an image, a name, the remaining validity, an on/off switch,
 * and a buy button shown when the car is expired or near expiry. Flipping a row's switch sends a
 * set-car request with the current user's token, the car id, and type "1" to activate or "0" to
 * deactivate. The local active flags change, and the list redraws, only after a response with code
 * 200. The buy button opens GarageFragment inside SubPageActivity with toPage 2.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GarageItem;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.fragment.GarageFragment;
import com.ixvavel.sixninexiu.view.MyToggleButton;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GarageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference and changed in place by the request callbacks, which set the active flags.
     */
    private ArrayList<GarageItem> garageItems;

    public GarageAdapter(Context context, ArrayList<GarageItem> garageItems) {
        this.garageItems = garageItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return garageItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        CarViewHolder holder;
        // Captured by the listeners below, so a reply updates the car of the row that was toggled
        // even if the row view is reused afterwards.
        final GarageItem item = garageItems.get(position);
        if (view == null) {
            holder = new CarViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.ns_mycar_item, null);
            holder.validityView = (TextView) view.findViewById(R.id.tv_validity);
            holder.carImageView = (ImageView) view.findViewById(R.id.iv_car_img);
            holder.nameView = (TextView) view.findViewById(R.id.tv_carname);
            holder.switchButton = (MyToggleButton) view.findViewById(R.id.v_switch_layout);
            holder.buyButton = (TextView) view.findViewById(R.id.tv_buy_car);
            view.setTag(holder);
        } else {
            holder = (CarViewHolder) view.getTag();
        }
        // The switch mirrors the local flag on every bind, so the redraw after a successful reply
        // shows the confirmed state.
        if (item.isActive()) {
            holder.switchButton.setStatus(true);
        } else {
            holder.switchButton.setStatus(false);
        }
        // The deadline is in days. 0 or less reads as expired. 1 to 10 gives a countdown such as
        // "还有7天过期" (7 days left) and shows the buy button. 11 or more shows the plain validity and
        // hides the button.
        if (item.getDeadline() <= 0){
            holder.validityView.setText("已过期，请续费");
            holder.buyButton.setVisibility(View.VISIBLE);
        }else if(item.getDeadline() <= 10 && item.getDeadline() > 0){
            holder.validityView.setText("还有"+item.getDeadline()+"天过期");
            holder.buyButton.setVisibility(View.VISIBLE);
        }else{
            holder.validityView.setText("有效期:" + item.getDeadline() + "天");
            holder.buyButton.setVisibility(View.GONE);
        }

        NineShowApplication.displayImage(holder.carImageView, item.getCarIconUrl());
        holder.nameView.setText(item.getCarName());
        // Both listeners are replaced on each bind, so a reused row never keeps the previous car's
        // handlers.
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", GarageFragment.class);
                Bundle bundle = new Bundle();
                bundle.putInt("toPage", 2);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        holder.switchButton.setOnToggleStateChangeListener(new MyToggleButton.OnToggleStateChangeListener() {
            @Override
            public void onToggleStateChanged(boolean toggle) {
                Logger.logInfo("MyCarportAdapter", "MyToggleButton state ==" + position + ":" + toggle);
                if (toggle) {
                    activateCar(item);
                } else {
                    deactivateCar(item);
                }

            }
        });
        return view;
    }

    // 禁用座驾
    private void deactivateCar(final GarageItem car) {
        // Marks the car inactive only when the server answers code 200. optInt yields 0 for a
        // missing code, which is treated as failure and shows a toast.
        NSAsyncHttpClient handler = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("token", NineShowApplication.currentUser.getToken());
        params.put("id", "" + car.getCarId());
        params.put("type", "0");
        String url = "https://api.showroom.example/user/setcar";
        handler.getSigned(url, params, new TextHttpResponseHandler() {

            // Any failure, whatever its status code, shows the same "连接超时" (connection timeout)
            // toast and leaves the car's flag unchanged.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CommonUtils.showCustomToast("连接超时");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        JSONObject object = new JSONObject(responseString);
                        int code = object.optInt("code");
                        if (code == 200) {
                            car.setActive(false);
                            GarageAdapter.this.notifyDataSetChanged();
                        } else {
                            CommonUtils.showCustomToast("停用座驾失败");
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON is only logged: no toast and no change of
                        // state.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // 启用座驾
    private void activateCar(final GarageItem car) {
        // Sends the same request as deactivateCar but with type "1".
        NSAsyncHttpClient handler = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("token", NineShowApplication.currentUser.getToken());
        params.put("id", "" + car.getCarId());
        params.put("type", "1");
        String url = "https://api.showroom.example/user/setcar";
        handler.getSigned(url, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CommonUtils.showCustomToast("连接超时");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        JSONObject object = new JSONObject(responseString);
                        int code = object.optInt("code");
                        if (code == 200) {
                            // Clears every car's flag before setting the chosen one, so after a
                            // successful activation only that car is active in the local list.
                            for (GarageItem item : garageItems) {
                                item.setActive(false);
                            }
                            car.setActive(true);
                            GarageAdapter.this.notifyDataSetChanged();
                        } else {
                            CommonUtils.showCustomToast("启用座驾失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Holds each row's child views, stored in the row's tag by getView.
     */
    public class CarViewHolder {
        public TextView validityView;
        public ImageView carImageView;
        public TextView nameView;
        public MyToggleButton switchButton;
        public TextView buyButton;
    }
}
