/*
 * Builds one styled line of text per history record. The time is cut after the minutes and
 * coloured. Type 1 adds the zodiac text followed by a single icon, or by coloured inner and outer
 * names each followed by its icon. Type 2 adds the cupid text, the winner's name and its icon.
 * Each icon is drawn over a 5-character "image" placeholder by VerticalCenterImageSpan.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.ZodiacHistoryItem;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.view.VerticalCenterImageSpan;

import java.util.ArrayList;

public class ZodiacHistoryAdapter extends BaseAdapter{
	private ArrayList<ZodiacHistoryItem> items;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Indexed by id minus 1, so ids start at 1 and the array must hold at least as many entries as
	 * the largest inner or outer id.
	 */
	private int[] icons;
	/**
	 * Any value other than 1 or 2 makes getView set no text on the row.
	 */
	private int historyType = 1 ; //1生肖历史记录  2丘比特精灵历史记录
	
	public ZodiacHistoryAdapter(Context ct, ArrayList<ZodiacHistoryItem> items, LayoutInflater inflater, int[] icons) {
		this.items = items;
		this.inflater = inflater;
		this.context = ct;
		this.icons = icons;
	}
	public ZodiacHistoryAdapter(Context ct, ArrayList<ZodiacHistoryItem> items, LayoutInflater inflater, int[] icons, int type) {
		this(ct, items, inflater,icons);
		this.historyType = type;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZodiacHistoryViewHolder holder;
		if(null == convertView){
			holder = new ZodiacHistoryViewHolder();
			convertView = inflater.inflate(R.layout.zodiac_history_pop_item, null);
			holder.textView = (TextView)convertView.findViewById(R.id.zodiac_history_pop_item_tv);
			convertView.setTag(holder);
		}else{
			holder = (ZodiacHistoryViewHolder)convertView.getTag();
		}
		ZodiacHistoryItem chi = items.get(position);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		// The time must contain ':'. "12:30:45" becomes "12:30", and without a colon lastIndexOf
		// gives -1 and substring throws.
		String time = chi.getTime().substring(0, chi.getTime().lastIndexOf(":"));//去掉秒
		int lenTime = time.length();
		ssb.append(time);
		ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.zodiac_history_time)), 0, lenTime, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		if(historyType == 1){
			String content = " "+context.getResources().getString(R.string.zodiac_history_content);
			int lenContent = content.length();
			// append returns the builder, so the span covers exactly the newly added text from
			// lenTime to lenTime+lenContent.
			ssb.append(content).setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.zodiac_history_black)), lenTime, lenTime+lenContent,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			int length = lenTime + lenContent;
			// Outer ids 13 and 14 show one icon with no names; every other record shows the inner
			// name and icon, then the outer name and icon.
			if(chi.getOuter_id() == 13 || chi.getOuter_id() == 14){
				String name = "image";
				// The span ends at length+5 because "image" is 5 characters, and the image span
				// draws in place of those characters.
				ssb.append(name).setSpan(new VerticalCenterImageSpan(context, icons[chi.getOuter_id()-1], 1), length, length+5,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}else{
				String innerName = chi.getInner_name();
				ssb.append(innerName).setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.zodiac_history_red)), length, length+innerName.length(),  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				String name = "image";
				ssb.append(name).setSpan(new VerticalCenterImageSpan(context, icons[chi.getInner_id()-1], 1), length+innerName.length(), length+innerName.length()+5,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				// The current builder length equals length+innerName.length()+5 here, so the next
				// span starts right after the inner icon.
				int sl = ssb.toString().length();
				String outerName = chi.getOuter_name();
				ssb.append(outerName).setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.zodiac_history_red)), sl,sl+outerName.length(),  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				int sl2 = ssb.toString().length();
				String name2 = "image";
				ssb.append(name2).setSpan(new VerticalCenterImageSpan(context, icons[chi.getOuter_id()-1], 1), sl2, sl2+5,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			holder.textView.setText(ssb);
		}else if(historyType == 2){//丘比特精灵历史记录
			String content = " "+context.getResources().getString(R.string.cupid_history_content);
			int lenContent = content.length();
			ssb.append(content).setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.zodiac_history_black)), lenTime, lenTime+lenContent,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			int length = lenTime + lenContent;
			String winName = chi.getWinName();
			ssb.append(winName).setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.zodiac_history_red)), length, length+winName.length(),  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			String name = "image";
			// The cupid icon comes from getCupidSpiritIcon, not from the icons array.
			ssb.append(name).setSpan(new VerticalCenterImageSpan(context, CommonUtils.getCupidSpiritIcon(chi.getWinId()), 1), length+winName.length(), length+winName.length()+5,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.textView.setText(ssb);
		}
		return convertView;
	}
	class ZodiacHistoryViewHolder{
		private TextView textView; 
	}
}
