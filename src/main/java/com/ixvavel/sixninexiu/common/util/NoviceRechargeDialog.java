/*
 * Shows a novice recharge dialog and an AR offer dialog, and both lead to a shared bottom payment
 * sheet that launches TranslucentPayActivity. As a broadcast panel it listens for two pay-success
 * actions. The first switches the novice dialog to its claimed state with a coin count, and the
 * second dismisses the AR dialog. The payment sheet sets payType from the selected option and from
 * whether a subtype was passed, then puts formType, rid and subtype in the launch bundle. The AR
 * dialog can be suppressed by a flag saved under a per-user, per-date key in the "nslive"
 * preferences.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.TranslucentPayActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.constants.AppConstants;
import com.ixvavel.sixninexiu.view.NSGifView;
import com.ixvavel.sixninexiu.view.dialog.ParentsModleHintDialog;

public class NoviceRechargeDialog extends BaseBroadcastPanel {

	private View view;
	private Context context;
	private AlertDialog noviceDialog;
	/**
	 * Set once a novice pay success arrives. While it is false, dismissing the novice dialog
	 * broadcasts navice_layout_dismiss.
	 */
	private boolean isGet = false;
	private final PreferenceHelper localStore = new PreferenceHelper(NineShowApplication.appContext, "nslive");

	/**
	 * Computed once, when the class initializes, from the uid of the user signed in at that moment
	 * (empty if none) and the current date. It stays the same for the rest of the process.
	 */
	private static final String userDialogKey = (NineShowApplication.currentUser == null ? "" : NineShowApplication.currentUser.getUid()) + "-" + CommonUtils.getCurrentDate();
	private AlertDialog arDialog;
	
	
	 /**
	  * Initial pay type. updatePayType overwrites it from the selected option before each launch,
	  * and the launch bundle reads it.
	  */
	 int payType = 172;

	@Override
	public void configureFilter(IntentFilter dsptcher) {
		super.configureFilter(dsptcher);
		// Adds the two actions handled in onReceive on top of the base filter.
		dsptcher.addAction("navice_pay_succeed");
		dsptcher.addAction("action_on_ar_pay_succes");
		
	}

	@Override
	public void onReceiverReady() {
		BroadcastManager.getInstance().getDispatcher().unregisterReceiver(receiver);
	}

	@Override
	public void onReceive(String action, int code, Bundle bundle) {
		super.onReceive(action, code, bundle);
		if ("navice_pay_succeed".equals(action)) {
			// The coin count from the "number" extra is shown in the claimed state.
			int num = bundle.getInt("number");
			showClaimSuccess(num);
		}else if("action_on_ar_pay_succes".equals(action)){
		       if (arDialog!=null&&arDialog.isShowing()) {
				arDialog.dismiss();
		       }
		}
	}

	/**
	 * Used for the option under rl_alipay. It returns 172 when no subtype was given, otherwise
	 * REQUEST_PAY_TYPE_USE_COUPONS_NOVICE.
	 */
	private int pickPayType(boolean isNovice) {
		return isNovice ? 172 : AppConstants.REQUEST_PAY_TYPE_USE_COUPONS_NOVICE;
	}




	/**
	 * The same choice for the other option: 171 with no subtype, otherwise
	 * REQUEST_PAY_TYPE_USE_COUPONS_ONE_RMB_AR.
	 */
	private int pickAltPayType(boolean isNovice) {
		return isNovice ? 171 : AppConstants.REQUEST_PAY_TYPE_USE_COUPONS_ONE_RMB_AR;
	}

	@Override
	public boolean shouldRegister() {
		return true;
	}

	public void showClaimSuccess(int num) {
		// isGet is set first so the dismiss listener stops broadcasting, and the current user,
		// which must be non-null, gets isOneBag 0. The view changes run only after
		// showNoviceDialog has built the view. They hide the first-state title, button and icons
		// and show the second set.
		this.isGet = true;
		NineShowApplication.currentUser.setIsOneBag(0);
		if (view != null) {
			view.findViewById(R.id.rl_novice_token).setVisibility(View.GONE);
			view.findViewById(R.id.iv_dialog_novice_title).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.dialog_novice_rechrge_btn).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.ll_icos).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.iv_dialog_novice_title2).setVisibility(View.VISIBLE);
			view.findViewById(R.id.dialog_novice_rechrge_btn_2).setVisibility(View.VISIBLE);
			view.findViewById(R.id.ll_icos_2).setVisibility(View.VISIBLE);
			TextView tv_text_number = (TextView) view.findViewById(R.id.tv_text_number_token);
			tv_text_number.setText("您在宝箱中抽到" + num + "九币");
			// The second-state button only shows a toast and dismisses noviceDialog.
			view.findViewById(R.id.dialog_novice_rechrge_btn_2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ToastUtils.showToast(context, "领取成功！九币已经添加至您的账户！");
					noviceDialog.dismiss();
				}
			});
		}
	}

	public void showNoviceDialog(final Context context) {
		this.context = context;
		noviceDialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
		// The dialog is shown before its window is configured. The window width is set to the
		// screen's short side and the inflated layout becomes the window content.
		noviceDialog.show();
		noviceDialog.setCancelable(false);
		noviceDialog.setCanceledOnTouchOutside(true);
		Window window = noviceDialog.getWindow();
		view = LayoutInflater.from(context).inflate(R.layout.dialog_novice_rechrge, null);
		WindowManager.LayoutParams layoutParam = noviceDialog.getWindow().getAttributes();
		layoutParam.width = NineShowApplication.getScreenShortSide(context);
		noviceDialog.getWindow().setAttributes(layoutParam);
		window.setContentView(view);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the window interact with the soft input method.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Runs on every dismissal, including after the claim button, but broadcasts only when no
		// pay success has arrived.
		noviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isGet) {
					BroadcastManager.getInstance().sendBroadcast("navice_layout_dismiss", 0, null);
				}
			}
		});

		view.findViewById(R.id.rl_novice_token);
		view.findViewById(R.id.iv_dialog_novice_title);
		view.findViewById(R.id.iv_dialog_novice_title2);
		final View iv_token = view.findViewById(R.id.iv_token);
		final View ll_token = view.findViewById(R.id.ll_token);
		final View dialog_novice_rechrge_btn = view.findViewById(R.id.dialog_novice_rechrge_btn);
		View iv_dismiss = view.findViewById(R.id.iv_dismiss);
		iv_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				noviceDialog.dismiss();
			}
		});
		// iv_token toggles the ll_token panel, and tapping the panel itself hides it again.
		iv_token.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ll_token.getVisibility() == View.VISIBLE) {
					ll_token.setVisibility(View.INVISIBLE);
				} else {
					ll_token.setVisibility(View.VISIBLE);
				}
			}
		});
		ll_token.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ll_token.setVisibility(View.INVISIBLE);
			}
		});
		dialog_novice_rechrge_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// rid 0 with an empty subtype selects the novice path, with pay type 172 or 171
				// and formType 10002.
				showPayDialog(context,0,"");
			}
		});

	}
	
	
	public void showPayDialog(final  Context context,final int rid,final  String  subtype) {
	   final  AlertDialog dailog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
	   final   View dialogView = LayoutInflater.from(context).inflate(R.layout.active_fans_pay_layout, null);
		dailog.show();
		Window window = dailog.getWindow();
		// A full-width sheet at the bottom, with the decor padding removed so it spans edge to
		// edge.
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams layoutParam = window.getAttributes();
		layoutParam.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(layoutParam);
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dailog.setContentView(dialogView);

		final ImageView pay_ali_checked = (ImageView) dialogView.findViewById(R.id.pay_ali_checked);
		final ImageView pay_wechat_checked = (ImageView) dialogView.findViewById(R.id.pay_wechat_checked);
		RelativeLayout rl_alipay = (RelativeLayout) dialogView.findViewById(R.id.rl_alipay);
		
		RelativeLayout rl_wechat = (RelativeLayout) dialogView.findViewById(R.id.rl_wechat);
		Button bt_recharge = (Button) dialogView.findViewById(R.id.bt_recharge);
		// The two rows act as a radio pair by toggling check-mark visibility. The recharge button
		// reads the choice back from pay_ali_checked's visibility, so a state with neither mark
		// shown counts as the other option.
		rl_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pay_ali_checked.setVisibility(View.VISIBLE);
				pay_wechat_checked.setVisibility(View.GONE);
			}
		});
		rl_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pay_ali_checked.setVisibility(View.GONE);
				pay_wechat_checked.setVisibility(View.VISIBLE);
			}
		});
		bt_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean isAli = ViewVisibilityUtils.isVisible(pay_ali_checked);
				// payType is updated before the family-module check, so it changes even when the
				// launch is then blocked.
				updatePayType(isAli,TextUtils.isEmpty(subtype));
				UserBase user = NineShowApplication.currentUser;
				// Users with family_module 1 see ParentsModleHintDialog, no payment starts, and
				// the sheet stays open.
				if (user != null && user.getFamily_module() == 1) {
					new ParentsModleHintDialog(context).show();
					return;
				}
				  Intent intent = new Intent(context, TranslucentPayActivity.class);
	    		  Bundle bundle = new Bundle();
	    		  bundle.putString("count", "1");
			      bundle.putInt("type",payType);
	    	       // formType is 10002 with no subtype, 10003 for "oneAr", and left out for any
	    	       // other subtype.
	    	       if (TextUtils.isEmpty(subtype)) {
	    	    	   bundle.putInt("formType", 10002);
				}else {
					if (TextUtils.equals(subtype, "oneAr")) {
						bundle.putInt("formType", 10003);
					}
				}
	    		  bundle.putInt("rid", rid);
	    		  bundle.putString("subtype", subtype);
			      intent.putExtras(bundle);
			      context.startActivity(intent);
                  ToastUtils.showToastWithFallback(NineShowApplication.appContext, "正在启动支付,请稍等...");
                  // The sheet is closed only after the pay activity is started.
                  dailog.cancel();
			}

		});
		dailog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
		

	}

	/**
	 * 按支付方式选择支付类型
	 *
	 * @param isAli
	 * @param get_vouche
	 */
	private void updatePayType(boolean isAli, boolean get_vouche) {
		// get_vouche is true when the subtype is empty. For example, the rl_alipay option with an
		// empty subtype gives 172, and the other option with "oneAr" gives
		// REQUEST_PAY_TYPE_USE_COUPONS_ONE_RMB_AR.
		if (isAli) {
			payType = pickPayType(get_vouche);
		} else {
			payType = pickAltPayType(get_vouche);
		}
	}
	
	public void showArDialog(final  Context context,final  int  rid) {
		LogHelper.logObjects(userDialogKey);
		// Once tv_day has stored true under userDialogKey, the dialog is skipped for that key.
		if (localStore.getBoolean(userDialogKey, false)) {
			return;
		}
		this.context = context;
		// Stops when the context is null or its Activity is finishing, because the dialog needs
		// that Activity's window. The cast also requires an Activity.
		if (context == null || ((Activity) context).isFinishing()) return;
		arDialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
		arDialog.show();
		// Neither back nor outside touches close this dialog. tv_day, the close confirmation or an
		// AR pay-success broadcast closes it.
		arDialog.setCancelable(false);
		arDialog.setCanceledOnTouchOutside(false);
		Window window = arDialog.getWindow();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_one_rmb_ar, null);
		WindowManager.LayoutParams layoutParam = arDialog.getWindow().getAttributes();
		layoutParam.width = NineShowApplication.getScreenShortSide(context);
		arDialog.getWindow().setAttributes(layoutParam);
		window.setContentView(view);
		NSGifView ivAgency = (NSGifView) view.findViewById(R.id.iv_agency_anchor);
		// The anchor GIF loads only when oneArAnchorImg is non-empty.
		if (!TextUtils.isEmpty(NineShowApplication.oneArAnchorImg)) {
			ViewVisibilityUtils.loadGif(ivAgency, Uri.parse(NineShowApplication.oneArAnchorImg));
		}
		view.findViewById(R.id.iv_buy_ar_gift).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPayDialog(context,rid,"oneAr");
			}
		});
		view.findViewById(R.id.iv_buy_ar_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The close button asks for confirmation through showArCancelConfirm instead of
				// closing at once.
				showArCancelConfirm(context, rid,arDialog);
			}

		
		});
		((TextView) view.findViewById(R.id.tv_day)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		view.findViewById(R.id.tv_day).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (arDialog != null) {
					// The suppress flag is stored before cancelling, so later showArDialog calls
					// under the same key return early.
					localStore.putBoolean(userDialogKey, true);
					arDialog.cancel();
				}
			}
		});
		
	}
	
	
	private void showArCancelConfirm(final Context context, final int rid, final Dialog dialog) {
			// confirm cancels the given dialog, while cancle opens the payment sheet with the
			// "oneAr" subtype. The three string resources supply the dialog's texts.
			CommonUtils.showRemindDialog(context, context.getResources().getString(R.string.dialog_buy_one_rmb_ar_cancle),
					context.getResources().getString(R.string.dialog_buy_one_rmb_ar_sure_gold),
					context.getResources().getString(R.string.dialog_buy_one_rmb_ar_live), 1, 1, false, new CommonUtils.ConfirmCallback() {
						@Override
						public void confirm(String text) {
							if (dialog != null) {
								dialog.cancel();
							}
						}

						@Override
						public void cancle() {
							showPayDialog(context,rid,"oneAr");
						}

					});
		}
	

}
