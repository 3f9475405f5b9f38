/*
 * Shows the signed-in user's friend list sorted by pinyin, with a letter side bar, a search box
 * and a count label. On first creation the view is inflated once, then initView, initData and
 * loadFriends run in that order. loadFriends reads friends stored by IMUserInfoManager and falls
 * back to a server request, whose result replaces the stored friends. Broadcast actions trigger a
 * local-first or network-first refresh, and both paths end in showFriends, which swaps the shared
 * friends and filteredFriends lists and pushes them to the adapter. Typing in the search box
 * narrows filteredFriends, which item clicks index by position.
 */
package com.ixvavel.sixninexiu.fragment.friend2;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.adapter.message.FriendListAdapter;
import com.ixvavel.sixninexiu.adapter.friend.PinyinUtil;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.fragment.BaseBroadcastFragment;
import com.ixvavel.sixninexiu.im.FriendListBean;
import com.ixvavel.sixninexiu.im.IMUserInfoManager;
import com.ixvavel.sixninexiu.im.db.Friend;
import com.ixvavel.sixninexiu.im.pinyin.PinyinComparator;
import com.ixvavel.sixninexiu.view.pinyin.SideBar;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendListFragment extends BaseBroadcastFragment implements View.OnClickListener {

    private EditText searchView;
    private TextView friendCountView;
    private ListView listView;
    private SideBar sideBar;
    private TextView groupDialog;
    private TextView noFriendView;
    /**
     * Full list currently shown, kept sorted by pinyinComparator; showFriends replaces the
     * reference, and filterFriends searches within it.
     */
    private List<Friend> friends;
    private FriendListAdapter friendAdapter;
    /**
     * List the adapter currently shows; clicks look up friends here by position, so it must stay
     * in the adapter's order.
     */
    private List<Friend> filteredFriends;
    private PinyinUtil pinyinUtil;
    private PinyinComparator pinyinComparator;
    private View rootView;
    /**
     * Shared by loadFriends and refreshFriends: a call within 300 ms of the last accepted one is
     * dropped.
     */
    private long lastRefreshTime = 0;// 上次刷新时间戳

    /**
     * Requests the friend list from the server; a successful response is written into
     * IMUserInfoManager and the list it returns is displayed.
     */
    private void loadFriendsFromServer() {
        NSAsyncHttpClient.getInstance().getSigned("https://api.showhub.example/tcmsg/tim/getfriendlist", null,
                new BaseJsonHttpResponseHandler<FriendListBean>() {
                    @Override
                    protected FriendListBean parseResponse(String json,
                            boolean isFailure) throws Throwable {
                        FriendListBean bean = null;
                        Gson gson = new GsonBuilder().create();
                        // A JSON syntax error shows a toast and returns null, so onSuccess
                        // receives a null bean and changes nothing.
                        try {
                            bean = gson.fromJson(json, FriendListBean.class);
                        } catch (JsonSyntaxException e) {
                            ToastUtils.show(NineShowApplication.appContext, "好友列表数据解析出错");
                            e.printStackTrace();
                        }
                        return bean;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            String response, FriendListBean bean) {
                        // Only a non-null bean with code 200 and a non-null data list updates the
                        // screen; any other reply is silently ignored.
                        if (bean != null && bean.getCode() == 200)
                        {
                            if (bean.getData().getList() != null)
                            {
                                // The delete call runs before addFriends, and the list that
                                // addFriends returns, not the raw server list, is what gets shown.
                                IMUserInfoManager.getInstans()
                                        .syncDeleteFriends();
                                List<Friend> friends = IMUserInfoManager
                                        .getInstans().addFriends(
                                                bean.getData().getList());
                                if (friends != null && friends.size() > 0)
                                {
                                    showFriends(friends);
                                }
                                else
                                {
                                    // A null or empty result still goes through showFriends so the
                                    // no-friend view appears and the count reads 0.
                                    showFriends(new ArrayList<Friend>());
                                }
                                // This overwrites the count that showFriends just set from the
                                // list size, so the server's total is what the label shows.
                                friendCountView.setText("我的好友("
                                        + bean.getData().getTotal() + ")");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, String rawJsonData, FriendListBean errorResponse) {
                        // Failure only shows a toast; the current list stays on screen.
                        ToastUtils.show(NineShowApplication.appContext, "网络连接出错!请重试!");
                    }
                });

    }

    /**
     * Local first: the server is asked only when getFriends returns null or throws; an empty but
     * non-null list is shown as is. Example: a call at 1000 ms after an accepted one at 800 ms
     * gives 200 < 300 and returns, and since lastRefreshTime is not updated, the window keeps
     * counting from 800.
     */
    private void loadFriends() {
        if (System.currentTimeMillis() - lastRefreshTime < 300)
        {// 频繁刷新处理
            return;
        }

        lastRefreshTime = System.currentTimeMillis();

        List<Friend> friendList = null;
        try
        {
            friendList = IMUserInfoManager.getInstans().getFriends();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (friendList == null)
        {
            Logger.logError("RRRRRR", "friendList == null");
            loadFriendsFromServer();
        }
        else
        {
            Logger.logError("RRRRRR", "friendList == " + friendList.size());
            showFriends(friendList);
        }
    }

    /**
     * Must run after initView because it binds the adapter to listView; the adapter starts on an
     * empty list that showFriends later replaces.
     */
    private void initData() {
        friends = new ArrayList<Friend>();
        friendAdapter = new FriendListAdapter(getActivity(), friends);
        listView.setAdapter(friendAdapter);
        filteredFriends = new ArrayList<Friend>();
        pinyinUtil = PinyinUtil.getInstance();
        pinyinComparator = PinyinComparator.getInstance();
    }

    /**
     * With networkFirst true the server is always asked; with false the stored list is used unless
     * it is null. The 300 ms throttle applies either way.
     */
    private void refreshFriends(boolean networkFirst)
    {
        if (System.currentTimeMillis() - lastRefreshTime < 300)
        {// 频繁刷新处理
            return;
        }

        lastRefreshTime = System.currentTimeMillis();

        List<Friend> friendList = null;
        try
        {
            friendList = IMUserInfoManager.getInstans().getFriends();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (!networkFirst && friendList != null)
        {
            showFriends(friendList);
        }
        else
        {// 网络优先时，直接去请求网络数据
            loadFriendsFromServer();
        }
    }

    private void initView() {
        friendCountView = (TextView) rootView
                .findViewById(R.id.tv_friends_count);
        listView = (ListView) rootView.findViewById(R.id.listview);
        sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
        groupDialog = (TextView) rootView.findViewById(R.id.group_dialog);
        groupDialog = (TextView) rootView.findViewById(R.id.group_dialog);
        sideBar.setTextView(groupDialog);
        groupDialog.bringToFront();
        noFriendView = (TextView) rootView.findViewById(R.id.show_no_friend);
        searchView = (EditText) rootView.findViewById(R.id.search);
        searchView.clearFocus();
        // ADJUST_PAN makes the keyboard shift the window instead of resizing it.
        if (getActivity() != null)
            getActivity().getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        noFriendView.setVisibility(View.VISIBLE);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = friendAdapter
                        .getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                                       @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, so inflation, setup and the first load happen
        // once per fragment instance and later calls return the same view.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.im_friends_list_layout, null);
            initView();
            initData();
            loadFriends();
        }
        return rootView;
    }

    @Override
    public void onReceive(String action, int msgType, Bundle params)
    {
        // refreshFriends touches views, so it is posted to the UI thread; nothing happens when the
        // fragment is detached. The refresh action prefers stored data, while the fetch action
        // goes to the network.
        if (action.equals("action_im_refresh_friends"))
        {
            if (getActivity() != null)
            {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        refreshFriends(false);
                    }
                });
            }
        }
        else if (action.equals("action_im_fetch_friends"))
        {
            if (getActivity() != null)
            {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshFriends(true);
                    }
                });
            }
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter iFilter)
    {
        iFilter.addAction("action_im_refresh_friends");
        iFilter.addAction("action_im_fetch_friends");
    }

    @Override
    public boolean registerReceiver()
    {
        return true;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        default:
            break;
        }

    }

    /**
     * Empty text restores the full list through refreshFriends(false), hides the keyboard and
     * returns before the sort and adapter update. Otherwise a friend matches when the query
     * appears in the nickname or starts the pinyin of it, and, if a remark name exists, the same
     * test is applied to the remark name. The else-if adds each friend at most once. Example:
     * query "ab" matches nickname "xaby" by substring.
     */
    private void filterFriends(String filterText) {
        List<Friend> filterFriends = new ArrayList<Friend>();
        try
        {
            if (TextUtils.isEmpty(filterText))
            {
                refreshFriends(false);
                if (getActivity() != null)
                    CommonUtils.hideKeyboard(getActivity());
                return;
            }
            else
            {
                filterFriends.clear();
                String nickName = "";
                String remarkName = "";
                for (Friend friend : friends) {
                    nickName = friend.getNickname();
                    remarkName = friend.getRemark_name();
                    if (!TextUtils.isEmpty(remarkName)) {
                        if (nickName.contains(filterText)
                                || pinyinUtil.getPinyin(nickName).startsWith(filterText))
                            filterFriends.add(friend);
                        else if (remarkName.contains(filterText)
                                || pinyinUtil.getPinyin(remarkName).startsWith(filterText))
                            filterFriends.add(friend);
                    } else {
                        if (nickName.toString().contains(filterText)
                                || pinyinUtil.getPinyin(nickName).startsWith(filterText))
                            filterFriends.add(friend);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Collections.sort(filterFriends, pinyinComparator);
        filteredFriends = filterFriends;
        friendAdapter.updateFriends(filteredFriends);
    }

    /**
     * Takes the passed list as the new friends reference and sorts it in place. The first call
     * that arrives while the old list is empty also attaches the item-click and search listeners;
     * a call that replaces a non-empty list only updates the adapter.
     */
    private void showFriends(List<Friend> list) {
        if (friendCountView == null)
            friendCountView = (TextView) rootView
                    .findViewById(R.id.tv_friends_count);
        boolean haveData = false;
        if (friends != null && friends.size() > 0)
        {
            friends.clear();
            haveData = true;
        }
        friends = list;
        if (friends != null && friends.size() > 0)
        {
            if (noFriendView != null)
                noFriendView.setVisibility(View.GONE);
            // The count here comes from the list size; server loads later replace it with the
            // reported total.
            friendCountView.setText("我的好友(" + friends.size() + ")");
        } else {
            if (noFriendView != null)
                noFriendView.setVisibility(View.VISIBLE);
            friendCountView.setText("我的好友(0)");
        }

        // 根据a-z进行排序源数据
        if (friends != null)
            Collections.sort(friends, pinyinComparator);
        // Until a search narrows it, filteredFriends is the same object as friends, so click
        // positions map onto the full sorted list.
        filteredFriends = friends;

        // haveData is true only when the previous list was non-empty.
        if (haveData)
        {
            sideBar.setVisibility(View.VISIBLE);
            friendAdapter.updateFriends(friends);
        }
        else
        {
            sideBar.setVisibility(View.VISIBLE);
            if (friendAdapter == null)
            {
                friendAdapter = new FriendListAdapter(getActivity(), friends);
                listView.setAdapter(friendAdapter);
            }
            else
                friendAdapter.updateFriends(friends);
            // 设置点击好友列表ListItem的事件
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Rapid repeated taps are ignored so the profile is not opened twice.
                    if (CommonUtils.isFastClick())
                        return;
                    if (getActivity() == null)
                        return;
                    filteredFriends.get(position).getUid();
                    String appkey = filteredFriends.get(position).getAccountid() + "";
                    // Opens the profile for the tapped entry's uid, passing true for the anchor
                    // flag when is_anchor equals 1.
                    PersonalInforActivity.start(getActivity(), filteredFriends.get(position).getIs_anchor()== 1, filteredFriends
                            .get(position).getUid());
                }
            });

            // Every text change reruns filterFriends on the whole list, so clearing the box
            // restores the unfiltered list.
            searchView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                    // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                    filterFriends(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {

                }

                @Override
                public void afterTextChanged(final Editable s) {

                }
            });
        }
    }

}
