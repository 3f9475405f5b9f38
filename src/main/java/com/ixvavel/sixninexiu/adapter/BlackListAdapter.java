/*
 * Shows the user's block list as rows with avatar, nickname and a level icon. Rows for anchors
 * (isanchor not 0) also show live details when online and open the live room or the profile page
 * on tap. Each row's remove button goes through RemoveBlackClickListener and
 * RemoveBlackConfirmListener to the static deleteBlack. On a reply code of "200", deleteBlack
 * removes the entry from the same list object the adapter reads and sends empty message 0 to the
 * handler. The adapter, both listeners and the request callbacks share that list and handler by
 * reference.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BlackItem;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DateTimeUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.SwipeView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class BlackListAdapter extends BaseAdapter {
	/**
	 * May be null: getCount then reports 0, so the list never asks getView for a row and the
	 * direct get in getView is not reached.
	 */
	ArrayList<BlackItem> blackItems;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader = null;
    /**
     * Left package-private because RemoveBlackClickListener and RemoveBlackConfirmListener read it
     * directly from the adapter.
     */
    Context mContext;
    /**
     * Passed to deleteBlack, which sends it empty message 0 after a successful removal.
     */
    Handler mHandler;

	public BlackListAdapter(Context mContext, ArrayList<BlackItem> blackItems, Handler mHandler) {
		super();
		this.mContext = mContext;
		this.blackItems = blackItems;
		this.mHandler = mHandler;
        // Image options are built once here so every getView call reuses the same loader and
        // options.
        initImageLoader();
    }

    @Override
    public int getCount() {
        return blackItems == null ? 0 : blackItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so ids shift down by one for every row after a removed entry.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return blackItems == null ? null : blackItems.get(position);
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
    	BlackItemViewHolder holder;
    	// Declared final so the click listener below closes over this row's item rather than
    	// whatever the recycled view showed before.
    	final BlackItem item = blackItems.get(position);
    	 // A new row is inflated only when the list has no view to recycle; the view lookups are
    	 // cached in a holder stored as the tag, and recycled views reuse it.
    	 if (convertView == null) {
    		 holder = new BlackItemViewHolder();
             convertView= View.inflate(mContext, R.layout.blacklist_item, null);
             holder.swipeView = (SwipeView)convertView.findViewById(R.id.swipeView);
             holder.cancelBlackButton = (TextView)convertView.findViewById(R.id.cacel_black);
             holder.contentLayout = (LinearLayout)convertView.findViewById(R.id.context_layout);
             holder.levelView = (ImageView)convertView.findViewById(R.id.anthor_level);
             holder.anchorNameView = (TextView)convertView.findViewById(R.id.anchor_name);
             holder.onlineLayout = (LinearLayout)convertView.findViewById(R.id.ll_online);
             holder.subscribeLayout = (LinearLayout)convertView.findViewById(R.id.ll_subscribe_btn);
             holder.subscribeButton = (TextView)convertView.findViewById(R.id.ns_live_subscribe_btn);
             holder.startTimeView = (TextView)convertView.findViewById(R.id.anchor_start_time);
             holder.accountNumView = (TextView)convertView.findViewById(R.id.anchor_account_num);
             holder.avatarView = (CircularImageView) convertView.findViewById(R.id.ns_live_subscribe_avatar);
             convertView.setTag(holder);
         }else{
        	 holder = (BlackItemViewHolder)convertView.getTag();
         }
    	 // For a plain user the click listener is cleared explicitly, because a recycled row may
    	 // still carry an anchor's listener from an earlier bind; the level icon comes from wealth
    	 // level and uid.
    	 if(item.getIsanchor() == 0){//用户
    		 holder.onlineLayout.setVisibility(View.GONE);
    		 holder.contentLayout.setOnClickListener(null);
    		 CommonUtils.setLevelIcon(""+item.getWealthlevel(), holder.levelView,""+item.getUid(),mContext);
    	 }else{//主播
    		 // For an online anchor (status 1), the live duration is shown after the "开播" prefix,
    		 // with the user count beside it; other statuses hide that block.
    		 if(item.getStatus() == 1){//在线主播
    			 holder.onlineLayout.setVisibility(View.VISIBLE);
    			 holder.startTimeView.setText("开播" + DateTimeUtils.formatDuration(item.getTimeLength()));
    			 holder.accountNumView.setText(item.getUsercount());
    		 }else{//离线主播
    			 holder.onlineLayout.setVisibility(View.GONE);
    		 }
    	     // Anchors take their level icon from credit level rather than wealth level.
    	     CommonUtils.setHostLevelIcon(""+item.getCreditlevel(),holder.levelView);
    		 holder.contentLayout.setOnClickListener(new View.OnClickListener() {
 				@Override
 				public void onClick(View v) {
 					// Status is read again at click time from the same item object, so the branch
 					// follows the item's value when tapped.
 					if(item.getStatus() == 1){//在线主播 直接跳到直播间
 						// Only room type, status, rid, poster and avatar are copied into the
 						// AnchorInfo; the same head image fills both avatar fields.
 						AnchorInfo anchorInfo = new AnchorInfo();
		            	anchorInfo.setRoomType(item.getRoom_type());
		            	anchorInfo.setStatus(item.getStatus());
		            	anchorInfo.setRid(item.getRid());
		            	anchorInfo.setPhonehallposter(item.getPhonehallposter());
		            	anchorInfo.setHeadimage(item.getHeadimage());
		            	anchorInfo.setHeadimage120(item.getHeadimage());
		            	CommonUtils.enterAnchorRoom(mContext, anchorInfo);
 					}else{//离线主播 跳到用户个人信息页面
		            	PersonalInforActivity.start(mContext, true, item.getUid());
 					}
 				}
 			});
    	 }
    	 // While loading, for an empty uri or on failure, the placeholder drawable from
    	 // initImageLoader is shown instead.
    	 imageLoader.displayImage(item.getHeadimage(), holder.avatarView, displayOptions, null);
    	 holder.anchorNameView.setText(item.getNickName());
      	// Swiping is turned off and the subscribe layout is reused as the always-visible
      	// remove-from-list button.
      	holder.swipeView.setCanSwipe(false);
      	holder.subscribeLayout.setVisibility(View.VISIBLE);
      	// A fresh listener is built on every bind and captures the position at bind time, which
      	// deleteBlack later uses as the index to remove.
      	holder.subscribeLayout.setOnClickListener(new RemoveBlackClickListener(this,position));
        return convertView;
    }
    private void initImageLoader() {
    	// 使用DisplayImageOption.Builder()创建DisplayImageOptions 
       imageLoader = NineShowApplication.getImageLoader();    
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and IN_SAMPLE_INT decodes
        // at an integer downscale, both to cut bitmap memory for the small avatars.
        displayOptions = 
    		new DisplayImageOptions.Builder()  
    			.bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnLoading(R.drawable.anthor_moren)
        		.showImageOnFail(R.drawable.anthor_moren)
        		.showStubImage(R.drawable.anthor_moren)
        		.cacheInMemory()
        		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        		.build();        
        	}
    /**
     * 更新数据信息
     */
    public void setBlackItems(ArrayList<BlackItem>  blackItems){
    	// Only the reference is swapped; the list view redraws only after notifyDataSetChanged is
    	// called.
    	this.blackItems = blackItems;
    }
    /**
     * 删除黑名单用户
     */
    public static void deleteBlack(final int position,final ArrayList<BlackItem>  blackItems,final Handler mHandler){
    	// Without a logged-in user, a toast is shown and no request is sent.
    	if(null==NineShowApplication.currentUser){
        	ToastUtils.showToast(NineShowApplication.appContext,"请先登录！");
            return ;
        }
    	NSAsyncHttpClient mAsyncHttpClient = NSAsyncHttpClient.getInstance();
    	NSRequestParams requestParams = new  NSRequestParams();
    	// The position must still index the same entry in blackItems when the confirm dialog is
    	// accepted, because it picks the dstuid here and the entry removed on success.
    	requestParams.put("dstuid", blackItems.get(position).getUid());
    	// Signed POST; the result is handled in the text response callbacks below.
    	mAsyncHttpClient.postSigned("https://api.liveshow.example/tcmsg/tim/delBlackStaus",requestParams,new TextHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode,Header[] headers, String responseString) {
				// A null body is treated as a server error and shown as a toast.
				if(null!=responseString)
				{
					try {
						JSONObject json = new JSONObject(responseString);
						// optString yields an empty string when "code" is missing, so none of the
						// branches below match and nothing is shown.
						String code = json.optString("code");
						Logger.logError("LiveUtil", "responseString="+responseString);
						// Only "200" changes state: the entry at position is removed from the
						// shared list and message 0 tells the handler's owner. "4403" and "400"
						// only show a toast, and other codes do nothing.
						if("200".equals(code))
						{
							CommonUtils.showCustomToast("移出成功！");
							blackItems.remove(position);
							mHandler.sendEmptyMessage(0);
						}else if("4403".equals(code))
						{
							CommonUtils.showCustomToast("用户不存在！");
						}else if("400".equals(code))
						{
							CommonUtils.showCustomToast("操作失败！");
						}
					} catch (Exception e) {
						// A body that is not valid JSON ends here with only a stack trace, and the
						// user sees nothing.
						e.printStackTrace();
					}
				}else
				{
					CommonUtils.showCustomToast("服务端异常！");
				}
			}

			@Override
			public void onFailure(int statusCode,Header[] headers, String responseString,Throwable throwable) {
				
			}
    		
    	});
    }
    /**
     * 设置用户黑名单状态
     */
    public static void setBlackStatus(final int type,final int position,final ArrayList<BlackItem>  blackItems,final Handler mHandler){
    	// Same login check, list removal and handler message as deleteBlack, but sent as a signed
    	// GET with uid and the caller's type value.
    	if(null==NineShowApplication.currentUser){
        	ToastUtils.showToast(NineShowApplication.appContext,"请先登录！");
            return ;
        }
    	NSAsyncHttpClient mAsyncHttpClient = NSAsyncHttpClient.getInstance();
    	NSRequestParams requestParams = new  NSRequestParams();
    	requestParams.put("uid", blackItems.get(position).getUid());
    	requestParams.put("type", type);
    	mAsyncHttpClient.getSigned("https://api.liveshow.example/user/setBlack",requestParams,new TextHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode,Header[] headers, String responseString) {
				if(null!=responseString)
				{
					try {
						JSONObject json = new JSONObject(responseString);
						String code = json.optString("code");
						Logger.logError("LiveUtil", "responseString="+responseString);
						// On "200" the entry at position is removed and the handler is sent
						// message 0, as in deleteBlack.
						if("200".equals(code))
						{
							CommonUtils.showCustomToast("移出成功！");
							blackItems.remove(position);
							mHandler.sendEmptyMessage(0);
						}else if("4403".equals(code))
						{
							CommonUtils.showCustomToast("用户不存在！");
						}else if("400".equals(code))
						{
							CommonUtils.showCustomToast("操作失败！");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else
				{
					CommonUtils.showCustomToast("服务端异常！");
				}
			}

			@Override
			public void onFailure(int statusCode,Header[] headers, String responseString,Throwable throwable) {
				
			}
    		
    	});
    }
    /**
     * Caches the row's child views so that recycled rows skip findViewById.
     */
    class BlackItemViewHolder{
    	SwipeView swipeView;
    	TextView cancelBlackButton;
    	LinearLayout contentLayout;//内容布局
    	ImageView levelView;
    	CircularImageView avatarView;//头像
    	TextView anchorNameView;//主播名
    	LinearLayout onlineLayout;
    	LinearLayout subscribeLayout;
    	TextView subscribeButton;
    	TextView startTimeView;
    	TextView accountNumView;
    }
}
