/*
 * Binds "praised me" notices showing the sender's avatar, nickname, content, subject image and
 * time. What the subject area shows and opens depends on the type: 4 starts VideoShowActivity with
 * a one-item video list, 3 starts AnchorVideoInfoActivity with the video info in a bundle, 1 hides
 * the comment area, and 0 shows comment text taken from the subject title and opens the dynamic
 * detail page. The avatar always opens the sender's profile. addPraises and clearPraises change
 * the caller's list in place and refresh.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AnchorVideoInfoActivity;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.PraiesMeBean.PraiesMe;
import com.ixvavel.sixninexiu.common.util.TextFormatter;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.fragment.VideoInfoFragment;
import com.ixvavel.sixninexiu.fragment.AnchorDynamicDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PraiseMeAdapter extends BaseAdapter {
	private Context context;
	private List<PraiesMe> praises;
	private DisplayImageOptions displayOptions;
	private TextFormatter textFormatter;
	public PraiseMeAdapter(Context context, List<PraiesMe> praises) {
		super();
		this.context = context;
		this.praises = praises;
		displayOptions = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showStubImage(R.drawable.anthor_moren).showImageForEmptyUri(R.drawable.anthor_moren)
			.showImageOnFail(R.drawable.anthor_moren).showImageOnLoading(R.drawable.anthor_moren).cacheInMemory()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		textFormatter = TextFormatter.getInstance();
	}
	
	@Override
	public int getCount() {
		// A null list shows no rows.
		return praises == null?0:praises.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are looked up by position only; getItem and getItemId carry no data for this
		// adapter.
		final PraiesMe praiseMe = praises.get(position);
		ViewHolder vh;
		View view;
		// Views are looked up once per inflated row and cached in its tag.
		if(convertView==null){
			vh = new ViewHolder();
			 view = View.inflate(this.context, R.layout.ns_dynamic_praise_me_item, null);
			 vh.contentText = (TextView)view .findViewById(R.id.tv_content);
			 vh.operationText = (TextView) view.findViewById(R.id.tv_operation);
			 vh.infoImage = (ImageView) view.findViewById(R.id.iv_info);
			 vh.commentLayout = (LinearLayout) view.findViewById(R.id.ll_comment);
			 vh.infoTitle = (TextView) view.findViewById(R.id.tv_info_title);
			 vh.timeText = (TextView) view.findViewById(R.id.tv_time);
			 vh.titleText = (TextView) view.findViewById(R.id.tv_title);
			 vh.userIcon = (CircularImageView) view.findViewById(R.id.user_icon);
			 vh.commentText = (TextView) view.findViewById(R.id.tv_comment);
			 vh.commentBody = (LinearLayout) view.findViewById(R.id.ll_comment_body);
			 view.setTag(vh);
		}else{
			view = convertView;
			vh = (ViewHolder) convertView.getTag();
		}
		// The content text is never shown in these rows.
		vh.contentText.setVisibility(View.GONE);
		// Prefixing an empty string turns a null value into the text "null" rather than passing
		// null to setText.
		vh.operationText.setText(""+praiseMe.getContent());
		vh.titleText.setText(""+praiseMe.getNickname());
		// The avatar and the subject image share one placeholder setup for loading, empty URL and
		// failure.
		NineShowApplication.displayImage(vh.userIcon, praiseMe.getHeadimage(), displayOptions);
		NineShowApplication.displayImage(vh.infoImage, praiseMe.getSubjectImg(), displayOptions);
		// An empty add time clears the time, so a recycled view drops the previous row's time.
		if(!TextUtils.isEmpty(praiseMe.getAddtime())){
			vh.timeText.setText(praiseMe.getAddtime());
		}else{
			vh.timeText.setText("");
		}
		vh.commentBody.setOnClickListener(null);
		if(praiseMe.getType() == 4){
			vh.commentLayout.setVisibility(View.GONE);
			vh.infoTitle.setText(praiseMe.getSubjectTitle());
			if(praiseMe.getVideoInfo()!=null&&this.context!=null){
				// Click handlers are set only for some types; the handler is cleared above for
				// every row first.
				vh.commentBody.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The activity receives a list holding only this one video under
						// live_show_data, along with an id of "0".
						ArrayList videoInfos = new ArrayList<>();
						videoInfos.add(praiseMe.getVideoInfo());
						Intent intent = new Intent();
						intent.putExtra("id", "0");
						intent.putExtra("live_show_data", videoInfos);
						intent.setClass(PraiseMeAdapter.this.context, VideoShowActivity.class);
						PraiseMeAdapter.this.context.startActivity(intent);
					}
				});	
			}
		}else if(praiseMe.getType() == 3){
			vh.commentLayout.setVisibility(View.GONE);
			vh.infoTitle.setText(praiseMe.getSubjectTitle());
			if(praiseMe.getMVInfo()!=null&&this.context!=null){
				vh.commentBody.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PraiseMeAdapter.this.context,AnchorVideoInfoActivity.class);
						// The fragment class to host is passed as an extra, and the video info
						// goes inside a nested bundle.
						intent.putExtra("CLASSFRAMENT", VideoInfoFragment.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("videoInfo", praiseMe.getMVInfo());
						intent.putExtra("bundle", bundle);//整个Bundle传输
						PraiseMeAdapter.this.context.startActivity(intent);
					}
				});	
			}
		}else if (praiseMe.getType() == 1) {
			vh.commentLayout.setVisibility(View.GONE);
		}else if(praiseMe.getType()==0){
			vh.commentLayout.setVisibility(View.VISIBLE);
			try {
				// The subject title may be a JSON object with a content field. For example,
				// {"content":"hi"} shows hi, while a plain title hi fails to parse and falls
				// through to the catch, which also shows hi. A JSON object without that field
				// shows empty text.
				JSONObject j = new JSONObject(praiseMe.getSubjectTitle());
				SpannableStringBuilder content = new SpannableStringBuilder(j.optString("content"));
				vh.commentText.setText(textFormatter.replaceCommentFaces(content));
			} catch (Exception e) {
				SpannableStringBuilder content = new SpannableStringBuilder(praiseMe.getSubjectTitle());
				vh.commentText.setText(textFormatter.replaceCommentFaces(content));
			}
			// A comment that is blank after trimming gets a white background.
			if(TextUtils.isEmpty(vh.commentText.getText().toString().trim())){
				vh.commentLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
			}
			vh.commentBody.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(praiseMe.getDynamicInfo() != null){
						Intent intent = new Intent(PraiseMeAdapter.this.context,SubPageActivity.class);
						intent.putExtra("CLASSFRAMENT", AnchorDynamicDetailFragment.class);
						Bundle bundle = new Bundle();
						// The dynamic id is parsed to a long, and type 0 is passed with it.
						bundle.putLong("id", Long.parseLong(praiseMe.getDynamicInfo().getDynamicid()));
						bundle.putInt("type", 0);
						intent.putExtras(bundle);//整个Bundle传输
						PraiseMeAdapter.this.context.startActivity(intent);
					}else{
						ToastUtils.showMessage("该条动态不存在或已删除");
					}
				}
			});	
		}
		
		vh.userIcon.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(praiseMe==null){
					return;
				}
				// An isAnchor value of 1 opens the profile as an anchor's page.
				PersonalInforActivity.start(context, praiseMe.getIsAnchor()==1, praiseMe.getUid());
			}
		});
		return view;
	}

	
	class ViewHolder{
		public TextView titleText;
		public TextView contentText;
		public TextView operationText;
		public CircularImageView userIcon;
		public ImageView infoImage;
		public TextView infoTitle;
		public TextView timeText;
		public TextView commentText;
		public LinearLayout commentLayout;
		public LinearLayout commentBody;
	}
	
	/**
	 * Appends to the list passed to the constructor.
	 */
	public void addPraises(List<PraiesMe> praiseMe){
		this.praises.addAll(praiseMe);
		notifyDataSetChanged();
	}
	
	public void clearPraises(){
		this.praises.clear();
		notifyDataSetChanged();
	}
}
