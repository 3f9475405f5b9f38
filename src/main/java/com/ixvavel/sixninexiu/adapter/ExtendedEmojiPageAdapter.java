/*
 * Supplies one page of up to twenty faces plus a trailing delete cell, taken from the first face
 * set or, when isPak is true, from the second set. Second-set faces sit after the first set in
 * LiveFaceResourcesAll. Their indexes are therefore shifted by the first set's length, and their
 * tag numbers by 87.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.IxvaVelApiUrls;

import java.util.ArrayList;

public class ExtendedEmojiPageAdapter extends BaseAdapter {


	private ArrayList<Integer> faceIndexes;
	private ArrayList<String> faceTags;
	public Context context;
	
	public ExtendedEmojiPageAdapter(Context c, int page, boolean isPak) {
		this.context = c;
		faceIndexes = new ArrayList<Integer>();
		faceTags = new ArrayList<String>();
		int maxCount = IxvaVelApiUrls.LiveFaceResourcesFirst.length;
		if(isPak){
			maxCount = IxvaVelApiUrls.LiveFaceResourcesSecond.length;
		}
		for (int i = page * 20; i < (page + 1) * 20 && i < maxCount; i++) {
			// For isPak page 0, i = 0 yields index LiveFaceResourcesFirst.length and tag
			// [#imgface88#]. For the first set, page 1 starts at index 20 with tag [#imgface21#].
			faceIndexes.add((isPak?IxvaVelApiUrls.LiveFaceResourcesFirst.length:0) + i);
			faceTags.add("[#imgface" + (i + 1 + (isPak?87:0)) + "#]");
		}
	}

	@Override
	public int getCount() {
		return faceIndexes.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		if (position == faceIndexes.size()) {
			return "";
		}
		return faceTags.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position -1 and the delete cell both give id 0.
		if (position == faceIndexes.size() || position == -1) {
			return 0;
		}
		return faceIndexes.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = null;
		if (convertView == null) {
			imageView = new ImageView(context);
			// Cells are a fixed 30dp square, and the drawable is stretched to fill it.
			int size = CommonUtils.dpToPx(context, 30);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView = imageView;
		} else {
			imageView = (ImageView) convertView;
		}

		if (position == faceIndexes.size()) {
			imageView.setImageResource(R.drawable.live_face_del);
		} else {
			imageView.setImageResource(IxvaVelApiUrls.LiveFaceResourcesAll[faceIndexes.get(position)]);
		}
		return convertView;
	}

}
