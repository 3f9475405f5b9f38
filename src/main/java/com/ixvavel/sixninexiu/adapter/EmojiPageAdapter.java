/*
 * Supplies one page of a face-picker grid. Page n holds face indexes 20n to 20n+19, cut short at
 * the end of LiveFaceResourcesFirst, plus a final delete cell. getItem gives each face's tag text
 * and getItemId its index, and getView shows its drawable from LiveFaceResourcesAll.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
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

public class EmojiPageAdapter extends BaseAdapter {

	private ArrayList<Integer> faceIndexes;
	private ArrayList<String> faceTags;
	public Context context;

	public EmojiPageAdapter(Context c, int page) {
		this.context = c;
		faceIndexes = new ArrayList<Integer>();
		faceTags = new ArrayList<String>();
		int maxCount = IxvaVelApiUrls.LiveFaceResourcesFirst.length;

		for (int i = page * 20; i < (page + 1) * 20 && i < maxCount; i++) {
			faceIndexes.add(i);
			faceTags.add("[#imgface" + (i + 1) + "#]");
		}

	}

	@Override
	public int getCount() {
		// The extra position after the faces is the delete cell; getItem returns an empty string
		// and getItemId returns 0 for it.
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

			int faceSize = CommonUtils.dpToPx(context, 12);
			// The context is cast to Activity, so this adapter must be built with one. Cells are
			// sized for seven columns with eight 12dp gaps: a 1080-pixel screen at 3 pixels per dp
			// gives (1080 - 288) / 7 = 113 pixels, with padding 113 / 7 = 16.
			int screenWidth = CommonUtils.getScreenWidth((Activity) context);
			int size = (screenWidth - (faceSize * 8)) / 7;

			int facePadding = size / 7;
			imageView.setPadding(facePadding, facePadding, facePadding,
					facePadding);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			convertView = imageView;
		} else {
			imageView = (ImageView) convertView;
		}

		if (position == faceIndexes.size()) {
			imageView.setImageResource(R.drawable.live_face_del);
		} else {
			imageView
					.setImageResource(IxvaVelApiUrls.LiveFaceResourcesAll[faceIndexes
							.get(position)]);
		}
		return convertView;
	}

}
