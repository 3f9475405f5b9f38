/*
 * Builds the live-room emoji panel inside a given root view and keeps it in step with the chat
 * input box. The constructor fills the fields that initViews reads, and initViews finds the tab
 * views and calls initGridPages. initGridPages makes one GridView page per block of faces for the
 * common and VIP tabs and a single grid for the colour-bar tab, each list wrapped in its own pager
 * adapter. selectTab swaps which adapter the one shared facePager shows and rebinds the page
 * indicator. Face cells insert face text at the cursor or, on the last cell, delete backwards;
 * colour-bar cells send a message through the controller's panel controller.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.ExtendedEmojiPageAdapter;
import com.ixvavel.sixninexiu.adapter.ViewListPagerAdapterAlt;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.constants.AppConstants;
import com.ixvavel.sixninexiu.fragment.GarageFragment;
import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;
import com.ixvavel.sixninexiu.view.FaceViewPager;

import java.util.ArrayList;

/** 
 * @ClassName: LiveRoomFacePanel 
 * @Description: 直播间表情面板工具类
 */ 
public class LiveRoomFacePanel implements View.OnClickListener{

	private Context context;

	private EditText inputEditText;

	private TextFormatter faceManager;

	/**
	 * Face texts from TextFormatter; insertFace indexes this array with the clicked cell's item
	 * id.
	 */
	private String[] faceNames;
	//通用表情
	private static final int TAB_COMMON = 0;
	//VIP
	private static final int TAB_VIP = 1;
	//彩条
	private static final int TAB_CAITIAO = 2;
    //斗图
	private static final int TAB_DOUTU = 3;

	private FaceViewPager facePager;

	private LinearLayout vipBugLayout;
	private TextView vipBugText;

	private CirclePageIndicator pageIndicator;

	private TextView commonTab, vipTab, caitiaoTab,doutuTab;
	View vipIndicator, commonIndicator, caitiaoIndicator,doutuIndicator;


	/**
	 * Each list holds the GridView pages for one tab and is wrapped by the matching adapter at the
	 * end of initGridPages.
	 */
	ArrayList<View> commonPages = new ArrayList<View>();
	ArrayList<View> vipPages = new ArrayList<View>();
	ArrayList<View> caitiaoPages = new ArrayList<View>();

	private ViewListPagerAdapterAlt commonAdapter;
	private ViewListPagerAdapterAlt vipAdapter;
	private ViewListPagerAdapterAlt caitiaoAdapter;
	private boolean shown = false;
	private RoomPanelCallbacks liveRoomController;
	private View rootView;
	/**
	 * When false, the colour-bar tab gets no click listener, so tapping it leaves the current tab
	 * selected.
	 */
	private boolean caitiaoEnabled = true;

	public LiveRoomFacePanel(RoomPanelCallbacks mBLiveRoomActivity, Context context,
			EditText input, View root,boolean caitiaoEnabled) {
		super();
		this.context = context;
		this.inputEditText = input;
		this.liveRoomController = mBLiveRoomActivity;
		this.faceManager = TextFormatter.getInstance();
		this.faceNames = faceManager.getLiveFaceTexts();
		this.rootView = root;
		this.caitiaoEnabled = caitiaoEnabled;
		// Runs last because it reads rootView, liveRoomController and context, which must already
		// be set.
		initViews();
	}

	/**
	 * Deletes backwards from the cursor, removing a whole "[...] " token when the cursor sits
	 * right after one. For "hi[smile] " with the cursor at 10, "[" is at 2 and "] " at 8, so the
	 * token ends at 10, which is not below the cursor, and 2..10 is removed. For "[smile] ab" at
	 * 10 the token ends at 8, so only "b" goes. A cursor at 0, or -1 with no selection, removes
	 * nothing.
	 */
	private void deleteLastFace() {
		int selectionStart = inputEditText.getSelectionStart();
		if (selectionStart > 0) {
			String body = inputEditText.getText().toString();
			if (!TextUtils.isEmpty(body)) {
				body = body.substring(0, selectionStart);
				int lastIndexOf = body.lastIndexOf("[");
				int lastIndexOf2 = body.lastIndexOf("] ");
				if (lastIndexOf != -1 && lastIndexOf2!=-1) {
					int lengthIndexOf = lastIndexOf2 + 2;
					if (lengthIndexOf < selectionStart) {
						inputEditText.getEditableText().delete(
								selectionStart - 1, selectionStart);
					} else {
						inputEditText.getEditableText().delete(lastIndexOf,
								selectionStart);
					}
				} else {
					// With either marker missing, body now ends one character before
					// selectionStart, so exactly that one character is deleted.
					body = body.substring(0, body.length() - 1);
					inputEditText.getEditableText().delete(
							body.length(), selectionStart);
				}
			}

		}
	}

	private void initViews() {
		facePager = (FaceViewPager) rootView.findViewById(R.id.live_room_face_viewpager);
		vipBugLayout = (LinearLayout) rootView.findViewById(R.id.ll_bug_vip);
		vipBugText = (TextView) rootView.findViewById(R.id.tv_bug_vip);
		pageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.live_room_face_viewpager_indicator);
		commonTab = (TextView) rootView.findViewById(R.id.common_face);
		vipTab = (TextView) rootView.findViewById(R.id.vip_face);
		caitiaoTab = (TextView) rootView.findViewById(R.id.caitiao_face);
		doutuTab = (TextView) rootView.findViewById(R.id.tv_doutu_title);
		// The global flag sets doutu visibility first; the room-type check below can still hide
		// it.
		if(NineShowApplication.showDoutu){
			doutuTab.setVisibility(View.VISIBLE);
		}else {
			doutuTab.setVisibility(View.GONE);

		}
		
		// 房间类型为 9 时隐藏彩条和斗图 tab
		if(liveRoomController.getRoomInfo()!=null&&liveRoomController.getRoomInfo().getRoomType()==9){
			
			ViewVisibilityUtils.setGone(caitiaoTab);
			ViewVisibilityUtils.setGone(doutuTab);
		}
		vipIndicator = rootView.findViewById(R.id.vip_face_identify);
		commonIndicator = rootView.findViewById(R.id.common_face_identify);
		caitiaoIndicator = rootView.findViewById(R.id.caitiao_face_identify);
		doutuIndicator = rootView.findViewById(R.id.doutu_identify);
		// Must run before selectTab, because the adapters it creates are null until then and
		// selectTab skips a null adapter.
		initGridPages();

		selectTab(TAB_COMMON);
		commonTab.setOnClickListener(this);
		vipTab.setOnClickListener(this);
		if (caitiaoEnabled) {

			caitiaoTab.setOnClickListener(this);

		}
		//斗图tab
		doutuTab.setOnClickListener(this);

		vipBugText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirm path casts context to MBLiveRoomActivity, so the panel must be built
				// with that activity as its context. It clears isStopPlay before opening
				// SubPageActivity; cancel does nothing.
				CommonUtils.showConfirmDialog(context, "VIP表情,是否购买VIP?", AppConstants.CONFIRM_DIALOG_STYLE, new CommonUtils.ConfirmCallback() {
					public void confirm(String content2) {
						CommonUtils.hideKeyboard(context);
						((MBLiveRoomActivity)context).isStopPlay = false;
						Intent intent_beauty = new Intent(context, SubPageActivity.class);
						intent_beauty.putExtra("CLASSFRAMENT", GarageFragment.class);
						context.startActivity(intent_beauty);
					}

					public void cancle() {

					}
				});
			}


		});

	}


	private void initGridPages() {
		// Ceiling division at 20 faces per page: 45 faces give 45 / 20 = 2 full pages plus 1 for
		// the remaining 5, so 3 pages, while exactly 40 give 2.
		Integer[] faceResources = IxvaVelApiUrls.LiveFaceResourcesFirst;
		int pages = faceResources.length / 20 + (faceResources.length % 20 > 0 ? 1 : 0); // 计算页数

		for (int i = 0; i < pages; i++) {
			GridView gridView = (GridView) View.inflate(context, R.layout.live_room_face_gridview, null);
			ExtendedEmojiPageAdapter adapter = new ExtendedEmojiPageAdapter(context, i,false);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// Common faces need a logged-in user with wealth level 3 or more; anyone else
					// gets a toast. The last cell of every page is the delete key, and any other
					// cell's item id is used as the faceNames index.
					if (NineShowApplication.currentUser != null
							&& NineShowApplication.currentUser.getWealthlevel() >= 3) {
						if (position == adapterView.getAdapter().getCount() - 1) {
							deleteLastFace();
						} else {
							long intid = adapterView.getAdapter().getItemId(position);
							insertFace((int)intid);
						}
					} else {
						ToastUtils.showToast(context, "3富以上才能使用表情功能哟~");
					}
				}
			});
			this.commonPages.add(gridView);
		}

		Integer[] faceResources2 = IxvaVelApiUrls.LiveFaceResourcesSecond;

		// VIP pages hold 21 cells each under the same ceiling rule, so 42 faces fill exactly 2
		// pages and 43 need 3.
		int pages2 = faceResources2.length / 21 + (faceResources2.length % 21 > 0 ? 1 : 0); // 计算页数

		for (int i = 0; i < pages2; i++) {
			GridView gridView = (GridView) View.inflate(context,
					R.layout.live_room_face_gridview, null);
			ExtendedEmojiPageAdapter adapter = new ExtendedEmojiPageAdapter(
					context, i, true);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
										int position, long id) {
					// VIP cells need a vipId of 1 or more; other users' taps are ignored without a
					// message, while selectTab shows the buy-VIP bar.
					if (NineShowApplication.currentUser != null
							&& NineShowApplication.currentUser.getVipId() >= 1) {
						if (position == adapterView.getAdapter().getCount() - 1) {
							deleteLastFace();
						} else {
							long intid = adapterView.getAdapter().getItemId(position);
							insertFace((int) intid);
						}
					}
				}
			});
			vipPages.add(gridView);
		}

		// The colour-bar tab has a single grid, so caitiaoPages holds one page.
		GridView gridView = (GridView) View.inflate(context,
				R.layout.live_room_caitiao_gridview, null);
		
		// Room type 8 shows six icon cells in 4 columns and sends codes offset by 10, so icon 0
		// sends 10 and the last sends 15. Other rooms show nine text cells that send codes 0 to 8.
		if(liveRoomController.getRoomInfo()!=null&&liveRoomController.getRoomInfo().getRoomType()==8){
	      
			CaitiaoIconAdapter adapter = new CaitiaoIconAdapter();
			gridView.setNumColumns(4);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
										int position, long id) {
					// A missing user is sent to the login helper, which casts context to Activity;
					// wealth below 3 only shows a toast. The second argument is true only while
					// the controller is not loading.
					if(NineShowApplication.currentUser==null){
						CommonUtils.initLoginHelper((Activity) context, NineShowApplication.appContext.getResources().getString(R.string.live_login_audience));
						return;
					}else if(NineShowApplication.currentUser.getWealthlevel() < 3){
						ToastUtils.showToast(context, "3富以上才能使用此功能哟~");
						return;
					}
					if (liveRoomController.getPanelController() != null) {
						liveRoomController.getPanelController().sendColorBarMessage( position + 10, !liveRoomController.isLoading());
					}
				}
			});

		}else {
			
			CaitiaoTextAdapter adapter = new CaitiaoTextAdapter();
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
										int position, long id) {
					if(NineShowApplication.currentUser==null){
						CommonUtils.initLoginHelper((Activity) context, NineShowApplication.appContext.getResources().getString(R.string.live_login_audience));
						return;
					}else if(NineShowApplication.currentUser.getWealthlevel() < 3){
						ToastUtils.showToast(context, "3富以上才能使用此功能哟~");
						return;
					}
					if (liveRoomController.getPanelController() != null) {
						liveRoomController.getPanelController().sendColorBarMessage( position,!liveRoomController.isLoading());
					}
				}
			});
		}

		this.caitiaoPages.add(gridView);

		// Built after all pages are added, so each adapter wraps its full list.
		commonAdapter = new ViewListPagerAdapterAlt(commonPages);
		vipAdapter = new ViewListPagerAdapterAlt(vipPages);
		caitiaoAdapter = new ViewListPagerAdapterAlt(caitiaoPages);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_face:
				selectTab(TAB_COMMON);
				break;
			case R.id.vip_face:
				selectTab(TAB_VIP);
				break;
			case R.id.caitiao_face:
				selectTab(TAB_CAITIAO);

				break;

			// The doutu tab also records a statistics event each time it is tapped.
			case R.id.tv_doutu_title:
				selectTab(TAB_DOUTU);
				StatisticsUtil.trackEvent("90050");
				break;


			default:
				break;
		}
	}

	/**
	 * performClick goes through the listener set in initViews, so it acts exactly like a user tap
	 * on the VIP tab.
	 */
	public void clickVipTab(){
		vipTab.performClick();
	}

	private void insertFace(int resId) {
		inputEditText.getText().insert(inputEditText.getSelectionStart(),
				faceManager.replaceWithSmallBitmaps(faceNames[resId]+" "));
	}

	/**
	 * tab should be 0 to 3, because the colour and indicator checks compare literal numbers that
	 * must match the TAB_ constants. Any other value leaves every tab unselected and keeps the
	 * current adapter.
	 */
	public void selectTab(int tab) {
		// Hidden first, so the buy-VIP bar stays visible only when the VIP case turns it back on.
		vipBugLayout.setVisibility(View.GONE);
		commonTab.setTextColor(context.getResources().getColor(tab == 0 ? R.color.mb_face_pancel_tab_select : R.color.badges_item_desc_textcolor));
		vipTab.setTextColor(context.getResources().getColor(tab == 1 ? R.color.mb_face_pancel_tab_select : R.color.badges_item_desc_textcolor));
		caitiaoTab.setTextColor(context.getResources().getColor(tab == 2 ? R.color.mb_face_pancel_tab_select : R.color.badges_item_desc_textcolor));
		doutuTab.setTextColor(context.getResources().getColor(tab == 3 ? R.color.mb_face_pancel_tab_select : R.color.badges_item_desc_textcolor));
		commonIndicator.setVisibility(tab == 0 ? View.VISIBLE : View.INVISIBLE);
		vipIndicator.setVisibility(tab == 1 ? View.VISIBLE : View.INVISIBLE);
		caitiaoIndicator.setVisibility(tab == 2 ? View.VISIBLE : View.INVISIBLE);
		doutuIndicator.setVisibility(tab == 3? View.VISIBLE: View.INVISIBLE);



		// The doutu tab hides the pager but keeps its previous adapter; any other tab shows the
		// pager again.
		facePager.setVisibility(tab==3? View.GONE: View.VISIBLE);
		switch (tab) {
			case TAB_COMMON:
				if (commonAdapter != null) {
					facePager.setAdapter(commonAdapter);
					pageIndicator.setVisibility(View.VISIBLE);
				}

				break;
			case TAB_VIP:
				// Users without VIP still see the VIP faces, with the buy-VIP bar shown as well.
				if (NineShowApplication.currentUser == null || NineShowApplication.currentUser.getVipId() == 0){
					vipBugLayout.setVisibility(View.VISIBLE);
				}


				if (vipAdapter != null) {
					facePager.setAdapter(vipAdapter);
					pageIndicator.setVisibility(View.VISIBLE);
				}

				break;
			case TAB_CAITIAO:

				if (caitiaoAdapter != null) {
					facePager.setAdapter(caitiaoAdapter);
					// The colour-bar tab has one page, so its indicator is hidden but keeps its
					// space.
					pageIndicator.setVisibility(View.INVISIBLE);
				}

				break;

			case TAB_DOUTU:

				pageIndicator.setVisibility(View.GONE);

				break;

			default:
				break;
		}
		// Runs after every tab change, so the indicator follows whichever adapter the pager now
		// holds.
		pageIndicator.setViewPager(facePager);
	}

	public boolean isShown() {
		return shown;
	}


	public void dismiss() {

	}


	/**
	 * Icon cells for room type 8; item ids equal positions, which the click handler turns into
	 * codes 10 to 15.
	 */
	class CaitiaoIconAdapter extends BaseAdapter{

		int[] iconIds = {R.drawable.caitiao_666,R.drawable.caitiao_v587,R.drawable.caitiao_bangbangda,R.drawable.caitiao_nice,R.drawable.caitiao_fullmarks,R.drawable.caitiao_fabulous};

		@Override
		public int getCount() {
			return iconIds.length;
		}

		@Override
		public Object getItem(int position) {
			return iconIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a cell only when no recycled view is offered, otherwise it reuses the
		 * ViewHolder stored in the view's tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.ns_live_caitiao_tianlai_item, null);

				holder.iconView = (ImageView) convertView.findViewById(R.id.type_icon);

				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.iconView.setImageResource(iconIds[position]);

			return convertView;
		}



	}

	/**
	 * Text cells for other rooms; the position itself is sent as the colour-bar code.
	 */
	class CaitiaoTextAdapter extends BaseAdapter{

		String[] caiTiaoTypeNames = {"冒个泡","真好听","加油!加油","红心","太感动了","太强悍了","你真棒","啪啪啪","赞赞赞"};

		@Override
		public int getCount() {
			return caiTiaoTypeNames.length;
		}

		@Override
		public Object getItem(int position) {
			return caiTiaoTypeNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.ns_live_caitiao_item, null);

				holder.nameText = (TextView) convertView.findViewById(R.id.type_name);

				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameText.setText(caiTiaoTypeNames[position]);

			return convertView;
		}



	}

	/**
	 * Shared by both adapters; the icon adapter fills only iconView and the text adapter only
	 * nameText.
	 */
	private final class ViewHolder {
		public ImageView iconView;
		public TextView nameText;
	}








}
