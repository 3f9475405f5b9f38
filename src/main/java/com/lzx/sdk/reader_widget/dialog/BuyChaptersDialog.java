/*
 * Shows a bottom-anchored purchase dialog with the user's balance, a choice between buying all
 * chapters or one chapter, the price of that choice and an auto-buy switch. A caller stores the
 * ids and prices through showBuyDialog, which then calls show(). show() triggers onStart, which
 * resets the loading state and wires every listener, so the values must be in place first.
 * Pressing pay passes the chosen id and a mode code (1 for all, 2 for single) to the
 * ChapterViewModel and swaps the pay button for a progress bar. The switch writes AutoPayConfig
 * and redraws the PageView, and the recharge link opens a top-up or exchange screen and closes the
 * dialog.
 */
package com.lzx.sdk.reader_widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lzx.sdk.R;
import com.lzx.sdk.route.SdkRoute;
import com.lzx.sdk.util.AutoPayConfig;
import com.lzx.sdk.util.UserInfoManager;
import com.lzx.sdk.reader_business.ui.ExchangeJiuXiuAct;
import com.lzx.sdk.reader_business.ui.RechargeAct;
import com.lzx.sdk.reader_business.ui.base.BaseDialog;
import com.lzx.sdk.reader_widget.net.ChapterViewModel;
import com.lzx.sdk.reader_widget.page.PageView;

/**
 * 购买章节弹窗
 */

public class BuyChaptersDialog extends BaseDialog {

    /**
     * Id sent with mode 1 when the all-chapters option is checked. Only showBuyDialog sets it, so
     * it is null before the first call.
     */
    private String allChaptersId;

    /**
     * Id sent with mode 2 when the single-chapter option is checked.
     */
    private String singleChapterId;

    TextView priceText;

    TextView balanceText;

    TextView rechargeText;

    RadioGroup chapterGroup;

    TextView payText;

    ProgressBar loadingBar;

    Switch autoBuySwitch;

    /**
     * Receives buyChapter calls from the pay button. releaseReferences sets it to null.
     */
    private ChapterViewModel buyCallback;

    private PageView pageView;

    /**
     * Both prices display as "-" until showBuyDialog supplies real values.
     */
    private String singlePrice = "-";

    private String allPrice = "-";

    public BuyChaptersDialog(@NonNull Context context, ChapterViewModel buyCallback, PageView pageView) {
        super(context);
        this.buyCallback = buyCallback;
        this.pageView = pageView;
    }

    @Override
    public int setLayoutRes() {
        return R.layout.lzxsdk_dialog_buychapters;
    }

    @Override
    public void bindView() {

        chapterGroup = findViewById(R.id.db_rg_chooseStyle);
        priceText = findViewById(R.id.dbc_tv_price);
        balanceText = findViewById(R.id.db_tv_balance);
        rechargeText = findViewById(R.id.fm_tv_recharge);
        payText = findViewById(R.id.db_tv_pay);
        autoBuySwitch = findViewById(R.id.db_sw_autoBuy);
        loadingBar = findViewById(R.id.db_pg_Loading);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Only for this app id does the dialog relabel the switch and the recharge link. The
        // recharge click handler below tests the same id to pick its target screen.
        if (TextUtils.equals(SdkRoute.getAppId(),"lkzm11008")){
            autoBuySwitch.setText("自动购买下一章（可在“设置”中取消）");
            rechargeText.setText("兑换");
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every show, so the listeners and visible state below are rebuilt each
        // time the dialog reopens.
        setListeners();
    }

    private void setListeners() {

        // Restores the pay button in case an earlier purchase attempt left the progress bar
        // showing.
        loadingBar.setVisibility(View.GONE);
        payText.setVisibility(View.VISIBLE);

        balanceText.setText(UserInfoManager.getInstance().getBalance());

        priceText.setText(allPrice);

        // Defaults to the all-chapters option, which matches the allPrice text set just above.
        chapterGroup.check(R.id.db_rb_buyAllChapters);

        chapterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int everyChapter_id) {
                if (everyChapter_id == R.id.db_rb_buyAllChapters) {
                    priceText.setText(allPrice);
                } else if (everyChapter_id == R.id.db_rb_buySingle) {
                    priceText.setText(singlePrice);
                }
            }
        });

        // Syncs the switch from the stored setting. On the first show no listener is attached yet,
        // so this sync neither writes the config nor refreshes the page.
        autoBuySwitch.setChecked(AutoPayConfig.isAutoPayEnabled());

        autoBuySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AutoPayConfig.setAutoPayEnabled(b);
                if (pageView!=null){
                    // Redraws the page so it reflects the new auto-pay choice. This is skipped
                    // after releaseReferences.
                    pageView.refresh(false);
                }
            }
        });

        payText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Mode 2 marks a single-chapter purchase and mode 1 an all-chapters purchase.
                if (chapterGroup.getCheckedRadioButtonId() == R.id.db_rb_buySingle) {
                    buyCallback.buyChapter(singleChapterId, 2);
                } else if (chapterGroup.getCheckedRadioButtonId() == R.id.db_rb_buyAllChapters) {
                    buyCallback.buyChapter(allChaptersId, 1);
                }
                // Hides pay while the request runs so it cannot be tapped again. Only the next
                // onStart makes it visible again.
                loadingBar.setVisibility(View.VISIBLE);
                payText.setVisibility(View.GONE);
            }
        });

        rechargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.equals(SdkRoute.getAppId(), "lkzm11008")) {
                    //该渠道的充值入口改为兑换界面
                    ExchangeJiuXiuAct.jumpToExchangeJiuXiuAct(getContext());
                } else {
                    RechargeAct.jumpToRechargeAct(getContext());
                }
                // Closes the dialog after launching the chosen screen.
                dismiss();
            }
        });

    }

    @Override
    public int getWindowGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Stores the values before show(), because show() leads to onStart, which reads allPrice for
     * the price text.
     */
    public void showBuyDialog(String allChaptersId, String singleChapterId,
                              String singlePrice, String allPrice) {
        this.singleChapterId = singleChapterId;
        this.singlePrice = singlePrice;
        this.allChaptersId = allChaptersId;
        this.allPrice = allPrice;
        show();
    }

    /**
     * Drops the view model and page view so the dialog stops referencing them.
     */
    public void releaseReferences(){
        buyCallback = null;
        pageView = null;
    }
}
