/*
 * Shows the comments on one Dynamic in a bottom sheet, loading them page by page and letting the
 * user post, reply and, as the dynamic's author, delete. initViews binds the widgets, initDatas
 * reads the Dynamic and starts the first load, and initEvents wires the listeners; loadComments
 * does nothing until the first two have run. commentList is the one list shared by the adapter,
 * the loaders and the delete path, and each change to it is followed by notifyDataSetChanged.
 * Posting and deleting send the same app broadcast with the owner uid and an isComment flag, and a
 * post triggers a reload after 500 ms.
 */
package com.ixvavel.sixninexiu.view.dialog;

import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;

import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.LoveListAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorDetailResult;
import com.ixvavel.sixninexiu.bean.CommentData;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.StateViewHelper;
import com.ixvavel.sixninexiu.common.util.TextFormatter;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.ixvavel.sixninexiu.view.StateView;
import com.ixvavel.sixninexiu.view.popup.CommentPopup;
import com.ixvavel.sixninexiu.view.shape.RoundTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论详情
 */
public class CommentListDialog extends BaseBottomSheetDialog implements View.OnClickListener,
        com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener, StateView.OnStateRefreshListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private SmartRefreshLayout refreshLayout;
	private ListView commentListView;
	private StateView stateView;
	private TextView clickTextView;
	private EditText inputView;
	private RoundTextView sendButton;
	private ImageView closeButton;
	private ImageView faceButton;
	private LoveListAdapter adapter;
	/**
	 * Backing list given to LoveListAdapter; it is changed in place and never replaced, so the
	 * adapter keeps seeing the current contents.
	 */
	private List<CommentData> commentList = new ArrayList<>();
	/**
	 * Next page to ask for on load-more: a successful refresh sets it to 1 and each load-more
	 * answered with code 1 adds one, so refresh then two load-mores request pages 0, 1 and 2.
	 */
	private int pageIndex;
	private Dynamic dynamic;
	/**
	 * Uid of the dynamic's author, left null when the dynamic has no info; compared with the
	 * signed-in user before deletion and sent in the broadcasts.
	 */
	private String ownerUid;
	/**
	 * Comment being replied to; set by tapping an item, cleared after a send or when the popup
	 * closes empty, and passed to addComment.
	 */
	private CommentData selectedComment;
	/**
	 * Runs the delayed reload after a send; nulled in onDestroyView, after which no reload is
	 * posted.
	 */
	private Handler handler = new Handler();

	/**
	 * Empty, for the system to recreate the dialog; callers go through newInstance, which keeps
	 * dynamic in the arguments. dynamic must be non-null, because initDatas and every request
	 * read it.
	 */
	public CommentListDialog() {
		super();
	}

	/**
	 * Trimmed, so whitespace-only input counts as empty in sendComment.
	 */
	private String getInputText() {
		return inputView.getText().toString().trim();
	}

	@Override
	public void onStateRefresh() {
		if (CommonUtils.isTapThrottled600()) return;
		// A retry from the state view restarts from page 0 as a refresh.
		loadComments(0, true);
	}

	@Override
	protected void initViews(View rootView) {
		refreshLayout = rootView.findViewById(R.id.refresh_layout);
		commentListView = rootView.findViewById(R.id.list_view);
		stateView = rootView.findViewById(R.id.sv_state_view);
		faceButton = rootView.findViewById(R.id.live_face_icon);
		inputView = rootView.findViewById(R.id.et_chat_input);
		clickTextView = rootView.findViewById(R.id.tv_click);
		sendButton = rootView.findViewById(R.id.tv_chat_send);
		closeButton = rootView.findViewById(R.id.iv_close);
	}

	@Override
	protected void initDatas() {
		super.initDatas();
		// The arguments are filled only by newInstance; the cast and the calls below need that key
		// to hold a Dynamic.
		dynamic = (Dynamic) getArguments().getSerializable("dynamic");
		// With no info, ownerUid stays null and the owner check in onItemLongClick never passes.
		if (dynamic.getInfo() != null) {
			ownerUid = dynamic.getInfo().getUid();
		}
		// Focus goes to the plain text view, not the EditText; typing happens in CommentPopup.
		clickTextView.requestFocus();
		stateView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
		adapter = new LoveListAdapter(getActivity(), commentList, TextFormatter.getInstance(), 1);
		commentListView.setAdapter(adapter);
		loadComments(0, true);
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		sendButton.setOnClickListener(CommentListDialog.this);
		faceButton.setOnClickListener(CommentListDialog.this);
		clickTextView.setOnClickListener(CommentListDialog.this);
		closeButton.setOnClickListener(CommentListDialog.this);
		stateView.setOnRefreshListener(CommentListDialog.this);
		// Load-more runs only when the user pulls up, not automatically at the end of the list.
		refreshLayout.setEnableAutoLoadMore(false);
		refreshLayout.setEnableLoadMore(true);
		refreshLayout.setOnRefreshLoadMoreListener(this);
		commentListView.setOnItemClickListener(this);
		commentListView.setOnItemLongClickListener(this);
	}


	public static CommentListDialog newInstance(Dynamic dynamic) {
		CommentListDialog dialog = new CommentListDialog();
		Bundle args = new Bundle();
		args.putSerializable("dynamic", dynamic);
		dialog.setArguments(args);
		return dialog;
	}


	/**
	 * Requests one page and merges it by callback code: on 1 it replaces the list when isRefresh
	 * and appends otherwise; on 0 it replaces the list only when isRefresh; on 2 and 3 the list
	 * stays and only the state view changes. isRefresh picks replace or append, while the page
	 * number comes from the caller.
	 */
	private void loadComments(int pageIndex, boolean isRefresh) {
		// Returns when called before initViews or initDatas has created these.
		if (adapter == null || commentListView == null) {
			return;
		}
		StateViewHelper.showNoDataState(stateView, commentList);

		ApiRequestHelper.getInstance().getDynamicCommentList(dynamic.getDynamicid(), pageIndex, new ApiCallbacks.AnchorDetailCallback() {
			@Override
			public void onResult(AnchorDetailResult result, int callbackCode) {

				if (callbackCode == 2) {
					StateViewHelper.setRefreshFinished(refreshLayout, false);
					StateViewHelper.showEmptyState(stateView, commentList);
				} else if (callbackCode == 3) {
					StateViewHelper.setRefreshFinished(refreshLayout, false);
					StateViewHelper.showContentOrMessage(stateView, commentList, false, "暂无人评论~");
				} else if (callbackCode == 0) {
					if (isRefresh) {
						// Qualified because the parameter pageIndex hides the field.
						CommentListDialog.this.pageIndex = 1;
						commentList.clear();
						commentList.addAll(result.getData());
						StateViewHelper.setRefreshFinished(refreshLayout, false);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						// A load-more answered with code 0 adds nothing and passes true here,
						// unlike every other branch.
						StateViewHelper.setRefreshFinished(refreshLayout, true);
					}
					StateViewHelper.showContentOrMessage(stateView, commentList, false, "暂无人评论~");
				} else if (callbackCode == 1) {
					StateViewHelper.setRefreshFinished(refreshLayout, false);
					StateViewHelper.showContentOrEmpty(stateView, commentList, true);
					if (isRefresh) { //下拉
						CommentListDialog.this.pageIndex = 1;
						commentList.clear();
						commentList.addAll(result.getData());
					} else {    //上拉
						// Paging advances only here, so a load-more that gets another code asks
						// for the same page next time.
						CommentListDialog.this.pageIndex++;
						commentList.addAll(result.getData());
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}


	/**
	 * Opens CommentPopup prefilled with the current input; showFace is true from the face button,
	 * and targetUserName is the nickname of the comment being answered.
	 */
	private void showInputPanel(boolean showFace, String targetUserName) {
		CommentPopup popup = new CommentPopup(getActivity(), showFace, getInputText(), targetUserName);
		popup.show(clickTextView);
		popup.setListener(new CommentPopup.CommentListener() {
			@Override
			public void onDismiss2(String comment, String target) {

				// Text holding face tokens is turned into image spans so the faces show in the
				// EditText.
				if (comment.contains("[#imgface")) {
					inputView.setText(TextFormatter.getInstance().replaceLiveFacesWithImageSpan(comment));
				} else {
					inputView.setText(comment);
				}

				// Closing the popup with no text drops the reply target and restores the default
				// hint.
				if (TextUtils.isEmpty(comment)) {
					selectedComment = null;
					inputView.setHint("走心评论，说好听的哦~");
				}

			}

			@Override
			public void onSend(String comment) {
				// Sends what is in inputView, not the comment argument.
				sendComment();
			}
		});
	}


	public void sendComment() {
		if (TextUtils.isEmpty(getInputText())) {
			return;
		}

		// The first argument is a fixed 0; selectedComment is null for a new comment and the
		// tapped comment for a reply.
		ApiRequestHelper.getInstance().addComment(0, dynamic.getDynamicid(), selectedComment, getInputText(), new ApiCallbacks.CommentCallback() {
			@Override
			public void onResult(CommentData comment) {
				onCommentSent(comment);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils.isTapThrottled600()) return;
		switch (v.getId()) {
			case R.id.live_face_icon:
				showInputPanel(true, null);
				break;
			case R.id.tv_click: //点击进入输入框
				showInputPanel(false, null);
				break;
			case R.id.tv_chat_send: //回复评论
				sendComment();
				break;
			case R.id.iv_close: //关闭
				dismiss();
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (null != handler) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		if (CommonUtils.isTapThrottled600()) return;
		// i indexes commentList directly, which matches only while the ListView has no header
		// views.
		selectedComment = commentList.get(i);
		showInputPanel(false, selectedComment.getNickname());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
		// 长按删除
		if (adapter != null && adapter.getCount() > i && commentList != null && NineShowApplication.currentUser != null && TextUtils.equals(ownerUid, String.valueOf(NineShowApplication.currentUser.getUid()))) {
			confirmDelete(commentList.get(i));
		}
		// Always consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	/**
	 * 删除评论
	 */
	private void confirmDelete(final CommentData comment) {
		CurrencyBottomDialog dialog = CurrencyBottomDialog.create(getActivity());
		dialog.show();
		dialog.setFirstText("删除").setSecondHideView().setFirstTextColor("#E82929").setOnClickCallback(new BaseDialog.OnClickCallback() {
			@Override
			public void onClickType(int type) {
				// Type 1 is the single visible option, the delete text; any other type keeps the
				// comment.
				if (type == 1) {
					deleteComment(comment);
				}
			}
		});
	}

	/**
	 * 评论发送后清空输入并刷新列表
	 */
	private void onCommentSent(CommentData comment) {
		inputView.setText("");
		Bundle bundle = new Bundle();
		bundle.putBoolean("isComment", true);
		bundle.putString("uid", ownerUid);
		// Same action and bundle keys as removeComment, with isComment true for an added comment
		// and false for a removed one.
		BroadcastManager.getInstance().sendBroadcast("com.nineshow.dynamic.comment", BroadcastDispatcher.DEFAULT_TYPE, bundle);
		selectedComment = null;
		// Reloads from page 0 after 500 ms; onDestroyView removes the pending run and nulls the
		// handler.
		if (handler != null) handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadComments(0, true);
			}
		}, 500);

	}

	/**
	 * 删除评论
	 */
	private void deleteComment(final CommentData comment) {
		// A commentid of 0 is removed from the list locally with no server call.
		if (comment.getCommentid() == 0) {
			removeComment(comment);
			return;
		}
		ApiRequestHelper.getInstance().deleteComment(comment.getCommentid(), 0, new ApiCallbacks.FollowResultListener() {
			@Override
			public void onResult(int code) {
				// Stops when the adapter is gone by the time the reply arrives.
				if (adapter == null || commentList == null) {
					return;
				}
				// Only code 200 removes the comment; any other code leaves the list as it was and
				// shows nothing.
				if (code == 200) {//成功
					for (int i = 0; i < commentList.size(); i++) {
						if (commentList.get(i).getCommentid() == comment.getCommentid()) {
							removeComment(comment);
						}
					}
				}
			}
		});
	}


	private void removeComment(CommentData comment) {
		// List.remove matches by equals, here on a CommentData taken from this list.
		commentList.remove(comment);
		adapter.notifyDataSetChanged();
		ToastUtils.showToast(getActivity(), "删除评论成功");
		Bundle bundle = new Bundle();
		bundle.putBoolean("isComment", false);
		bundle.putString("uid", ownerUid);
		BroadcastManager.getInstance().sendBroadcast("com.nineshow.dynamic.comment", BroadcastDispatcher.DEFAULT_TYPE, bundle);
	}

	@Override
	protected boolean isSoftInputAdjustResize() {
		return false;
	}

	@Override
	protected int getContentView() {
		return R.layout.dialog_comment;
	}

	@Override
	public void onRefresh(@NonNull RefreshLayout refreshLayout) {
		loadComments(0, true);
	}

	@Override
	public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
		// Asks for the page after the last one loaded.
		loadComments(this.pageIndex, false);
	}

	private void reportComment(CommentData comment) {
		ApiRequestHelper.getInstance().addToBlacklist(comment, ownerUid);
	}

}
