/*
 * Opens the payment screen, ZhifuActivity, either directly or through a guide dialog, and provides
 * an abstract adapter that lists guard-renewal amounts in its own dialog. payDialogShowing is a
 * process-wide flag that stops showGuidePayDialog from opening a second guide dialog until the
 * first is dismissed. RenewGuardAdapter opens its dialog from its constructor and shows one grid
 * cell per amount. When the buy button is pressed it hands the last tapped amount to the
 * subclass's onAmountSelected.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.sixninexiu.view.HeaderGridView;

import java.util.ArrayList;

public class RechargeNavigator {

	AlertDialog dialog;// 对话框
	
	/**
	 * Set when the guide dialog is shown and cleared only by its dismiss listener; being static,
	 * it is shared by all callers.
	 */
	public static boolean payDialogShowing;

	/** Opens the recharge screen; rid is the room the recharge starts from (0 outside a room). */
	public static void openRecharge(Context context, int rid) {
		Intent intent = new Intent(context, ZhifuActivity.class);
		intent.putExtra("rid", rid);
		context.startActivity(intent);
	}

	/**
	 * As an inner class, each adapter needs an enclosing RechargeNavigator instance.
	 */
	public abstract class RenewGuardAdapter extends BaseAdapter {

		class RenewGuardViewHolder {
			TextView priceText;
			View itemLayout, checkedView;
			TextView dataText, convertText, giftText;
		}

		private Activity activity;
		private ArrayList<Integer> amounts;
		private String rid, roomId, source;
		/**
		 * Starts at 0 and holds the last tapped amount, so pressing buy before any tap reports 0.
		 */
		private int selectedAmount;

		private DisplayImageOptions imageOptions;

		/**
		 * The raw list is stored as ArrayList<Integer>, so its elements must be Integers. The
		 * dialog opens inside this constructor, so the grid gets the adapter before a subclass
		 * constructor body has run.
		 */
		public RenewGuardAdapter(Activity activity,
				ArrayList prices, String rid,
				String roomId, String source) {
			this.activity = activity;

			this.amounts = prices;
			this.rid = rid;
			this.roomId = roomId;
			this.source = source;

			showGuardDialog();
		}

		abstract void onAmountSelected(int amount);

		@Override
		public int getCount() {
			return amounts.size();
		}

		@Override
		public Object getItem(int position) {
			return amounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			RenewGuardViewHolder holder;

			// Rows are inflated once and reused through the holder kept as the view's tag; the
			// click listener is replaced on every bind so that it captures the current position.
			if (convertView == null) {
				holder = new RenewGuardViewHolder();
				convertView = this.activity.getLayoutInflater().inflate(
						R.layout.renew_guard_dialog_item, null);
				holder.priceText = (TextView) convertView
						.findViewById(R.id.tv_moner_one);
				holder.itemLayout = convertView.findViewById(R.id.ll_shop_one);
				holder.dataText = (TextView) convertView
						.findViewById(R.id.tv_data);
				holder.convertText = (TextView) convertView
						.findViewById(R.id.tv_convert_one);
				holder.giftText = (TextView) convertView
						.findViewById(R.id.tv_zengsong);
				holder.checkedView = convertView
						.findViewById(R.id.shop_ischecked_one);
				convertView.setTag(holder);
			} else {
				holder = (RenewGuardViewHolder) convertView.getTag();
			}
			// The amount is shown as plain digits, so 30 is shown as "30".
			holder.priceText.setText("" + String.valueOf(amounts.get(position)));
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedAmount = amounts.get(position);
				}
			});

			return convertView;
		}

		/**
		 * The dialog spans the screen's shorter side and sits at the bottom; a touch outside
		 * closes it.
		 */
		public void showGuardDialog() {
			AlertDialog dialog = new AlertDialog.Builder(activity,
					R.style.CustomBgTransparentDialog).create();
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			final View view = LayoutInflater.from(activity).inflate(
					R.layout.renew_guard_dialog, null);
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();// 获得dialog的参数
			int minSide = NineShowApplication
					.getScreenShortSide(activity);
			params.width = minSide;
			dialog.getWindow().setAttributes(
					(android.view.WindowManager.LayoutParams) params);
			window.setContentView(view);
			window.setGravity(Gravity.BOTTOM);
			// Clearing FLAG_ALT_FOCUSABLE_IM lets views in the dialog bring up the soft keyboard.
			window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			HeaderGridView mLv = (HeaderGridView) view
					.findViewById(R.id.badges_gv);
			mLv.setAdapter(this);
			view.findViewById(R.id.shop_super_buy).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Reports the last tapped amount; the dialog stays open.
							onAmountSelected(selectedAmount);
						}
					});
		}

		/**
		 * Builds RGB_565 image options cached in memory, with badge_default shown while loading,
		 * for an empty URI and on failure.
		 */
		public void loadImageOptions() {
			imageOptions = new DisplayImageOptions.Builder()
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageOnLoading(R.drawable.badge_default)
					.showImageForEmptyUri(R.drawable.badge_default)
					.showImageOnFail(R.drawable.badge_default)
					.showStubImage(R.drawable.badge_default)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		}

	}

	/**
	 * Returns early while a guide dialog is already open or when the context's Activity is
	 * finishing; the context is cast to Activity, so it must be one. The pay button dismisses the
	 * dialog and opens ZhifuActivity, adding the rid extra only when rid is greater than 0.
	 */
	public static void showGuidePayDialog(final Context context,final int rid) {
		if(payDialogShowing) {
			return;
		}
		final AlertDialog dialog = new AlertDialog.Builder(context,
				R.style.CustomBgTransparentDialog).create();
		if(context == null || ( (Activity) context) == null || ((Activity) context).isFinishing()) {
			return;
		}
		if(!dialog.isShowing()) {
			dialog.show();
			payDialogShowing = true;
		}
		// Both buttons close the dialog through dismiss(), so this listener resets the flag in
		// every case.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				payDialogShowing = false;
			}
		});
		
		Window window = dialog.getWindow();
		
		View view = LayoutInflater.from(context).inflate(R.layout.guide_pay,
				null);

		window.setContentView(view);

		view.findViewById(R.id.guide_pay_close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();

					}
				});

		view.findViewById(R.id.guide_pay_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();
						
						Intent intent = new Intent(context,ZhifuActivity.class);
						if(rid > 0) {
							intent.putExtra("rid", rid);
						}
						context.startActivity(intent);
					}
				});

	}
	
}
