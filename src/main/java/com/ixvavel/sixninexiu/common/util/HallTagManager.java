/*
 * Builds hall tab tags from a string-array resource, one tag per entry, with its array position as
 * tagId. Each getTags call adjusts them in place on the shared hallTags list. Tags 2 and 4 get
 * labels that depend on the message-tab tip flag, tag 1 can be renamed, and the radio tag is
 * dropped in hall mode 0.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.HallTag;
import com.ixvavel.sixninexiu.common.ConfigStore;
import com.ixvavel.sixninexiu.constants.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class HallTagManager {

	private Context context;
	public List<HallTag> hallTags = null;

	public HallTagManager(Context context) {
		this.context = context;
		initTags();
	}
	
	/**
	 * 修改第二个标签的名字
	 */
	private void setSecondTagName(String name)
	{
		if(!TextUtils.isEmpty(name))
		{
			if(hallTags != null && hallTags.size()>3)
				hallTags.get(1).tagName = name;
		}
	}

	/**
	 * Appends to any existing list, so a second call adds a second full set of tags.
	 */
	public void initTags() {
		if (hallTags == null)
			hallTags = new ArrayList<HallTag>();
		HallTag tag;
		String[] as =context.getResources().getStringArray(R.array.hall_tags);
		for (int i = 0; i<as.length;i++) {
			tag = new HallTag();
			tag.tagName = as[i];
			tag.tagId = i;
			hallTags.add(tag);
		}
	}

	/**
	 * Localizing and renaming use fixed positions, so they run before the removal shifts them.
	 * tagId keeps the resource position even after a tag is removed.
	 */
	public List<HallTag> getTags(String name) {
		localizeTags();
		setSecondTagName(name);
		removeRadioTag();
		return hallTags;
	}

	/**
	 * Needs at least five tags, since it writes positions 2 and 4.
	 */
	private void localizeTags() {
		if (hallTags != null) {
			if (ConfigStore.getInstance().isMsgTabTips()) {
				hallTags.get(2).tagName = "pk&•";
				hallTags.get(4).tagName = "新人&•";
			}else {
				hallTags.get(2).tagName = "pk";
				hallTags.get(4).tagName = "新人";
			}
		}
	}

	/**
	 * 去电台
	 */
	private void removeRadioTag() {
		if (hallTags != null && AppConstants.hallTagMode == 0) {
			int nums = -1;
			for (int i =0;i<hallTags.size();i++){
				if (TextUtils.equals(hallTags.get(i).tagName,"电台")){
					nums = i;
					break;
				}
			}
			if (nums!=-1)
			hallTags.remove(nums);
		}
	}

	public String[] getTagNames(String name) {
		String[] mTagNames = null;
		List<HallTag> tags = getTags(name);
		if (tags != null) {
			mTagNames = new String[tags.size()];
			for (int i = 0; i < tags.size(); i++) {
				mTagNames[i] = tags.get(i).tagName;
			}
		}
		return mTagNames;
	}
}
