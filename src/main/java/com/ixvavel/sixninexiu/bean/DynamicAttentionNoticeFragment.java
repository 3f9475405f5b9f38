/*
 * Shows a list of follow notices pulled from one fixed C2C conversation of the Tencent IM SDK.
 * onCreateView inflates the layout once, reuses it after that, clears a remind entry and calls
 * getData. getData asks the conversation for its messages and, in onSuccess, keeps each message
 * whose first element is a custom element whose description JSON has acttype "3", turning its
 * extra field into a DynamicNoticeUserBean. The shared list feeds one AttentionListAdapter, and
 * the no_data view is shown whenever that list is empty. If the newest message is itself such a
 * notice, the conversation is then marked read.
 */
package com.ixvavel.sixninexiu.bean;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AttentionListAdapter;
import com.ixvavel.sixninexiu.fragment.BaseBroadcastFragment;
import com.ixvavel.sixninexiu.im.NewsRemindManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicAttentionNoticeFragment extends BaseBroadcastFragment {
    /**
     * Handed to the adapter by reference, so loads must change it in place with clear and add;
     * replacing the list object would leave the adapter showing the old one.
     */
    private List<DynamicNoticeUserBean> attentinList  = new ArrayList<>();
    private View rootView;
    private ListView listView;
    private AttentionListAdapter adapter;
    private LinearLayout no_data;

    /**
     * Kept in a field so the success callback can read the last message and set the read mark on
     * the same conversation it loaded.
     */
    private TIMConversation conversation;

    private void getData() {
         conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C,"500000");
        // No starting message is given and the count is Integer.MAX_VALUE, so the request asks for
        // as many stored messages as the SDK returns.
        conversation.getMessage(Integer.MAX_VALUE, null,
            new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int i, String s) {
                    // The list is not cleared on error, so the view shows what the previous
                    // successful load left. On a first load it shows an empty list with no_data
                    // visible.
                    if (adapter == null) {
                        adapter = new AttentionListAdapter(attentinList, getActivity());
                        listView.setAdapter(adapter);
                    }
                    if (attentinList.size() > 0) {
                        no_data.setVisibility(View.GONE);
                    } else {
                        no_data.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onSuccess(List<TIMMessage> msgs) {
                    attentinList.clear();
                    for (int i = 0; i < msgs.size(); i++) {
                        TIMElem elem = msgs.get(i).getElement(0); //获取Element 实例。
                        // Messages whose first element is not custom are skipped; only element 0
                        // of each message is looked at.
                        if (elem.getType() == TIMElemType.Custom) { //自定义消息类型。
                            String element = ((TIMCustomElem)elem).getDesc();
                            try {
                                JSONObject jsonObject = new JSONObject(element);
                                String acttype = jsonObject.optString("acttype");
                                if(TextUtils.equals(acttype,"3")){
                                        //3  关注消息
                                    Gson gson = new GsonBuilder().create();
                                    DynamicNoticeUserBean userBean = null;
                                        try {
                                            // Malformed extra text is caught here and the message
                                            // is skipped, since userBean stays null.
                                            userBean = gson.fromJson(jsonObject.optString("extra"), DynamicNoticeUserBean.class);
                                        } catch (JsonSyntaxException e) {
                                            e.printStackTrace();

                                        }
                                    if(userBean!=null){
                                        // The list is cleared at the start of each load, so each
                                        // getData call rebuilds the notices.
                                        attentinList.add(userBean);
                                    }
                                    }
                            } catch (JSONException e) {
                                // A description that is not valid JSON drops just this message;
                                // the loop goes on with the next one.
                                continue;
                            }
                        }
                    }
                    // Adapter is made once and holds the same list; later loads notify it of
                    // changes in that shared list.
                    if (adapter == null) {
                        adapter = new AttentionListAdapter(attentinList, getActivity());
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    if (attentinList.size() > 0) {
                        no_data.setVisibility(View.GONE);
                    } else {
                        no_data.setVisibility(View.VISIBLE);
                    }
                    TIMMessage lastMessage = conversation.getLastMsg();
                    // Only the newest message is checked, so when a message of another kind is
                    // newest, no read mark is set at all, even if earlier follow notices were
                    // listed.
                    if(lastMessage!=null && lastMessage.getElement(0).getType() == TIMElemType.Custom){
                        // Casts the first element to TIMCustomElem only when it is a custom
                        // element.
                        String element = ((TIMCustomElem)lastMessage.getElement(0)).getDesc();
                        try {
                            JSONObject jsonObject = new JSONObject(element);
                            String acttype = jsonObject.optString("acttype");
                            if(TextUtils.equals(acttype,"3")){
                                // Passes null as the message. Both callbacks are empty, so a
                                // failed read mark is silently dropped and the list already shown
                                // is unaffected.
                                conversation.setReadMessage(null, new TIMCallBack() {
                                    @Override
                                    public void onError(int i, String s) {

                                    }

                                    @Override
                                    public void onSuccess() {

                                    }
                                });
                            }

                        } catch (JSONException e) {

                        }


                    }

                }
            }
        );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is built once per fragment instance; inflating with a null parent means the
        // layout root's own layout_ attributes are not applied.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_dynamic_attention_layout, null);
            listView = (ListView) rootView.findViewById(R.id.listview);
            no_data = (LinearLayout) rootView.findViewById(com.zr8169.live.R.id.no_data);
            no_data.setVisibility(View.GONE);
        }
        NewsRemindManager.getInstans().delete("interaction_attention_message");
        // Runs on every onCreateView, even when the view is reused, so repeated visits reload the
        // notices.
        getData();
        return rootView;
    }
}
