/*
 * Hosts the reader's main screen as an activity. A bottom radio group picks one of four tab
 * fragments: bookstore (HomeFragment), category, bookshelf and mine. Each fragment is built with
 * the same ReceptionParams read from the launch data. initView needs the views bound in
 * createdView and the two maps created in initIntentData, so those hooks must run first. On each
 * checked change the activity shows the mapped fragment through the inherited switchFragment,
 * retints that button's top icon and sets the status bar light mode; the bookstore tab is shown
 * directly at the end of initView.
 */
package com.lzx.sdk.reader_business.ui.zxreadermain;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;

import com.lzx.reception.ReceptionParams;
import com.lzx.sdk.R;
import com.lzx.sdk.util.ResourceUtils;
import com.lzx.sdk.util.StatusBarUtils;
import com.lzx.sdk.reader_business.ui.fragment.bookshelf.BookshelfFragment;
import com.lzx.sdk.reader_business.ui.fragment.category.CategoryFragment;
import com.lzx.sdk.reader_business.ui.fragment.home.HomeFragment;
import com.lzx.sdk.reader_business.ui.fragment.mine.MineFragment;
import com.lzx.sdk.reader_business.ui.mvp.MVPBaseActivity;

import java.util.HashMap;
import java.util.Map;

public class ZXReaderMainActivity extends MVPBaseActivity<ZXReaderMainContract.View, ZXReaderMainPresenter> implements ZXReaderMainContract.View {

    /**
     * Read once in initIntentData and passed unchanged to every tab's newInstance.
     */
    ReceptionParams receptionParams;

    /**
     * Keyed by radio button id and read by the checked-change listener, so a checked id that is
     * not a key here yields a null fragment.
     */
    private Map<Integer, Fragment> fragmentMap;
    private Map<Integer, AppCompatRadioButton> buttonMap;
    private RadioGroup rgNavigation;
    //页面的底部导航
    private AppCompatRadioButton rbBookstore;
    private AppCompatRadioButton rbCategory;
    private AppCompatRadioButton rbBookShelf;
    private AppCompatRadioButton rbMine;

    /**
     * Recolors only the top icon of the button mapped to id, using the navigation tint color list
     * so the color can follow the button's state. The id must be a key of buttonMap, or the lookup
     * is null and the next line throws. The other three compound drawables are cleared when the
     * tinted icon is set.
     */
    private void changeTintColor(int id) {
        RadioButton radioButton = buttonMap.get(id);
        Drawable[] allDrawables = radioButton.getCompoundDrawables();
        //数组里只有四个元素（左、上、右、下），下标1为上方图标
        if (allDrawables == null || allDrawables.length <= 0) {
            return;
        }
        // Index 1 is read after only a length check, which relies on the compound drawables array
        // holding four entries.
        Drawable topDrawable = allDrawables[1];
        if (topDrawable == null) {
            return;
        }
        ColorStateList colorStateList = getResources().getColorStateList(R.color.lzxsdk_select_home_buttom_navigation_tint_color);
        Drawable newDrawable = ResourceUtils.tintDrawable(topDrawable, colorStateList);
        radioButton.setCompoundDrawables(null, newDrawable, null, null);
    }

    private void bindView() {
        rgNavigation = findViewById(R.id.rg_main_activity_navigation);
        rbBookstore = findViewById(R.id.rb_bookstore);
        rbCategory = findViewById(R.id.rb_category);
        rbBookShelf = findViewById(R.id.rb_bookshelf);
        rbMine = findViewById(R.id.rb_mine);
    }

    @Override
    protected void createdView(Bundle savedInstanceState) {
        setContentLayout(R.layout.lzxsdk_activity_zx_reader_main);
        bindView();
    }


    @Override
    protected void initIntentData() {
        fragmentMap = new HashMap<>(4);
        buttonMap = new HashMap<>(4);
        receptionParams = getReceptionParams();
    }

    @Override
    protected void initView() {
        hiddenTitleBar();
        removeStatusBar();
        // Registering before the maps are filled is fine, because the listener reads them only on
        // a later check change.
        rgNavigation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switchFragment(R.id.rm_fragmentContainer, fragmentMap.get(checkedId));
                changeTintColor(checkedId);
                // Bookstore and mine turn light mode off, while category and bookshelf turn it on.
                if (checkedId == R.id.rb_mine || checkedId == R.id.rb_bookstore) {
                    StatusBarUtils.setLightMode(ZXReaderMainActivity.this, false);
                } else {
                    StatusBarUtils.setLightMode(ZXReaderMainActivity.this, true);
                }
            }
        });
        // All four tab fragments are created on every initView call, each with the same
        // receptionParams.
        fragmentMap.put(R.id.rb_bookstore, HomeFragment.newInstance(receptionParams));
        fragmentMap.put(R.id.rb_category, CategoryFragment.newInstance(receptionParams));
        fragmentMap.put(R.id.rb_bookshelf, BookshelfFragment.newInstance(receptionParams));
        fragmentMap.put(R.id.rb_mine, MineFragment.newInstance(receptionParams));
        buttonMap.put(R.id.rb_bookstore, rbBookstore);
        buttonMap.put(R.id.rb_category, rbCategory);
        buttonMap.put(R.id.rb_bookshelf, rbBookShelf);
        buttonMap.put(R.id.rb_mine, rbMine);
        //默认选中首页
        switchFragment(R.id.rm_fragmentContainer, fragmentMap.get(R.id.rb_bookstore));
        changeTintColor(R.id.rb_bookstore);
    }

}
