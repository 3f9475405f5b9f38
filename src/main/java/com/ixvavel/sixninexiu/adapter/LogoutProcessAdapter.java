/*
 * Lists the steps of a logout process. Each step has a title, a content text whose range from
 * start to end is drawn in a dark colour, and a ProcessView whose connecting line is hidden on the
 * last step. Binding goes through the base adapter's convert hook, and every row uses one layout.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.LogoutProcessBean;
import com.ixvavel.sixninexiu.common.recycler.BaseRecyclerAdapter;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;
import com.ixvavel.sixninexiu.view.ProcessView;

import java.util.List;

public class LogoutProcessAdapter extends BaseRecyclerAdapter<LogoutProcessBean> {
    private int textColor;

    public LogoutProcessAdapter(List<LogoutProcessBean> mItems, Context context) {
        super(mItems, context);
        textColor = Color.parseColor("#1A1A1A");
    }

    @Override
    protected void convert(BaseViewHolder2 holder, int position, LogoutProcessBean item) {
        TextView title = (TextView) holder.findView(R.id.tv_title);
        ProcessView pv = (ProcessView) holder.findView(R.id.pv);
        TextView content = (TextView) holder.findView(R.id.tv_content);
        title.setText(item.getTitle());

        SpannableStringBuilder builder = new SpannableStringBuilder(item.getContent());
        // Only a positive end colours a span, and start and end must lie within the content or
        // setSpan throws; e.g. content "abcdef" with start 1 and end 3 colours "bc".
        if(item.getEnd()>0){
            ForegroundColorSpan blackSpan = new ForegroundColorSpan(textColor);
            builder.setSpan(blackSpan, item.getStart(), item.getEnd(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        content.setText(builder);

        // Hides the connector only on the last row, e.g. position 3 of four steps; the else branch
        // shows it again on a recycled row.
        if(position == getItems().size()-1){
            pv.setHideLine(true);
        }else{
            pv.setHideLine(false);
        }

    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.item_logout_process;
    }
}
