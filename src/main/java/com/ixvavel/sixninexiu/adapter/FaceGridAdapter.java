/*
 * Fills a grid with square face icons: one for each entry in faces, plus a final delete icon. Each
 * entry is an index into IxvaVelApiUrls.LiveFaceResourcesFirst. Every cell is a new ImageView of
 * size itemSize with one-eighth padding on each side.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.IxvaVelApiUrls;

import java.util.List;

public class FaceGridAdapter extends BaseAdapter {
	
	private List<Integer> faces;
	private Context context;
	private int itemSize;
	
	public FaceGridAdapter(Context context,List<Integer> faces,int itemSize) {
		this.context = context;
		this.faces = faces;
		this.itemSize = itemSize;
	}

	@Override
	public int getCount() {
		// Adds one cell for the delete icon; for example, 20 faces give 21 cells, with the delete
		// icon at position 20.
		return faces.size()+1;
	}

	@Override
	public Integer getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on every call, and convertView is not reused.
		ImageView view = new ImageView(context);
		view.setPadding(itemSize/8, itemSize/8, itemSize/8, itemSize/8);
		view.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
		if(position == getCount()-1){
			view.setImageResource(R.drawable.live_face_del);
		}else if(position <= faces.size()){
			int resource = faces.get(position);
			view.setImageResource(IxvaVelApiUrls.LiveFaceResourcesFirst[resource]);
		}
		return view;
	}

}
