/*
 * Runs the chat input bar of a live room. initViews looks up the bar's controls once, onClick
 * handles their clicks, and a text watcher keeps the send, gift and delete controls in step with
 * the typed text. Every click except one on the field needs a logged-in
 * NineShowApplication.currentUser; without one, most of them open the login prompt instead.
 * Sending first passes a network check and checkSendPermission, which compares the room's send
 * type with the user's manager or wealth level, and only then goes to the room's panel controller.
 * The chat target drives the input hint through updateInputHint, and FacePanel opens and closes
 * the emoji panel.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.HttpRequestHelper;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;

public class LiveInputManager implements View.OnClickListener {

    /**
     * Cast to Activity whenever a login prompt opens, so clicks that reach that prompt need an
     * Activity here.
     */
    private Context context;
    private RoomPanelCallbacks liveRoom;
    /**
     * Mode 3 keeps the gift control hidden, both at setup and whenever the text field empties.
     */
    private int inputMode;
    /**
     * Looked up by the same id as giftButton, so both fields hold the same view; getInputWidth
     * reads its layout width.
     */
    private TextView giftTextView;
    private View inputView;
    /**
     * 表情
     */
    private ImageView faceIconView;

    /**
     * 删除按钮
     */
    private View faceDeleteView;

    /**
     * 输入框
     */
    private EditText inputEditText;

    /**
     * 发送按钮
     */
    private View sendButton;

    /**
     * 礼物按钮
     */
    private  View giftButton;

    /**
     * 表情板帮助类
     */
    private FacePanel facePanelHelper;

    public LiveInputManager(Context mContext, View mLiveInputView, RoomPanelCallbacks mLiveRoom, int mInputMode) {
        context = mContext;
        liveRoom = mLiveRoom;
        inputMode = mInputMode;
        inputView = mLiveInputView;
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Without a user this stops at the login prompt. With the mic on, it also stops the
            // pager from intercepting touches, hides the keyboard and closes the emoji panel, and
            // it refreshes the user list only when that close returns true. The room's dismiss
            // call runs whether the mic is on or not.
            case R.id.live_chat_gift:
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper((Activity) context, NineShowApplication.appContext.getResources().getString(R.string.live_login_gift));
                    return;
                }
                StatisticsUtil.trackEvent("90012");
                if (liveRoom.isMicOn()) {
                    liveRoom.getViewPager().requestDisallowInterceptTouchEvent(true);
                    CommonUtils.hideKeyboard(context);
                    if (toggleFacePanel()) {
                        liveRoom.refreshUserList();
                    }
                }
                liveRoom.dismiss();
                break;
            // Only a logged-out user is handled here, and the keyboard is hidden before the login
            // prompt opens; a logged-in click falls through with no action of its own.
            case R.id.live_chat_input:
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.hideKeyboard(context);
                    CommonUtils.initLoginHelper((Activity) context, NineShowApplication.appContext.getResources().getString(R.string.live_login_audience));
                    return;
                }
                break;
            case R.id.live_chat_send:
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper((Activity) context, NineShowApplication.appContext.getResources().getString(R.string.live_login_audience));
                    return;
                }
                // With no network a toast is shown, the network type is refreshed and the field is
                // left as it is. Otherwise checkSendPermission must pass before the field goes to
                // sendText together with the room's loading flag.
                if(NineShowApplication.netType.equals(NineShowApplication.NetType.NONET)){
                    CommonUtils.showCustomToast("当前没有网络！");
                    HttpRequestHelper.refreshNetType();
                }else{
                    if (!this.checkSendPermission()) {
                        return;
                    }
                    liveRoom.getPanelController().sendText(liveRoom.isLoading(), inputEditText);
                }
                break;
            case R.id.live_face_del:
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper((Activity) context, NineShowApplication.appContext.getResources().getString(R.string.live_login_audience));
                    return;
                }
                // Uid 0 stands for everyone here, so updateInputHint sets the hint "对所有人说" and
                // leaves the delete view alone; the GONE below is what hides it.
                liveRoom.getPanelController().setChatTarget(new UserBase(0L,"所有人"));
                updateInputHint(liveRoom.getPanelController().getChatTarget());
                faceDeleteView.setVisibility(View.GONE);

                break;
            case R.id.live_face_icon:
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper((Activity) context, NineShowApplication.appContext.getResources().getString(R.string.live_login_audience));
                    return;
                }
                StatisticsUtil.trackEvent("90009");
                // An open panel is closed: the icon is restored, the field takes focus and the
                // soft keyboard is hidden. A closed panel gets the switched icon at once, and the
                // panel is shown 50 ms later by a posted runnable, after this click handler has
                // returned.
                if (isFacePanelShown()) {
                    faceIconView.setImageResource(R.drawable.live_input_face_icon);
                    facePanelHelper.hide();
                    Logger.logError("live_face_icon  getIsShow true");
                    inputEditText.requestFocus();
                    CommonUtils.hideSoftInput(inputEditText.getContext());
                }else{
                    faceIconView.setImageResource(R.drawable.live_input_icon);
                    faceIconView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            facePanelHelper.show();
                        }
                    },50);
                }
                break;
        }
    }

    /**
     * 初始化输入栏控件
     */
    @SuppressLint("NewApi")
    private void initViews(){
        // With no bar view given, a fresh one is inflated from ns_chat_layout so the lookups below
        // have a root to search.
        if(inputView == null){
            Logger.logInfo("LiveInputManager","mLiveInputView  被回收 ");
            inputView = View.inflate(context,R.layout.ns_chat_layout,null);
        }
        faceIconView =  (ImageView) inputView.findViewById(R.id.live_face_icon);
        faceDeleteView =  (View) inputView.findViewById(R.id.live_face_del);
        inputEditText =  (EditText) inputView.findViewById(R.id.live_chat_input);
        sendButton =  inputView.findViewById(R.id.live_chat_send);
        giftButton =  (View) inputView.findViewById(R.id.live_chat_gift);
        giftButton.setOnClickListener(this);
        giftTextView = (TextView) inputView.findViewById(R.id.live_chat_gift);
        giftTextView.setOnClickListener(this);
        // Mode 3 hides the gift control from the start. The text watcher below hides it while
        // text is entered and, outside mode 3, shows it again when the field empties.
        if(inputMode == 3){
            giftButton.setVisibility(View.GONE);
            giftTextView.setVisibility(View.GONE);
        }

        sendButton.setOnClickListener(this);
        faceDeleteView.setOnClickListener(this);
        faceIconView.setOnClickListener(this);
        inputEditText.setOnClickListener(this);
        inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (liveRoom == null) {
                    return;
                }
                // Non-empty text swaps the gift control for the send button; the isShown check
                // skips the swap once send is already on screen. Empty text hides send and brings
                // back the gift control, except in mode 3.
                if (s!=null && s.toString().length() > 0) {
                    if (!sendButton.isShown()) {
                        sendButton.setVisibility(View.VISIBLE);
                        giftButton.setVisibility(View.GONE);
                    }
                } else {
                    sendButton.setVisibility(View.GONE);
                    giftButton.setVisibility(inputMode == 3 ? View.GONE : View.VISIBLE);
                }

                // The first matching rule sets the delete view. Loading hides it, no logged-in
                // user leaves it as it is, uid 0 hides it and typed text hides it, so it shows
                // only for an empty field and a user with a non-zero uid.
                if (liveRoom.isLoading()) {
                    faceDeleteView.setVisibility(View.GONE);
                }
                else if(liveRoom.getLoggedInUser() ==null){
                }
                else if (liveRoom.getLoggedInUser().getUid() == 0) { //游客还是先不显示

                    faceDeleteView.setVisibility(View.GONE);
                } else if(s !=null && s.toString().length() > 0){
                    faceDeleteView.setVisibility(View.GONE);
                }else{
                    faceDeleteView.setVisibility(View.VISIBLE);
                }
            }
        });
        // The face panel is built after the edit text exists and is given the bar's live_face_stub
        // ViewStub.
        facePanelHelper =  new FacePanel(liveRoom, context, inputEditText, (ViewStub) inputView.findViewById(R.id.live_face_stub));
        faceDeleteView.setVisibility(View.GONE);
    }

    /**
     * 发送权限
     */
    private boolean checkSendPermission() {
        // Returns true when the user may send, and every refusal except a missing user also shows
        // a toast. Example: send type 1 with wealth level 0 shows tips_chat_limit filled with "1"
        // and returns false. Send type 5 falls to the default case and needs wealth level 5 or
        // more.
        int sendType = liveRoom.getRoomInfo().getSendType();
        UserBase currentUser = NineShowApplication.currentUser;
        if(currentUser ==null){
            return false;
        }

        switch (sendType) {
            case -1: // 禁言（管理员可以发）
                // Type -1 needs a manager level above 2, while type 2 accepts level 2 itself, so a
                // level-2 manager is refused here and allowed there.
                if (currentUser.getManagerLevel() > 2) {
                    return true;
                } else {
                    ToastUtils.showToast(context, "当前房间仅允许房间管理员发言");
                }
                break;
            case 0: // 全员可以发
                return true;
            case 1: // 1级及以上可以发
                if (currentUser.getWealthlevel() >= 1) {
                    return true;
                } else {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.tips_chat_limit, "" + sendType));
                }
                break;
            case 2: // 房管可以发
                if (currentUser.getManagerLevel()>= 2) {
                    return true;
                } else {
                    ToastUtils.showToast(context, "当前房间仅允许房间管理员发言");
                }
                break;
            default: { // 财富够了可以发
                if (currentUser.getWealthlevel() >= sendType) {
                    return true;
                } else {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.tips_chat_limit, "" + sendType));
                }
                break;
            }
        }
        return false;
    }

    /**
     * Loading forces the delete view hidden and a non-zero target uid shows it; a null or uid-0
     * target leaves it unchanged. Example: a target with uid 5 and nickname A gives the hint
     * "对A说".
     */
    public void updateInputHint(UserBase toUser){
        if (liveRoom == null) {
            return;
        }
        if (liveRoom.isLoading()) {
            faceDeleteView.setVisibility(View.GONE);
        } else if (toUser !=null && toUser.getUid() !=0) {
            faceDeleteView.setVisibility(View.VISIBLE);
        }
        if (toUser !=null && toUser.getUid() !=0) {
            inputEditText.setHint("对"+ toUser.getNickname() +"说");
        } else {
            inputEditText.setHint("对所有人说");
        }
    }

    /**
     * False while no panel exists, otherwise whatever the panel reports.
     */
    public boolean isFacePanelShown() {
        if (facePanelHelper == null)
            return false;
        if (facePanelHelper != null)
            return facePanelHelper.isShowing();
        return false;
    }

    /**
     * Only ever hides the panel. The face icon is reset first, then hide's result is returned, or
     * false when no panel exists.
     */
    public boolean toggleFacePanel(){
        faceIconView.setImageResource(R.drawable.live_input_face_icon);
        if (facePanelHelper == null)
            return false;
        if (facePanelHelper != null)
            return facePanelHelper.hide();
        return false;
    }

    /**
     * Returns the gift view's set width in pixels. Any value that isn't positive, such as
     * MATCH_PARENT (-1) or WRAP_CONTENT (-2), gives -1.
     */
    public int getInputWidth(){
        if(giftTextView != null && giftTextView.getLayoutParams().width >0){
            return giftTextView.getLayoutParams().width;
        }
        return -1;
    }
}
