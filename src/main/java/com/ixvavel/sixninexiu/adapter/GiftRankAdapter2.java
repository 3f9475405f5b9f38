/*
 * Shows a list of AnchorInfo entries as rows, each with a count, a nickname and an image loaded by
 * URL, reusing rows through a small view holder. The list can be swapped at any time with
 * setAnchors, which also refreshes the view.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;

import java.util.List;

public class GiftRankAdapter2 extends BaseAdapter {
    private Context context;//上下文环境对象
    private List<AnchorInfo> anchors = null;
    
    public GiftRankAdapter2(Activity context,List<AnchorInfo> anchors) {
        super();
        this.context = context;
        this.anchors = anchors;
    } 
    
    /**
     * Replaces the backing list by reference and asks the list view to rebind.
     */
    public void setAnchors(List<AnchorInfo> anchors){
    	this.anchors = anchors;
    	notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
    	// A null or empty list counts as zero rows, so getView is never called for it.
    	if(anchors != null && anchors.size() > 0){
    		return anchors.size() ;
    	}else{
    		return 0 ;
    	}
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
    public View getView(int position, View mView, ViewGroup parent) {
    	// Rows reuse recycled views through GiftRankViewHolder, so findViewById runs only when a
    	// row is first inflated.
    	AnchorInfo anchor = anchors.get(position);
    	GiftRankViewHolder holder ;
        if(mView == null){
        	holder = new GiftRankViewHolder();
        	mView = LayoutInflater.from(context).inflate(R.layout.gift_rank_list_item_layout, null);
        	holder.rankText = (TextView)mView.findViewById(R.id.iv_gift_rank);
        	holder.giftImage = (ImageView)mView.findViewById(R.id.iv_gift_img);
        	holder.nameText = (TextView)mView.findViewById(R.id.tv_name);
        	mView.setTag(holder);
        }else{
        	holder = (GiftRankViewHolder)mView.getTag();
        }
        holder.nameText.setText(anchor.getUsercount());
        holder.rankText.setText(anchor.getNickname());
        loadImage(holder.giftImage, anchor.getImage());
        return mView;
    }
    
	class GiftRankViewHolder {
		public TextView rankText ; 
        public TextView nameText ; 
        public ImageView giftImage ; 
	}
	
	/**
	 * Loads the image through the application's shared image display helper.
	 */
	private void loadImage(ImageView imageView, String iconPath) {
		NineShowApplication.displayImage(imageView, iconPath);
	}
}
