/*
 * Backs a list of anchors but skips the first three entries of the supplied list. Each remaining
 * anchor is bound into one shared row layout. The constructor and setAnchors both rebuild
 * visibleAnchors, and getCount, getItem and getView read only that list. getView changes the row
 * by viewMode: mode 2 shows the pk block with contribution and wins instead of the follow
 * controls, modes 0 to 3 each pick an id line, and mode 3 adds the badge title. Anchors with a
 * usable headframe get view type 1, which wraps the avatar in a HeadBoxView. The follow and
 * unfollow buttons send a FollowRequest and update the anchor's followed flag and the buttons when
 * it succeeds.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.Anchor;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.FollowRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.HeadBoxView;

import java.util.ArrayList;

public class AnchorListAdapter3 extends BaseAdapter{
	
	private Context context;
	private ArrayList<Anchor> anchors;
	/**
	 * Holds anchors from index 3 onward, in the same order; every row position indexes into this
	 * list, not into anchors.
	 */
	private ArrayList<Anchor> visibleAnchors;
	private boolean subscribeEnabled;
	/**
	 * Selects which fields a row shows; getView checks for the values 0, 1, 2 and 3.
	 */
	private int viewMode;
	private Bitmap bitmap;
	protected ImageLoader imageLoader = null;
	protected DisplayImageOptions displayOptions;
	
	
	public AnchorListAdapter3(Activity contexts,
			ArrayList<Anchor> anchors,
			boolean subscribeEnabled,
			int viewMode) {
		this.context = contexts;
		this.anchors = anchors;
		this.subscribeEnabled = subscribeEnabled;
		this.viewMode = viewMode;
		visibleAnchors = new ArrayList<Anchor>();
		// the first three anchors are shown elsewhere, this list starts at the fourth
		if(this.anchors != null && this.anchors.size() > 3)
		{
			// For a list of five anchors, indices 3 and 4 are added; a list of three or fewer
			// never reaches this loop and leaves visibleAnchors empty.
			for(int i=0;i<this.anchors.size();i++)
			{
				Anchor anchor = this.anchors.get(i);
				if(i >= 3)visibleAnchors.add(anchor);
			}
		}
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.family_audit_default)
				.showImageForEmptyUri(R.drawable.family_audit_default)
				.showImageOnFail(R.drawable.family_audit_default)
				.showStubImage(R.drawable.family_audit_default)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		notifyDataSetChanged();
	}
	
	@Override
	public int getViewTypeCount() {
		// Matches the two values getItemViewType returns, so the ListView only recycles a
		// convertView into a row of the same type; this keeps avatarView (type 0) or headBox (type
		// 1) set for the row being bound.
		return 2;
	}
	
	@Override
	public int getCount() {
		if (visibleAnchors == null || visibleAnchors.size() <= 0)
		{
			return 0;
		}
		
		return visibleAnchors.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		Anchor anchor = getItem(position);
		// A headframe of "false" or "null" as literal text counts as absent, so only a real frame
		// value gives type 1.
		if(!TextUtils.isEmpty(anchor.getHeadframe()) && !anchor.getHeadframe().equals("false") && !anchor.getHeadframe().equals("null"))
		{
			type = 1;
		}
		return type;
	}
	

	@Override
	public Anchor getItem(int position) {
		return visibleAnchors.get(position);
	}
	


	@Override
	public long getItemId(int position) {

		// The id is just the position, so it does not follow an anchor when setAnchors changes the
		// list.
		return position;
	}
	
	
	/**
	 * Cached as the convertView tag so findViewById runs once per inflated row; only one of
	 * avatarView or headBox is set, depending on the row's view type.
	 */
	public class ViewHolder {
		public CircularImageView avatarView;
		public HeadBoxView headBox;
		public TextView nicknameText;
		public ImageView levelView;
		public TextView roomIdText;
		public TextView contentText;
		public TextView extraText;
		public ImageView attentionIcon;
		public TextView nicknameSignText;
		public TextView cancelAttentionView;
		public TextView subscribeButton;
		public TextView rankText;
		public RelativeLayout itemLayout;
		
		public View followLayout;
		public View pkLayout;
		public TextView contributionText;
		public TextView winText;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		
		 final ViewHolder holder;
		 
		
		final Anchor anchor = visibleAnchors.get(position);
		 
		 if (convertView == null) {
			 holder = new ViewHolder();
	            convertView = LayoutInflater.from(context).inflate(R.layout.host_att_list_item_v2, null);
	            holder.roomIdText = (TextView)convertView.findViewById(R.id.tv_roomId);
	            holder.contentText = (TextView)convertView.findViewById(R.id.tv_content);
	            holder.rankText = (TextView)convertView.findViewById(R.id.tv_rank_num);
	            holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.item);
	            
	            CircularImageView cih = (CircularImageView) convertView.findViewById(R.id.iv_att_head);
	            if (viewType == 0) {
		            holder.avatarView = cih;
				}else{
					// For framed rows, the layout's CircularImageView is handed to a HeadBoxView,
					// which later draws the frame around it.
					HeadBoxView headBox = new HeadBoxView(context);
					headBox.setHeadImage(cih);
					holder.headBox = headBox;
					
				}
	            
	            holder.nicknameText = (TextView)convertView.findViewById(R.id.tv_nickname);
	            holder.followLayout = convertView.findViewById(R.id.rl_btn_gz);
	            holder.attentionIcon = (ImageView)convertView.findViewById(R.id.iv_attention);
	            holder.nicknameSignText = (TextView) convertView.findViewById(R.id.tv_nickname_sign);
	            holder.cancelAttentionView = (TextView) convertView.findViewById(R.id.cacel_attention);
	            holder.subscribeButton = (TextView) convertView.findViewById(R.id.ll_subscribe_btn);
	            
	            holder.pkLayout = convertView.findViewById(R.id.rl_btn_pk);
	            holder.contributionText = (TextView) convertView.findViewById(R.id.tv_gxz_item);
	            holder.winText = (TextView) convertView.findViewById(R.id.tv_win_item);
	            holder.levelView = (ImageView) convertView.findViewById(R.id.iv_level);
	            convertView.setTag(holder);
			}else{
				holder = (com.ixvavel.sixninexiu.adapter.AnchorListAdapter3.ViewHolder) convertView.getTag();
			}
		 
		 
		 
		 // Mode 2 swaps the follow controls for the pk statistics; every other mode shows the
		 // follow controls.
		 if(viewMode == 2){
			 holder.pkLayout.setVisibility(View.VISIBLE);
			 holder.followLayout.setVisibility(View.GONE);
			 holder.contributionText.setText("贡献值：" + anchor.getTotalprice());
			 holder.winText.setText("    胜利：" + anchor.getValue() + " 场");
		 }else{
			 holder.pkLayout.setVisibility(View.GONE);
			 holder.followLayout.setVisibility(View.VISIBLE);
			 
			 // A live anchor ("1") hides both follow buttons and shows the live icon loaded
			 // through Glide; a followed anchor shows only the cancel view; an unfollowed anchor
			 // shows both buttons.
			 if (anchor.getIsPlay().equals("1")) {
				 holder.subscribeButton.setVisibility(View.INVISIBLE);
				 holder.cancelAttentionView.setVisibility(View.INVISIBLE);
				 holder.attentionIcon.setVisibility(View.VISIBLE);
				 RequestOptions mRequestOptions = new RequestOptions()
							.priority(Priority.NORMAL);
				 Glide.with(context)
		                .load(R.drawable.attention_list_live)
		                .apply(mRequestOptions)
		                .into((holder.attentionIcon));
					
				}else if(anchor.isFollowed()){
			 		holder.subscribeButton.setVisibility(View.INVISIBLE);
			 		holder.cancelAttentionView.setVisibility(View.VISIBLE);
				}else{
					holder.subscribeButton.setVisibility(View.VISIBLE);
					holder.cancelAttentionView.setVisibility(View.VISIBLE);
				}
		 }
		 
		 
		 // The host level icon is set only in mode 0.
		 if(viewMode == 0){
			 if(holder.levelView != null){
				 holder.levelView.setVisibility(View.VISIBLE);
				 CommonUtils.setHostLevelIcon(anchor.getCredit(), holder.levelView);
			 }
		 }
		 
		 CircularImageView cihview;
		 // The avatar target depends on the row type, and for type 1 the frame image is loaded as
		 // well.
		 if (viewType == 0) {
			 cihview = holder.avatarView;
		 }else{
			 cihview = holder.headBox.getIv_head();
			 holder.headBox.loadBoxImage(anchor.getHeadframe());
		 }
		 
		 //设置昵称前面的背景样式
		 holder.rankText.setBackgroundResource(R.drawable.gray_circle_selct);
		 // Loads through Universal Image Loader, whose options show the default drawable while
		 // loading, for an empty URI and on failure.
		 loadAvatar(cihview, anchor.getAvatar120());
		 
		 // Modes 0 and 2 show the account id, mode 1 the uid and mode 3 the user number; any other
		 // mode leaves whatever text the reused row already had.
		 if(viewMode == 0){
			 holder.roomIdText.setText("靓号：" + anchor.getAccountid());
		 }else if(viewMode == 1){
			 holder.roomIdText.setText("(ID：" + anchor.getUid() + ")");
		 }else if(viewMode == 2){
			 holder.roomIdText.setText("靓号：" + anchor.getAccountid());
		 }else if(viewMode == 3){
			 holder.roomIdText.setText("魅力值：" + anchor.getUserNum());
		 }
		 
		 // Rank numbering continues after the three skipped anchors: position 0 shows "4",
		 // position 1 shows "5".
		 holder.rankText.setText(position + 4 +"");
		 holder.nicknameText.setText(anchor.getNickName());
		 
		 // The listeners are set again on each bind so they capture this row's anchor and holder
		 // rather than those of an earlier use of the recycled view.
		 holder.cancelAttentionView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends an unfollow request (third argument false) for this uid, with the mode-2
				// flag; on success the anchor is marked unfollowed and both buttons are shown
				// again.
				new FollowRequest(context, viewMode == 2, false, anchor.getUid()) {
					@Override
					protected void onFollowResult(Boolean result) {
						if (result) {
							anchor.setFollowed(false);
							holder.cancelAttentionView.setVisibility(View.VISIBLE);
							holder.subscribeButton.setVisibility(View.VISIBLE);
						}
					}
				};
			}
		});
		 
		holder.subscribeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends a follow request; on success the subscribe button is removed, and the
				// cancel view is also removed only in modes 0 and 3 when isPlay is not "0".
				new FollowRequest(context, viewMode == 2, true, anchor.getUid()) {
					@Override
					protected void onFollowResult(Boolean result) {
						if (result) {
							anchor.setFollowed(true);
							holder.subscribeButton.setVisibility(View.GONE);
							if(viewMode != 2 && !anchor.getIsPlay().equals("0") && viewMode != 1){
								holder.cancelAttentionView.setVisibility(View.GONE);
							}
							
						}
					}
				};
			}
		});
		
		//设置头衔
		if(viewMode == 3)
		{
			// The badge title appears only in mode 3 and is hidden in every other mode, so
			// recycled rows do not keep it.
			holder.nicknameSignText.setVisibility(View.VISIBLE);
			holder.nicknameSignText.setText(anchor.getBadgeTitle());
		}else
		{
			holder.nicknameSignText.setVisibility(View.GONE);
		}
		
		
		
		return convertView;
	}
	
	/**
	 * Applies the same skip-three rule as the constructor; null or three or fewer anchors leave
	 * the list empty and the list shows no rows.
	 */
	public void setAnchors(ArrayList<Anchor> anchors){
		this.anchors = anchors;
		this.visibleAnchors.clear();
		if(this.anchors != null && this.anchors.size() > 3)
		{
			for(int i=0;i<this.anchors.size();i++)
			{
				Anchor anchor = this.anchors.get(i);
				if(i >= 3)visibleAnchors.add(anchor);
			}
		}
		notifyDataSetChanged();
	}

	private void loadAvatar(ImageView avatarView, final String imageUrl) {
		// Passes no loading listener; the configured options handle the placeholder and failure
		// images.
		imageLoader.displayImage(imageUrl, avatarView, displayOptions, null);
	}
}
