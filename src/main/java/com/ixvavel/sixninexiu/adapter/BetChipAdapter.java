/*
 * Feeds a list of chip choices into an AdapterView, each row showing an icon plus a name followed
 * by a coloured amount label. getView reuses rows through a ChipViewHolder stored in the row's tag
 * and sets the icon from the chip's image resource. It then passes the text to bindChipText, which
 * builds the label with formatChipValue.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.view.game.CupidView;

import java.util.List;

public class BetChipAdapter extends BaseAdapter {
    private List<CupidView.ChipInfo> chips;
    private Context context;

    public BetChipAdapter(Context context, List<CupidView.ChipInfo> chips) {
        this.context = context;
        this.chips = chips;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the framework never asks getView, which reads the list
        // without a null check, for a row.
        return chips == null ? 0 : chips.size();
    }

    @Override
    public CupidView.ChipInfo getItem(int position) {
        return chips == null ? null : chips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row that arrives as convertView already carries a holder in its tag from the inflate
        // branch below, so findViewById runs only once per row view.
        ChipViewHolder viewHolder = null;
        CupidView.ChipInfo info = chips.get(position);
        if (convertView != null) {
            viewHolder = (ChipViewHolder) convertView.getTag();
        } else {
            viewHolder = new ChipViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_beton_list_item, null);
            viewHolder.chipIcon = (ImageView) convertView.findViewById(R.id.iv_chip_icon);
            viewHolder.chipDesc = (TextView) convertView.findViewById(R.id.tv_chip_desc);
            convertView.setTag(viewHolder);
        }

        viewHolder.chipIcon.setImageResource(info.imageRes);
        bindChipText(viewHolder.chipDesc, info);

        return convertView;
    }

    private void bindChipText(TextView chipDesc, CupidView.ChipInfo info) {
        // 名称 + " " + 金额，金额部分着色
        SpannableStringBuilder ssb = new SpannableStringBuilder(info.name + " " + formatChipValue(info.amount));
        // The colour span starts after the name and the single space. For name "A" and amount 1000
        // the text is "A 1千", and the span covers indices 2 to 4.
        int contentSpan = info.name.length() + 1;
        int contentSpanEnd = ssb.length();

        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), contentSpan, contentSpanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        chipDesc.setText(ssb);
    }

    private String formatChipValue(int amount) {
        // Four exact amounts map to short labels: 100, 1000, 10000 and 100000. Any other amount
        // gets the same label as 100.
        if (amount == 100) {
            return "1百";
        } else if (amount == 1000) {
            return "1千";
        } else if (amount == 10000) {
            return "1万";
        } else if (amount == 100000) {
            return "10万";
        } else {
            return "1百";
        }
    }

    class ChipViewHolder {
        private ImageView chipIcon;
        private TextView chipDesc;
    }
}
