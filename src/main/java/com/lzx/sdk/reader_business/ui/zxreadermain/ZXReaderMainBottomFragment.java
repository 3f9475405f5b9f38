/*
 * Provides the same four-tab bottom navigation as the main activity, but as a fragment that
 * manages its tabs through its own child fragment manager. onCreateView runs initBundleData, then
 * bindView, then initView: maps and arguments first, then views, then wiring and the default
 * bookstore tab. showFragment holds the visible tab; switchFragment hides it and then adds or
 * shows the target, tagging new tabs by class name. reuseAddedTab looks up that tag so that, when
 * the view is created again, tabs still held by the child manager are reused instead of added
 * twice.
 */
package com.lzx.sdk.reader_business.ui.zxreadermain;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lzx.reception.ReceptionParams;
import com.lzx.sdk.R;
import com.lzx.sdk.util.ResourceUtils;
import com.lzx.sdk.util.StatusBarUtils;
import com.lzx.sdk.reader_business.ui.fragment.bookshelf.BookshelfFragment;
import com.lzx.sdk.reader_business.ui.fragment.category.CategoryFragment;
import com.lzx.sdk.reader_business.ui.fragment.home.HomeFragment;
import com.lzx.sdk.reader_business.ui.fragment.mine.MineFragment;

import java.util.HashMap;
import java.util.Map;

public class ZXReaderMainBottomFragment extends Fragment {

    ReceptionParams receptionParams;
    private static final String TAG = "ZXReaderMainBottomFragment";
    private Map<Integer, Fragment> fragmentMap;
    private Map<Integer, AppCompatRadioButton> buttonMap;

    private RadioGroup rgNavigation;
    //页面的底部导航
    private AppCompatRadioButton rbBookstore;
    private AppCompatRadioButton rbCategory;
    private AppCompatRadioButton rbBookShelf;
    private AppCompatRadioButton rbMine;

    /**
     * 隐藏当前显示的Fragment并显示目标Fragment，目标未添加时先添加到容器中.
     */
    public Fragment switchFragment(int containerViewId, Fragment showFragment) {
        // Uses the child fragment manager, so the tabs live and are restored with this fragment.
        // The container id is looked up in this fragment's view.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // On the first call showFragment is null, so nothing is hidden. Re-selecting the current
        // tab skips the hide, so it stays visible.
        if (this.showFragment != null && this.showFragment != showFragment) {
            ft.hide(this.showFragment);
        }
        // showFragment must be non-null, so a checked id missing from fragmentMap throws here.
        if (!showFragment.isAdded()) {
            // reuseAddedTab searches by this same class-name tag, so the two must stay in step.
            ft.add(containerViewId, showFragment, showFragment.getClass().getName());
        } else {
            ft.show(showFragment);
        }
        ft.commit();
        this.showFragment = showFragment;
        return this.showFragment;
    }

    /**
     * Null until the first switch. It may be set earlier by reuseAddedTab to a tab that is still
     * visible from a previous view.
     */
    private Fragment showFragment;

    /**
     * Uses the same tinting as the activity. Only the top icon is recolored, and the left, right
     * and bottom drawables are cleared.
     */
    private void changeTintColor(int id) {
        RadioButton radioButton = buttonMap.get(id);
        Drawable[] allDrawables = radioButton.getCompoundDrawables();
        //数组里只有四个元素（左、上、右、下），下标1为上方图标
        if(allDrawables == null || allDrawables.length <= 0){
            return;
        }
        Drawable topDrawable = allDrawables[1];
        if(topDrawable == null){
            return;
        }
        ColorStateList colorStateList = getResources().getColorStateList(R.color.lzxsdk_select_home_buttom_navigation_tint_color);
        Drawable newDrawable = ResourceUtils.tintDrawable(topDrawable,colorStateList);
        radioButton.setCompoundDrawables(null,newDrawable,null,null);
    }

    protected void initBundleData() {
        // The maps are new on every onCreateView, so entries tied to an earlier view's buttons are
        // dropped.
        fragmentMap = new HashMap<>();
        buttonMap = new HashMap<>();
        receptionParams = getReceptionParams();
    }

    /**
     * Returns null when the fragment has no arguments; otherwise returns the Parcelable under
     * "params", which is also null if that key is absent.
     */
    public ReceptionParams getReceptionParams() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return null;
        }
        return bundle.getParcelable("params");
    }

    public void bindView(@Nullable View view) {
        rgNavigation = view.findViewById(R.id.rg_main_activity_navigation);
        rbBookstore = view.findViewById(R.id.rb_bookstore);
        rbCategory = view.findViewById(R.id.rb_category);
        rbBookShelf = view.findViewById(R.id.rb_bookshelf);
        rbMine = view.findViewById(R.id.rb_mine);
    }

    public void initView() {
        rgNavigation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switchFragment(R.id.rm_fragmentContainer, fragmentMap.get(checkedId));
                changeTintColor(checkedId);
                if (checkedId == R.id.rb_mine || checkedId == R.id.rb_bookstore) {
                    // Bookstore and mine turn light mode off, while category and bookshelf turn it
                    // on.
                    StatusBarUtils.setLightMode(getActivity(), false);
                } else {
                    StatusBarUtils.setLightMode(getActivity(), true);
                }
            }
        });
        // A fresh fragment is always built, then replaced by any fragment the child manager still
        // holds under the same class-name tag.
        fragmentMap.put(R.id.rb_bookstore, reuseAddedTab(HomeFragment.newInstance(receptionParams)));
        fragmentMap.put(R.id.rb_category, reuseAddedTab(CategoryFragment.newInstance(receptionParams)));
        fragmentMap.put(R.id.rb_bookshelf, reuseAddedTab(BookshelfFragment.newInstance(receptionParams)));
        fragmentMap.put(R.id.rb_mine, reuseAddedTab(MineFragment.newInstance(receptionParams)));
        buttonMap.put(R.id.rb_bookstore, rbBookstore);
        buttonMap.put(R.id.rb_category, rbCategory);
        buttonMap.put(R.id.rb_bookshelf, rbBookShelf);
        buttonMap.put(R.id.rb_mine, rbMine);
        //默认选中首页
        switchFragment(R.id.rm_fragmentContainer, fragmentMap.get(R.id.rb_bookstore));
        changeTintColor(R.id.rb_bookstore);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initBundleData();
        // The layout is inflated with no parent view; the returned view is attached to the
        // container by the fragment framework.
        View view = inflater.inflate(getLayout(), null);
        bindView(view);
        initView();
        return view;
    }

    /**
     * Example: the view is recreated while the category tab is visible. Home is found but hidden,
     * so it is only returned. Category is found and not hidden, so it becomes showFragment. The
     * default switch in initView then hides category and shows home, and no tab is added a second
     * time.
     */
    private Fragment reuseAddedTab(Fragment fresh) {
        Fragment existing = getChildFragmentManager().findFragmentByTag(fresh.getClass().getName());
        if (existing == null) {
            return fresh;
        }
        if (!existing.isHidden()) {
            showFragment = existing;
        }
        return existing;
    }

    @LayoutRes
    public int getLayout(){
        return R.layout.lzxsdk_activity_zx_reader_main;
    }
}
