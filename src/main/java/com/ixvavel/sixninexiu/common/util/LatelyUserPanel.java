/*
 * Shows the users the viewer has recently private-chatted with in a live room, kept in an
 * in-memory list of at most 15 entries with the newest first. The layout comes from a ViewStub
 * that is inflated on the first show(). bindViews then attaches an adapter to that same userList,
 * so later list changes only need notifyDataSetChanged. Incoming chat and private messages raise
 * an entry's unread count; for an unknown uid, fetchUserBaseInfo asks the server for the user and
 * inserts the result with one unread message. Tapping an entry makes it the chat target through
 * the RoomPanelCallbacks, swiping offers delete, and each of the three close controls asks the
 * callbacks to close the panel.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.UserListAdapter3;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.MBUserInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for the three close controls. The shown flag is set by show()
 * and cleared by every hide() call.
 */
public class LatelyUserPanel implements View.OnClickListener
{

    /**
     * Host callbacks that close the panel and supply the controller that switches the chat target.
     */
    private RoomPanelCallbacks listener;
    private Context context;
    private ViewStub viewStub;

    private FrameLayout touchInterceptView;

    /**
     * Null until the stub is inflated and set back to null by setViewStub; show() uses it to
     * choose between inflating and re-showing.
     */
    private View lateUserView;
    private View backView;
    private ImageView deleteView;
    private SwipeMenuListView listView;

    /**
     * Sent as rid with every user-info request.
     */
    private String roomId;

    /**
     * Backing list shared with the adapter, with the most recent user at index 0.
     */
    private List<UserBase> userList = new ArrayList<>();

    private UserListAdapter3 adapter;
    private boolean shown = false;

    public LatelyUserPanel(Context context, String roomId, ViewStub viewStub, RoomPanelCallbacks listener)
    {
        this.context = context;
        this.listener = listener;
        this.viewStub = viewStub;
        this.roomId = roomId;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.interception_touch:
            case R.id.latelyuser_back:
            case R.id.latelyuser_del:
                // The panel does not hide itself here; closing goes through the callbacks.
                listener.closePanel();
                break;

            default:
                break;
        }
    }

    public void setViewStub(ViewStub viewStub)
    {
        // Dropping the inflated view makes the next show() inflate and bind the new stub, with a
        // fresh adapter over the same userList.
        lateUserView = null;
        this.viewStub = viewStub;
    }

    public boolean isShown()
    {
        return shown;
    }

    public void show()
    {
        if (viewStub == null)
            return;

        // Tells the room to hide its close button while the panel is up; hide() sends the matching
        // show broadcast.
        BroadcastManager.getInstance().sendBroadcast("action_hide_mblive_close_btn", BroadcastDispatcher.DEFAULT_TYPE, null);

        // 隐藏键盘
        CommonUtils.hideKeyboard(context);

        // The first show inflates without animation. Later shows slide in from the right in
        // landscape or from the bottom in portrait.
        if (lateUserView == null)
        {
            viewStub.setLayoutResource(R.layout.ns_mblive_room_lately_user);
            lateUserView = viewStub.inflate();
            bindViews(lateUserView);
        }
        else
        {
            if (CommonUtils.isLandscape())
            {
                lateUserView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_right));
            }
            else
            {
                lateUserView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));
            }
            lateUserView.setVisibility(View.VISIBLE);
        }
        shown = true;
    }

    /**
     * 增加最近聊天用户
     * 
     * @param userBase
     */
    public void addRecentUser(UserBase userBase)
    {
        // Returns without changes when an entry with the same uid is already present. The
        // current-user check sits inside the loop, so it only applies when the list already has at
        // least one entry.
        for (UserBase u : userList)
        {
            if (userBase.getUid() == u.getUid() || UserChecks.isCurrentUser(userBase.getUid()))
            {
                return;
            }
        }

        // Caps the list at 15: with 15 entries the last (oldest) one is dropped, then the new user
        // goes to index 0, leaving 15.
        if (userList.size() >= 15)
        {
            userList.remove(userList.size() - 1);
        }

        userList.add(0, userBase);
        // adapter stays null until the first show(), so users can be collected before the panel
        // has ever been displayed.
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }

    }

    public boolean hide()
    {
        // Returns true only when a visible panel was actually hidden, so the caller can tell
        // whether the close action was used; shown is cleared either way.
        if (lateUserView != null && lateUserView.getVisibility() == View.VISIBLE)
        {
            BroadcastManager.getInstance().sendBroadcast("action_show_mblive_close_btn", BroadcastDispatcher.DEFAULT_TYPE, null);

            if (CommonUtils.isLandscape())
            {
                lateUserView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_right));
            }
            else
            {
                lateUserView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_out));
            }
            lateUserView.setVisibility(View.GONE);
            // Closes any open swipe menu so it is not still open the next time the panel is shown.
            listView.smoothCloseMenu();
            shown = false;
            return true;
        }
        shown = false;
        return false;
    }

    /**
     * 绑定控件
     */
    private void bindViews(View view)
    {
        touchInterceptView = (FrameLayout) view.findViewById(R.id.interception_touch);
        backView = view.findViewById(R.id.latelyuser_back);
        deleteView = (ImageView) view.findViewById(R.id.latelyuser_del);
        listView = (SwipeMenuListView) view.findViewById(R.id.latelyuser_list);

        adapter = new UserListAdapter3(context, userList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                // Rapid repeat taps are dropped before any state changes.
                if (CommonUtils.isTapThrottled600())
                    return;

                // 点击列表切换聊天用户
                final UserBase userBase = userList.get(position);
                if (userBase != null)
                {

                    if (UserChecks.isCurrentUser(userBase.getUid()))
                    {
                        ToastUtils.showAppToast("请向别的用户发私信");
                        return;
                    }

                    // Without callbacks or a controller the tap does nothing and the unread count
                    // is left as it was.
                    if (listener != null && listener.getPanelController() != null)
                    {

                        // 更新消息未读数
                        userBase.setUnRead(0);
                        if (adapter != null)
                            adapter.notifyDataSetChanged();

                        // 切换到选中用户
                        listener.getPanelController().selectChatTarget(userBase);
                        listener.blockUser(userBase);
                    }
                }

            }
        });

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu)
            {
                // The menu has a single item, so delete arrives as index 0 in onMenuItemClick.
                SwipeMenuItem deleteItem = new SwipeMenuItem(NineShowApplication.appContext);
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#ffff2f58")));
                deleteItem.setWidth(CommonUtils.dpToPx(NineShowApplication.appContext, 90.0F));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(0xffffffff);
                menu.addMenuItem(deleteItem);

            }
        };

        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
            {
                final UserBase userBase = userList.get(position);

                switch (index)
                {
                    case 0:
                        // Removes the user from the shared list directly, and the adapter picks up
                        // the change through notifyDataSetChanged. The case falls through to
                        // default, which only breaks.
                        userList.remove(userBase);
                        adapter.notifyDataSetChanged();

                    default:
                        break;
                }
                // Returning false lets the list close the swipe menu after the click.
                return false;
            }
        });
        touchInterceptView.setOnClickListener(this);
        backView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    /**
     * 聊天消息
     * 
     * @param m
     */
    public void onChatMessage(ChatMessage m)
    {
        boolean exist = false;

        // Only the first entry with the sender's uid is incremented. An unknown sender triggers a
        // fetch instead, and the fetched user starts at one unread.
        for (UserBase u : userList)
        {
            if (m.getUid() == u.getUid())
            {
                u.setUnRead(u.getUnRead() + 1);
                exist = true;
                break;
            }
        }

        if (!exist)
        {
            // 请求用户基本信息
            fetchUserBaseInfo(m.getUid() + "", roomId);
        }

    }

    /**
     * 私信消息
     * 
     * @param uid
     */
    public void onUserMessage(long uid)
    {
        boolean exist = false;

        for (UserBase u : userList)
        {
            // A message whose uid is the current user counts as existing as soon as the list has
            // any entry, so no fetch is made. Only a real uid match increments unread.
            if (uid == u.getUid() || UserChecks.isCurrentUser(uid))
            {
                if (uid == u.getUid())
                    u.setUnRead(u.getUnRead() + 1);
                exist = true;
                break;
            }
        }

        if (!exist)
        {
            fetchUserBaseInfo(uid + "", roomId);
        }
    }

    /**
     * 设置为最近一个聊天用户
     * 
     * @param user
     */
    public void setRecentUser(UserBase user)
    {
        // The list ends holding only this user, because with the list empty the loop in
        // addRecentUser never runs its checks.
        userList.clear();
        addRecentUser(user);
    }

    private void fetchUserBaseInfo(final String uid, String rid)
    {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("uid", uid);
        params.put("rid", rid);
        // token is sent only when a user is logged in; otherwise the request carries just uid and
        // rid.
        final UserBase currUser = NineShowApplication.currentUser;
        if (currUser != null)
        {
            params.put("token", currUser.getToken());
        }

        final String tag = "MBOperationManager";

        client.getSigned("https://api.streamhub.example/live/userlist/getUserBaseInfo", params, new BaseJsonHttpResponseHandler<MBUserInfo>() {
            // 请求成功时调用
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MBUserInfo info)
            {
                // Only a parsed reply with code 200 and a data object adds a user. If two messages
                // from the same unknown uid start two fetches, addRecentUser drops the second
                // reply by uid, so unread stays at 1.
                if (info != null && info.getCode() == 200 && info.getData() != null)
                {
                    UserBase userBase = info.getData();

                    // The fetched user starts at one unread, counting the message that caused the
                    // fetch.
                    userBase.setUnRead(1);

                    addRecentUser(userBase);

                }
            }

            @Override
            public void onStart()
            {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MBUserInfo info)
            {
            }

            @Override
            protected MBUserInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable
            {
                Logger.logInfo(tag, "rawJsonData" + rawJsonData);

                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();

                // 强转json为实体类
                MBUserInfo info = null;
                try
                {
                    // A malformed body prints its stack trace and yields null, which onSuccess
                    // then ignores.
                    info = gson.fromJson(rawJsonData, MBUserInfo.class);
                }
                catch (JsonSyntaxException e)
                {
                    e.printStackTrace();
                }
                return info;
            }
        });
    }

}
