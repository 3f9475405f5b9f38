package com.ixvavel.sixninexiu.fragment.friend2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.DynamicAttentionNoticeFragment;
import com.ixvavel.sixninexiu.bean.DynamicCommentNoticeFragment;
import com.ixvavel.sixninexiu.common.ConfigStore;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.util.JsonUtils;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.ixvavel.sixninexiu.fragment.PraiseMeFragment;
import com.ixvavel.sixninexiu.lib.magicindicator.FragmentContainerHelper;
import com.ixvavel.sixninexiu.lib.magicindicator.MagicIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.UIUtil;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.NoticeEvent;
import com.tencent.qcloud.tim.uikit.PushContants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InteractionNoticeFragment extends BaseFragment {

    private TextView titleView;
    private ViewPager viewPager;
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private TIMConversation conversation;
    private boolean likeUnread = false;
    private boolean followUnread = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        final List<TIMMessage> newList = new ArrayList<>();
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "500000");
        conversation.getMessage(Integer.MAX_VALUE, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                for (int i = 0; i < messages.size(); i++) {
                    TIMElem elem = messages.get(i).getElement(0);
                    TIMElemType elemType = elem.getType();
                    if (elemType == TIMElemType.Custom){
                        try {
                            String data = ((TIMCustomElem) elem).getDesc();
                            JSONObject json = new JSONObject(data);
                            if(TextUtils.equals(json.optString("acttype"),"2")){//喜欢
                                likeUnread = true;
                                break;
                            }else if(TextUtils.equals(json.optString("acttype"),"1")){//关注
                                followUnread = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        conversation.setReadMessage(null, new TIMCallBack() {
            @Override
            public void onError(int i, String s) { }
            @Override
            public void onSuccess() { }
        });
        BroadcastManager.getInstance().sendBroadcast("action_upload_interactiveread", BroadcastDispatcher.DEFAULT_TYPE, null);
        String interactiveJson = ConfigStore.getInstance().getTencentInteractive();
        if (!TextUtils.isEmpty(interactiveJson)) {
            NoticeEvent data = JsonUtils.parseObject(interactiveJson, NoticeEvent.class);
            data.setRead(true);
            ConfigStore.getInstance().setTencentInteractive(JsonUtils.toJson(data));
        }
        initViews(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View view) {
        titleView = view.findViewById(com.rg.ui.R.id.title);
        viewPager = view.findViewById(R.id.viewpager);
        titleView.setText("互动消息");
        titles.add("评论");
        titles.add("赞");
        titles.add("关注");

        MagicIndicator magicIndicator = (MagicIndicator)view.findViewById(R.id.magic_indicator);
        CommonNavigator navigator = new CommonNavigator(getActivity());
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int position) {
                final BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(position));
                simplePagerTitleView.setNormalColor(getActivity().getResources().getColor(R.color.my_text_color));
                simplePagerTitleView.setSelectedColor(getActivity().getResources().getColor(R.color.zodiac_history_black));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                        badgePagerTitleView.setBadgeView(null);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                if (likeUnread && position==1) {
                    ImageView s = (ImageView)LayoutInflater.from(context).inflate(R.layout.simple_red_dot_badge_layout, null);
                    badgePagerTitleView.setBadgeView(s);
                }else if (followUnread && position==2) {
                    ImageView s = (ImageView)LayoutInflater.from(context).inflate(R.layout.simple_red_dot_badge_layout, null);
                    badgePagerTitleView.setBadgeView(s);
                }

                badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CENTER_X, -UIUtil.dip2px(context, 3)));
                badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_BOTTOM, UIUtil.dip2px(context, 2)));
                badgePagerTitleView.setAutoCancelBadge(true);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 23));
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setRoundRadius(UIUtil.dip2px(context, 5));
                indicator.setColors(getActivity().getResources().getColor(R.color.public_selece_textcolor));
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);

        LinearLayout titleContainer = navigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(getActivity(), 10);
            }
        });

        final FragmentContainerHelper pageHelper = new FragmentContainerHelper(magicIndicator);
        pageHelper.setInterpolator(new OvershootInterpolator(2.0f));
        pageHelper.setDuration(300);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                pageHelper.handlePageSelected(position);
            }

        });
        DynamicCommentNoticeFragment commentNoticeFragment = new DynamicCommentNoticeFragment();
        PraiseMeFragment praiseMeFragment = new PraiseMeFragment();
        DynamicAttentionNoticeFragment attentionNoticeFragment = new DynamicAttentionNoticeFragment();
        fragments.add(commentNoticeFragment);
        fragments.add(praiseMeFragment);
        fragments.add(attentionNoticeFragment);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //当正在滑动是执行
            }

            @Override
            public void onPageSelected(int position) {
                //当滑动到某一个页面时执行，参数position为当前页面的编号。
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //当滑动状态发生改变时执行
            }
        });

        if (PushContants.INTERACTIVE_ACTION_TYPE!=0) {
            viewPager.setCurrentItem(PushContants.INTERACTIVE_ACTION_TYPE-1);
        }
    }

    @Override
    protected View createRootView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ns_dynamic_notice_layout, null);
    }
}
