/*
 * Shows a recharge prompt dialog over the given activity and lets the host later mark the prompt's
 * button as done. showGuideDialog builds the dialog and keeps the dialog and its recharge button
 * in fields. refreshButtonState reads those fields to restyle the button once the user has paid.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;

/***
 * 充值引导弹窗辅助类
 *
 */
public class BottomBarHelper {

    private AlertDialog guideDialog;
    /**
     * Set by showGuideDialog and null until the dialog is first shown, which refreshButtonState
     * checks before using it.
     */
    View rechargeButton;
    private Activity activity;

    public BottomBarHelper(Activity activity) {
        this.activity = activity;
    }
    public void showGuideDialog(final GuideDialogListener listener){
    	// No dialog is built for a missing or finishing activity.
    	if (activity == null || activity != null && activity.isFinishing()) {
            return;
        }
    	 // Each call creates a new dialog and replaces the field, so refreshButtonState only
    	 // affects the latest one.
    	 guideDialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
    	 guideDialog.show();
    	 guideDialog.setCanceledOnTouchOutside(true);
    	 Window window = guideDialog.getWindow();
    	 View view = LayoutInflater.from(activity).inflate(R.layout.ns_recharge_guide_dialog, null);
         rechargeButton = view.findViewById(R.id.charge_guide_button);
    	 window.setContentView(view);
    	 view.findViewById(R.id.charge_guide_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (guideDialog != null && guideDialog.isShowing()) {
					guideDialog.dismiss();
	            }
			}
		});
    	 rechargeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tap records a statistics event, opens the payment screen flagged as coming
				// from this guide and notifies the listener; the dialog itself is not dismissed
				// here.
				StatisticsUtil.trackEvent("95110");
                    Intent chargeIntent = new Intent(activity,ZhifuActivity.class);
                    chargeIntent.putExtra("isChargeGuide", true);
                    activity.startActivity(chargeIntent);
                    listener.dialogDismiss();
			}
		});
    	 guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
 			
 			@Override
 			public void onDismiss(DialogInterface dialog) {
 				
 			}
 		}); 	 
    }
    
    public void refreshButtonState() {
        if (activity.isFinishing()) {
            return;
        }
        // The button is restyled and made unclickable only while the dialog is showing and the
        // user has already charged; otherwise nothing changes.
        if (guideDialog != null && guideDialog.isShowing() && NineShowApplication.isCharged()) {
            if (rechargeButton != null) {
            	rechargeButton.setBackgroundResource(R.drawable.charge_guide_button_cross);
            	rechargeButton.setClickable(false);
            }
        }
    }
    
    public interface GuideDialogListener{
    	public void dialogDismiss();
    }
}
