/*
 * Shows a full-width, bottom-anchored dialog where the user picks up to 20 labels, split into
 * category tabs built from the config entries named label, watch, eat, play and listen. The
 * constructor keeps two selected lists: personal labels and interest labels. initDatas builds one
 * LabelsView page per known entry and marks each option whose id is in the matching list. It then
 * merges both lists into mLabelsInterest, which drives the top LabelsView and the n/20 counter.
 * Tapping an option toggles it in the merged list and in its source list, while tapping the top
 * list removes the label and clears its mark in every category.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AnchorPagerAdapter2;
import com.ixvavel.sixninexiu.bean.GetPersonConfigResultInfo;
import com.ixvavel.sixninexiu.bean.LabelBean;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.view.DiscoveryPagerTipsTabSrip;
import com.ixvavel.sixninexiu.view.LabelsView;

import java.util.ArrayList;
import java.util.List;

public class PersonalLabelDialog extends BaseDialog implements View.OnClickListener, LabelsView.OnLabelClickListener{

    /**
     * Tab titles, kept index-aligned with mView because the pager adapter pairs them by position.
     */
    private List<String> mTitle;
    private List<View> mView;
    private ViewPager mMoretabViewPager;
    private Context mContext;
    /**
     * Each category page's LabelsView stays null until its page is built, so the matching
     * set*Datas method does nothing for categories missing from the config.
     */
    private LabelsView mMyLvLabel, mWatchLvLabel, mEatLvLabel, mPlayLvLabel, mListenLvLabel;
    private DiscoveryPagerTipsTabSrip mMoretabIndicator;
    private ScrollView mScrollView;
    private LabelsView mLvLabelTop;
    private TextView mTvBack, mTvSave, mTvLableNum;
    /**
     * mLabelsInterest is the merged selection counted against the limit of 20. The other five
     * lists hold each category's options, taken as-is from the config.
     */
    private List<LabelBean> mLabelsInterest,mMyLabels, mWatchLabels, mEatLabels, mPlayLabels, mListenLabels;
    private GetPersonConfigResultInfo mLabelInfo;
    /**
     * Selected personal labels and selected interest labels. Non-null lists passed to create are
     * the caller's own lists and are edited in place by every toggle, so the caller sees the
     * result after save.
     */
    private List<LabelBean> mLabelsDatas, mInterestDatas;

    /**
     * Private, so instances come only from create. The lists may be null here; initDatas replaces
     * null ones with empty lists.
     */
    private PersonalLabelDialog(@NonNull Context context, GetPersonConfigResultInfo labelInfo, List<LabelBean> labelsDatas, List<LabelBean> interestDatas){
        super(context);
        mContext = context;
        mLabelInfo = labelInfo;
        mLabelsDatas = labelsDatas;
        mInterestDatas = interestDatas;
    }

    public static PersonalLabelDialog create(Context context, GetPersonConfigResultInfo labelInfo, List<LabelBean> labelsDatas, List<LabelBean> interestDatas){
        return new PersonalLabelDialog(context, labelInfo, labelsDatas, interestDatas);
    }

    /**
     * Needs initView to have run, for the pager and indicator, and setDatas to have filled mTitle
     * and mView, since the adapter gets them here. An offscreen limit of 4 keeps the current page
     * plus four neighbours, so all five possible category pages stay alive.
     */
    private void initTabs(){
        mMoretabViewPager.setOffscreenPageLimit(4);
        AnchorPagerAdapter2 adapter = new AnchorPagerAdapter2(mTitle, mView);
        mMoretabViewPager.setAdapter(adapter);
        mMoretabIndicator.setIndicatorHeight(0);
        mMoretabIndicator.setTabPadding(0, 0, 0);
        mMoretabIndicator.setTextColors(R.color.hall_indcator_select, R.color.hall_indcator_unselect);
        mMoretabIndicator.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.ns_textsize_15));
        mMoretabIndicator.setTextSelectSize(mContext.getResources().getDimensionPixelSize(R.dimen.ns_textsize_16));
        mMoretabIndicator.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
        mMoretabIndicator.setViewPager(mMoretabViewPager);
    }

    /**
     * Clears the select flag on the first option in labels whose id matches, comparing by id
     * because the removed bean may not be the same object as the option. It then redraws every
     * category page with false, keeping the current flags. A null list skips both the clear and
     * the redraw.
     */
    private void refreshDatas(List<LabelBean> labels, LabelBean label, String type){
        if(labels != null) {
            for (int i = 0; i < labels.size(); i++) {
                if (TextUtils.equals(label.getId(), labels.get(i).getId())) {
                    labels.get(i).setSelect(false);
                    break;
                }
            }
            setLabelDatas(false);
            setWatchDatas(false);
            setEatDatas(false);
            setPlayDatas(false);
            setListenDatas(false);
        }
    }

    /**
     * Deletes entries with the label's id from the merged list and both source lists. Nothing
     * happens if any list or the label is null.
     */
    private void removeDatas(LabelBean label){
        if(mLabelsInterest != null && mLabelsDatas != null && mInterestDatas != null && label != null) {
            for(int i = 0; i < mLabelsInterest.size(); i++){
                if(TextUtils.equals(mLabelsInterest.get(i).getId(), label.getId())){
                    mLabelsInterest.remove(i);
                }
            }
            for(int i = 0; i < mLabelsDatas.size(); i++){
                if(TextUtils.equals(mLabelsDatas.get(i).getId(), label.getId())){
                    mLabelsDatas.remove(i);
                }
            }
            for(int i = 0; i < mInterestDatas.size(); i++){
                if(TextUtils.equals(mInterestDatas.get(i).getId(), label.getId())){
                    mInterestDatas.remove(i);
                }
            }
        }
    }

    /**
     * Tabs and pages are appended in the order the config lists them. If the config gives watch
     * before label, page 0 is the watch page. Entries with any other name are skipped. With no
     * config or no data, initTabs never runs and the pager has no adapter.
     */
    private void setDatas(){
        if(mLabelInfo != null && mLabelInfo.getData() != null){
            List<GetPersonConfigResultInfo.PersonConfigInfo> datas = mLabelInfo.getData();
            for(int i = 0; i < datas.size(); i++){
                if(TextUtils.equals(datas.get(i).getName(), "label")){
                    mTitle.add("我的标签");
                    mMyLabels = datas.get(i).getList();
                    // The page must be built before setLabelDatas, because that method returns
                    // early while mMyLvLabel is null.
                    mView.add(setLabelView());
                    setLabelDatas(true);
                }else if(TextUtils.equals(datas.get(i).getName(), "watch")){
                    mTitle.add("喜欢看");
                    mWatchLabels = datas.get(i).getList();
                    mView.add(setWatchView());
                    setWatchDatas(true);
                }else if(TextUtils.equals(datas.get(i).getName(), "eat")){
                    mTitle.add("喜欢吃");
                    mEatLabels = datas.get(i).getList();
                    mView.add(setEatView());
                    setEatDatas(true);
                }else if(TextUtils.equals(datas.get(i).getName(), "play")){
                    mTitle.add("喜欢玩");
                    mPlayLabels = datas.get(i).getList();
                    mView.add(setPlayView());
                    setPlayDatas(true);
                }else if(TextUtils.equals(datas.get(i).getName(), "listen")){
                    mTitle.add("喜欢听");
                    mListenLabels = datas.get(i).getList();
                    mView.add(setListenView());
                    setListenDatas(true);
                }
            }
            initTabs();
        }
    }

    /**
     * Tags every option with type eat, so the top list treats it as an interest rather than a
     * personal label. With isDatas true (first build only), each flag is reset from whether its id
     * appears in mInterestDatas. With false, the flags toggled by clicks are kept. Example:
     * options with ids a, b, c and c in mInterestDatas give selects [2].
     */
    private void setEatDatas(boolean isDatas){
        if(mEatLvLabel != null && mEatLabels != null && mEatLabels.size() != 0){
            List<String> labels = new ArrayList<>();
            List<Integer> selects = new ArrayList<>();
            for(int i = 0; i < mEatLabels.size(); i++){
                mEatLabels.get(i).setType("eat");
                labels.add(mEatLabels.get(i).getName());
                if(isDatas){
                    mEatLabels.get(i).setSelect(false);
                    for(int j = 0; j < mInterestDatas.size(); j++){
                        if(TextUtils.equals(mEatLabels.get(i).getId(), mInterestDatas.get(j).getId())){
                            mEatLabels.get(i).setSelect(true);
                            break;
                        }
                    }
                }
                if(mEatLabels.get(i).isSelect()){
                    selects.add(i);
                }
            }
            mEatLvLabel.setLabels(labels);
            // Selections are pushed only when at least one index exists.
            if(selects.size() > 0) {
                mEatLvLabel.setSelects(selects);
            }
        }
    }

    /**
     * Pages for watch, eat, play and listen share the interest item layout; each page keeps its
     * own LabelsView and listener.
     */
    private View setEatView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_for_interest_item, null);
        mEatLvLabel = view.findViewById(R.id.lv_label);
        mEatLvLabel.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // Ignores positions past the option list, which could happen if the view and list
                // fall out of step.
                if(mEatLabels.size() > position) {
                    LabelBean labelBean = mEatLabels.get(position);
                    // setPrompt returning true means the click is dropped; deselecting still
                    // passes at the limit.
                    if (setPrompt(labelBean.isSelect())) return;
                    labelBean.setSelect(!labelBean.isSelect());
                    if (labelBean.isSelect()) {
                        // The same bean object goes into both lists, so the reference-based remove
                        // in onLabelClick can find it later.
                        mLabelsInterest.add(labelBean);
                        mInterestDatas.add(labelBean);
                    } else {
                        // Deselecting from the page removes by id from all three lists.
                        removeDatas(labelBean);
                    }
                    setLabelNum();
                    // Counter, top list, then this page itself are redrawn. false keeps the flag
                    // just toggled.
                    setListDatas();
                    setEatDatas(false);
                    // The scroll is posted to the UI queue so it runs after the top list has been
                    // refreshed, bringing the bottom of the scroll view into view.
                    mScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }
        });
        return view;
    }

    /**
     * Same as the interest pages, but it tags options as label and, on first build, marks them
     * from mLabelsDatas. The top list relies on that tag to draw personal labels as selected.
     */
    private void setLabelDatas(boolean isDatas){
        if(mMyLvLabel != null && mMyLabels != null && mMyLabels.size() != 0){
            List<String> labels = new ArrayList<>();
            List<Integer> selects = new ArrayList<>();
            for(int i = 0; i < mMyLabels.size(); i++){
                mMyLabels.get(i).setType("label");
                labels.add(mMyLabels.get(i).getName());
                if(isDatas){
                    mMyLabels.get(i).setSelect(false);
                    for(int j = 0; j < mLabelsDatas.size(); j++){
                        if(TextUtils.equals(mMyLabels.get(i).getId(), mLabelsDatas.get(j).getId())){
                            mMyLabels.get(i).setSelect(true);
                            break;
                        }
                    }
                }
                if(mMyLabels.get(i).isSelect()){
                    selects.add(i);
                }
            }
            mMyLvLabel.setLabels(labels);
            if(selects.size() > 0) {
                mMyLvLabel.setSelects(selects);
            }
        }
    }

    /**
     * Shows the merged count against 20. For example, 7 items give "7/20" in the normal colour,
     * and exactly 20 switches to the highlight colour. A null list shows 0/20.
     */
    private void setLabelNum(){
        if(mLabelsInterest == null) {
            mTvLableNum.setText(String.format("%s/20", 0));
            mTvLableNum.setTextColor(Color.parseColor("#1A1A1A"));
        }else{
            mTvLableNum.setText(String.format("%s/20", mLabelsInterest.size()));
            if(mLabelsInterest.size() == 20) {
                mTvLableNum.setTextColor(Color.parseColor("#FF6389"));
            }else{
                mTvLableNum.setTextColor(Color.parseColor("#1A1A1A"));
            }
        }
    }

    /**
     * Personal labels use their own layout. A selected option goes into mLabelsDatas instead of
     * mInterestDatas.
     */
    private View setLabelView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_for_label_item, null);
        mMyLvLabel = view.findViewById(R.id.lv_label);
        mMyLvLabel.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                if(mMyLabels.size() > position) {
                    LabelBean labelBean = mMyLabels.get(position);
                    if (setPrompt(labelBean.isSelect())) return;
                    labelBean.setSelect(!labelBean.isSelect());
                    if (labelBean.isSelect()) {
                        mLabelsInterest.add(labelBean);
                        // The bean was tagged label by setLabelDatas, so the top list will show it
                        // selected.
                        mLabelsDatas.add(labelBean);
                    } else {
                        removeDatas(labelBean);
                    }
                    setLabelNum();
                    setListDatas();
                    setLabelDatas(false);
                    mScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }
        });
        return view;
    }

    /**
     * Rebuilds the top list from the merged list, showing each bean's name. Does nothing before
     * mLvLabelTop is found or the merged list exists.
     */
    private void setListDatas(){
        if(mLabelsInterest != null && mLvLabelTop != null){
            mLvLabelTop.setLabelItems(mLabelsInterest, new LabelsView.LabelTextProvider<LabelBean>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, LabelBean labelBean) {
                    return labelBean.getName();
                }
            });
            // personal labels are shown selected in the top list
            List<Integer> selects = new ArrayList<>();
            // Example: a merged list of [label x, watch y, label z] gives selects [0, 2].
            for(int i = 0; i < mLabelsInterest.size(); i++){
                if(TextUtils.equals(mLabelsInterest.get(i).getType(), "label")){
                    selects.add(i);
                }
            }
            if(selects.size() > 0){
                mLvLabelTop.setSelects(selects);
            }
        }
    }

    /**
     * Listen variant: tags options listen and, on first build, marks them from mInterestDatas.
     */
    private void setListenDatas(boolean isDatas){
        if(mListenLvLabel != null && mListenLabels != null && mListenLabels.size() != 0){
            List<String> labels = new ArrayList<>();
            List<Integer> selects = new ArrayList<>();
            for(int i = 0; i < mListenLabels.size(); i++){
                mListenLabels.get(i).setType("listen");
                labels.add(mListenLabels.get(i).getName());
                if(isDatas){
                    mListenLabels.get(i).setSelect(false);
                    for(int j = 0; j < mInterestDatas.size(); j++){
                        if(TextUtils.equals(mListenLabels.get(i).getId(), mInterestDatas.get(j).getId())){
                            mListenLabels.get(i).setSelect(true);
                            break;
                        }
                    }
                }
                if(mListenLabels.get(i).isSelect()){
                    selects.add(i);
                }
            }
            mListenLvLabel.setLabels(labels);
            if(selects.size() > 0) {
                mListenLvLabel.setSelects(selects);
            }
        }
    }

    /**
     * Appends to the merged list and mInterestDatas on select; removes by id on deselect.
     */
    private View setListenView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_for_interest_item, null);
        mListenLvLabel = view.findViewById(R.id.lv_label);
        mListenLvLabel.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                if(mListenLabels.size() > position) {
                    LabelBean labelBean = mListenLabels.get(position);
                    if (setPrompt(labelBean.isSelect())) return;
                    labelBean.setSelect(!labelBean.isSelect());
                    if (labelBean.isSelect()) {
                        mLabelsInterest.add(labelBean);
                        mInterestDatas.add(labelBean);
                    } else {
                        removeDatas(labelBean);
                    }
                    setLabelNum();
                    setListDatas();
                    setListenDatas(false);
                    mScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }
        });
        return view;
    }

    /**
     * Play variant: tags options play and, on first build, marks them from mInterestDatas.
     */
    private void setPlayDatas(boolean isDatas){
        if(mPlayLvLabel != null && mPlayLabels != null && mPlayLabels.size() != 0){
            List<String> labels = new ArrayList<>();
            List<Integer> selects = new ArrayList<>();
            for(int i = 0; i < mPlayLabels.size(); i++){
                mPlayLabels.get(i).setType("play");
                labels.add(mPlayLabels.get(i).getName());
                if(isDatas){
                    mPlayLabels.get(i).setSelect(false);
                    for(int j = 0; j < mInterestDatas.size(); j++){
                        if(TextUtils.equals(mPlayLabels.get(i).getId(), mInterestDatas.get(j).getId())){
                            mPlayLabels.get(i).setSelect(true);
                            break;
                        }
                    }
                }
                if(mPlayLabels.get(i).isSelect()){
                    selects.add(i);
                }
            }
            mPlayLvLabel.setLabels(labels);
            if(selects.size() > 0) {
                mPlayLvLabel.setSelects(selects);
            }
        }
    }

    /**
     * Follows the same toggle, count, refresh and scroll order as the other interest pages.
     */
    private View setPlayView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_for_interest_item, null);
        mPlayLvLabel = view.findViewById(R.id.lv_label);
        mPlayLvLabel.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                if(mPlayLabels.size() > position) {
                    LabelBean labelBean = mPlayLabels.get(position);
                    if (setPrompt(labelBean.isSelect())) return;
                    labelBean.setSelect(!labelBean.isSelect());
                    if (labelBean.isSelect()) {
                        mLabelsInterest.add(labelBean);
                        mInterestDatas.add(labelBean);
                    } else {
                        removeDatas(labelBean);
                    }
                    setLabelNum();
                    setListDatas();
                    setPlayDatas(false);
                    mScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }
        });
        return view;
    }

    // Returns true when the click must be ignored: no list yet, or the 20-label limit is reached
    private boolean setPrompt(boolean isSelect){
        if(mLabelsInterest == null){
            return true;
        }else{
            // At exactly 20, a click on a selected option (a deselect) passes, while a click on an
            // unselected one shows the limit toast and is blocked. Below 20 every click passes.
            if(mLabelsInterest.size() == 20){
                if(isSelect){
                    return false;
                }else{
                    ToastUtils.showAppToast("最多只能添加20个兴趣和个性标签哦~");
                    return true;
                }
            }else{
                return false;
            }
        }
    }

    /**
     * Tags the incoming personal labels as label, then builds the merged list with all personal
     * labels first, followed by the interest labels. The merged list holds the same bean objects
     * as the source lists, which the reference-based removes in onLabelClick depend on. Interest
     * entries keep whatever type they arrived with.
     */
    private void setTopDatas(){
        for(int i = 0; i < mLabelsDatas.size(); i++){
            mLabelsDatas.get(i).setType("label");
        }
        mLabelsInterest.addAll(mLabelsDatas);
        mLabelsInterest.addAll(mInterestDatas);
        setLabelNum();
    }

    /**
     * Watch variant: tags options watch and, on first build, marks them from mInterestDatas.
     */
    private void setWatchDatas(boolean isDatas){
        if(mWatchLvLabel != null && mWatchLabels != null && mWatchLabels.size() != 0){
            List<String> labels = new ArrayList<>();
            List<Integer> selects = new ArrayList<>();
            for(int i = 0; i < mWatchLabels.size(); i++){
                mWatchLabels.get(i).setType("watch");
                labels.add(mWatchLabels.get(i).getName());
                if(isDatas){
                    mWatchLabels.get(i).setSelect(false);
                    for(int j = 0; j < mInterestDatas.size(); j++){
                        if(TextUtils.equals(mWatchLabels.get(i).getId(), mInterestDatas.get(j).getId())){
                            mWatchLabels.get(i).setSelect(true);
                            break;
                        }
                    }
                }
                if(mWatchLabels.get(i).isSelect()){
                    selects.add(i);
                }
            }
            mWatchLvLabel.setLabels(labels);
            if(selects.size() > 0) {
                mWatchLvLabel.setSelects(selects);
            }
        }
    }

    /**
     * Built only when the config has a watch entry, so mWatchLvLabel may stay null.
     */
    private View setWatchView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_for_interest_item, null);
        mWatchLvLabel = view.findViewById(R.id.lv_label);
        mWatchLvLabel.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                if(mWatchLabels.size() > position) {
                    LabelBean labelBean = mWatchLabels.get(position);
                    // Same limit check as every other page. Because the merged list is shared, the
                    // 20 cap covers all categories together.
                    if (setPrompt(labelBean.isSelect())) return;
                    labelBean.setSelect(!labelBean.isSelect());
                    if (labelBean.isSelect()) {
                        mLabelsInterest.add(labelBean);
                        mInterestDatas.add(labelBean);
                    } else {
                        removeDatas(labelBean);
                    }
                    setLabelNum();
                    setListDatas();
                    setWatchDatas(false);
                    mScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }
        });
        return view;
    }

    /**
     * Order matters: setDatas needs fresh mTitle and mView and the non-null source lists.
     * setTopDatas must fill the merged list before setListDatas draws it. The merged list is
     * always recreated, never taken from the caller.
     */
    @Override
    protected void initDatas() {
        super.initDatas();
        mTitle = new ArrayList<>();
        mView = new ArrayList<>();
        mLabelsInterest = new ArrayList<>();
        if(mLabelsDatas == null){
            mLabelsDatas = new ArrayList<>();
        }
        if(mInterestDatas == null){
            mInterestDatas = new ArrayList<>();
        }
        setDatas();
        setTopDatas();
        setListDatas();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mTvBack.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mLvLabelTop.setOnLabelClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mTvBack = findViewById(R.id.tv_back);
        mTvSave = findViewById(R.id.tv_save);
        mLvLabelTop = findViewById(R.id.lv_label);
        mTvLableNum = findViewById(R.id.tv_lable_num);
        mScrollView = findViewById(R.id.scroll_view);
        mMoretabViewPager = findViewById(R.id.moretab_viewPager);
        mMoretabIndicator = findViewById(R.id.moretab_indicator);
    }

    @Override
    public void onClick(View view) {
        if(CommonUtils.isTapThrottled600()){return;}
        switch (view.getId()){
            case R.id.tv_back:
                this.dismiss();
                break;
            case R.id.tv_save:
                this.dismiss();
                if (onClickCallback != null){
                    onClickCallback.onClickType(2);
                }
                break;
        }
    }

    @Override
    protected float setDialogWith() {
        return 1f;
    }

    @Override
    protected boolean isBottomPop() {
        return true;
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_personal_label;
    }

    @Override
    public void onLabelClick(TextView label, Object data, int position) {
        if(mLabelsInterest.size() > position) {
            LabelBean labelBean = mLabelsInterest.get(position);
            mLabelsInterest.remove(labelBean);
            if(TextUtils.equals(labelBean.getType(), "label")){
                mLabelsDatas.remove(labelBean);
            }else{
                mInterestDatas.remove(labelBean);
            }
            // All five category lists are checked, since only the id decides which option is
            // cleared.
            refreshDatas(mMyLabels, labelBean, "label");
            refreshDatas(mWatchLabels, labelBean, "watch");
            refreshDatas(mEatLabels, labelBean, "eat");
            refreshDatas(mPlayLabels, labelBean, "play");
            refreshDatas(mListenLabels, labelBean, "listen");
            setListDatas();
            setLabelNum();
        }
    }
}
