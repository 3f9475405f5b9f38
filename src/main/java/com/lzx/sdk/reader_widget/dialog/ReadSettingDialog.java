/*
 * Presents a bottom reading-settings sheet for brightness, font size, page-turn mode and
 * background colour. onCreate runs in a fixed order: bind views, size the window, read stored
 * values from ReadSettingsStore, push them into the widgets, then attach listeners, so filling the
 * widgets does not fire any handler. Brightness changes go to the activity window through
 * BrightnessUtil and are saved straight to the store. Font size, page mode and background are
 * forwarded to PageController. The dialog keeps its own fontSize copy as the base for each plus or
 * minus step.
 */
package com.lzx.sdk.reader_widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzx.sdk.R;
import com.lzx.sdk.reader_widget.ReadBgAdapter;
import com.lzx.sdk.reader_widget.utils.BrightnessUtil;
import com.lzx.sdk.reader_widget.utils.DensityUtil;
import com.lzx.sdk.reader_widget.utils.ReadSettingsStore;
import com.lzx.sdk.reader_widget.event.ReadBgBean;
import com.lzx.sdk.reader_widget.page.PageController;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读设置dialog
 */
public class ReadSettingDialog extends Dialog {

    /**
     * UI组件
     */
    ImageView brightnessMinus;
    SeekBar brightnessSeekBar;
    ImageView brightnessPlus;
    CheckBox autoBrightnessCheck;
    TextView fontMinus;
    TextView fontPlus;
    CheckBox defaultFontCheck;
    RadioGroup pageModeGroup;
    RadioButton simulationRadio;
    RadioButton coverRadio;
    RadioButton slideRadio;
    RadioButton scrollRadio;
    RadioButton noneRadio;
    RecyclerView bgRecycler;

    /**
     * Target for font, page-mode and background changes. releaseReferences sets it to null.
     */
    private PageController pageController;

    /**
     * Read once in loadSettings and pushed into the widgets by applySettings.
     */
    private boolean autoBrightness;
    private int brightness;
    /**
     * Updated by the plus, minus and default handlers, so repeated taps step from the last applied
     * size rather than the stored one.
     */
    private int fontSize;
    private boolean defaultFont;
    private int pageMode;
    private int lineSpacing;

    private ReadSettingsStore readSettings;

    private ReadBgAdapter bgAdapter;

    private Activity activity;

    private List<ReadBgBean> bgItems = new ArrayList<>();

    /**
     * Colour resources for the five background swatches. A swatch's index here is the position
     * passed to setPageStyle and to populateBgItems.
     */
    int[] bgColors = {R.color.read_bg_0, R.color.read_bg_1, R.color.read_bg_2, R.color.read_bg_3, R.color.read_bg_4};


    /**
     * The activity serves both as the dialog's context and as the window whose brightness
     * BrightnessUtil changes.
     */
    public ReadSettingDialog(@NonNull Activity activity, PageController pageController) {
        super(activity, R.style.ReadSettingDialog);
        this.activity = activity;
        this.pageController = pageController;
    }

    /**
     * 获取设置参数
     */
    private void loadSettings() {
        readSettings = ReadSettingsStore.getInstance();

        autoBrightness = readSettings.isAutoBrightness();
        brightness = readSettings.getBrightness();

        fontSize = readSettings.getTextSize();
        defaultFont = readSettings.isDefaultTextSize();
        pageMode = readSettings.getPageMode();

        lineSpacing = readSettings.getLineSpacing();
    }

    /**
     * 应用设置
     */
    private void applySettings() {
        // 亮度调节
        brightnessSeekBar.setProgress(brightness);
        // Runs before any listener is attached, so it neither changes window brightness nor writes
        // the store.
        autoBrightnessCheck.setChecked(autoBrightness);
        // 字体设置
        defaultFontCheck.setChecked(defaultFont);
        // 翻页方式
        applyPageMode();
        // Must run before setListeners, which attaches its click listener to the adapter created
        // here.
        setupAdapter();
    }


    private void setupAdapter() {
        // Marks the first swatch as selected on every open. No stored background index is read
        // here.
        populateBgItems(0);
        bgAdapter = new ReadBgAdapter(bgItems);
        // Five columns, so the five colours fill one row.
        bgRecycler.setLayoutManager(new GridLayoutManager(getContext(), 5));
        bgRecycler.setAdapter(bgAdapter);
    }

    private void applyPageMode() {
        // Mode codes are 0 simulation, 1 cover, 2 slide, 3 none and 4 scroll, the same codes the
        // page-mode listener produces. Any other value leaves no button checked.
        switch (pageMode) {
            case 0:
                simulationRadio.setChecked(true);
                break;
            case 1:
                coverRadio.setChecked(true);
                break;
            case 2:
                slideRadio.setChecked(true);
                break;
            case 3:
                noneRadio.setChecked(true);
                break;
            case 4:
                scrollRadio.setChecked(true);
                break;
        }
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        // 减小亮度的监听器
        brightnessMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 当前是否自动调节
                if (autoBrightnessCheck.isChecked()) {
                    // A manual step turns off follow-system. The auto listener then fires and
                    // reapplies the current seek bar value before the new value is set below.
                    autoBrightnessCheck.setChecked(false);
                }
                // 获取减小之后的亮度
                int newBrightness = brightnessSeekBar.getProgress() - 1;
                // At progress 0 the new value would be -1, so nothing changes, though auto
                // brightness may already have been switched off above.
                if (newBrightness < 0) {
                    return;
                }
                // 设置Seekbar的亮度信息
                brightnessSeekBar.setProgress(newBrightness);
                // 设置当前窗口亮度
                BrightnessUtil.setBrightness(activity,
                        newBrightness);
                // Saves the new value so the next open restores it.
                ReadSettingsStore.getInstance().setBrightness(newBrightness);
            }
        });
        // 增大亮度监听器
        brightnessPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoBrightnessCheck.isChecked()) {
                    autoBrightnessCheck.setChecked(false);
                }
                int newBrightness = brightnessSeekBar.getProgress() + 1;
                // The seek bar's maximum is the upper limit. At the maximum, a tap leaves
                // everything unchanged apart from the auto switch.
                if (newBrightness > brightnessSeekBar.getMax()) {
                    return;
                }
                brightnessSeekBar.setProgress(newBrightness);
                BrightnessUtil.setBrightness(activity,
                        newBrightness);
                /**
                 * 保存阅读界面亮度
                 */
                ReadSettingsStore.getInstance().setBrightness(newBrightness);
            }
        });

        // 亮度调节栏的拖动监听器
        brightnessSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // onProgressChanged is empty, so brightness is applied only when the drag
                        // ends, not during it.
                        int brightness = seekBar.getProgress();
                        if (autoBrightnessCheck.isChecked()) {
                            autoBrightnessCheck.setChecked(false);
                        }
                        BrightnessUtil.setBrightness(activity,
                                brightness);
                        /**
                         * 保存阅读界面亮度
                         */
                        ReadSettingsStore.getInstance().setBrightness(brightness);
                    }
                });

        // “跟随系统亮度”的点击监听器
        autoBrightnessCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            // 获取屏幕亮度
                            int systemBrightness = BrightnessUtil.getScreenBrightness(activity);
                            BrightnessUtil.setBrightness(activity,
                                    systemBrightness);
                        } else {
                            BrightnessUtil.setBrightness(activity,
                                    brightnessSeekBar.getProgress());
                        }
                        // Only the auto flag is saved here. The manual brightness stays stored
                        // separately.
                        ReadSettingsStore.getInstance().setAutoBrightness(isChecked);
                    }
                });
        // 减小字体大小的监听器
        fontMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (defaultFontCheck.isChecked()) {
                    defaultFontCheck.setChecked(false);
                }
                // Sizes move in steps of 5 within 30 to 90. For example, from 35 one tap gives 30,
                // and the next tap computes 25 and returns.
                int newFontSize = fontSize - 5;
                if (newFontSize < 30) {
                    return;
                }
                // 更新UI字体大小
                fontSize = newFontSize;
                pageController.setTextSize(newFontSize);
            }
        });
        // 增大字体大小的监听器
        fontPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (defaultFontCheck.isChecked()) {
                    defaultFontCheck.setChecked(false);
                }
                int newFontSize = fontSize + 5;
                // For example, 85 becomes 90, but from 90 the computed 95 is rejected.
                if (newFontSize > 90) {
                    return;
                }
                fontSize = newFontSize;
                pageController.setTextSize(newFontSize);
            }
        });

        // “默认字体大小”的点击监听器
        defaultFontCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Unchecking does nothing, and the current size stays until a plus or
                        // minus tap.
                        if (isChecked) {
                            // 获取默认的字体大小
                            int systemFontSize = DensityUtil.toPx(16);

                            fontSize = systemFontSize;
                            pageController.setTextSize(systemFontSize);
                        }
                    }
                });

        // 翻页方式的改变监听器
        pageModeGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Stays 0 if no known id matches. Scroll maps to 4 and none to 3,
                        // mirroring applyPageMode.
                        int pageMode = 0;
                        if (checkedId == R.id.read_setting_rb_simulation) {
                            pageMode = 0;
                        } else if (checkedId == R.id.read_setting_rb_cover) {
                            pageMode = 1;
                        } else if (checkedId == R.id.read_setting_rb_slide) {
                            pageMode = 2;
                        } else if (checkedId == R.id.read_setting_rb_scroll) {
                            pageMode = 4;
                        } else if (checkedId == R.id.read_setting_rb_none) {
                            pageMode = 3;
                        }

                        pageController.setPageMode(pageMode);
                    }
                });

        // 背景选择的改变监听器
        bgAdapter
                .setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The position is an index into bgColors, since the adapter list is built
                        // from that array in order.
                        pageController.setPageStyle(position);
                        // 更新状态
                        populateBgItems(position);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lzxsdk_dialog_read_setting);
        // Views must be bound before settings are applied, and the adapter must exist before
        // listeners are set. Changing this order would hit null views or fire handlers during
        // setup.
        bindViews();
        setupWindow();
        loadSettings();
        applySettings();
        setListeners();
    }

    private void setupWindow() {
        Window window = getWindow();
        // Full width, height wrapped to content, anchored to the bottom of the screen.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    private void populateBgItems(int selectedIndex) {
        // Refills the same list instance that was passed to the adapter, leaving exactly one entry
        // selected when the index is in range. An index outside 0 to 4 selects none.
        bgItems.clear();
        for (int i = 0; i < bgColors.length; i++) {
            ReadBgBean bgItem = new ReadBgBean();
            bgItem.setBgColor(bgColors[i]);
            if (i == selectedIndex) {
                bgItem.setSelect(true);
            } else {
                bgItem.setSelect(false);
            }
            bgItems.add(bgItem);
        }
    }

    /**
     * 获取UI组件
     */
    private void bindViews() {
        brightnessMinus = findViewById(R.id.read_setting_iv_brightness_minus);
        brightnessSeekBar = findViewById(R.id.read_setting_sb_brightness);
        brightnessPlus = findViewById(R.id.read_setting_iv_brightness_plus);
        autoBrightnessCheck = findViewById(R.id.read_setting_cb_brightness_auto);
        fontMinus = findViewById(R.id.read_setting_tv_font_minus);
        fontPlus = findViewById(R.id.read_setting_tv_font_plus);
        defaultFontCheck = findViewById(R.id.read_setting_cb_font_default);
        pageModeGroup = findViewById(R.id.read_setting_rg_page_mode);
        simulationRadio = findViewById(R.id.read_setting_rb_simulation);
        coverRadio = findViewById(R.id.read_setting_rb_cover);
        slideRadio = findViewById(R.id.read_setting_rb_slide);
        scrollRadio = findViewById(R.id.read_setting_rb_scroll);
        noneRadio = findViewById(R.id.read_setting_rb_none);
        bgRecycler = findViewById(R.id.read_setting_rv_bg);
    }

    /**
     * Drops the PageController reference so the dialog stops holding it.
     */
    public void releaseReferences() {
        pageController = null;
    }
}
