/*
 * Supplies MarqueeFactory with text views for plain string notices, inflating the notice_item
 * layout once per string and setting that string as its text.
 */
package com.ixvavel.sixninexiu.view.marqueetextview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

public class NoticeMarqueeFactory extends MarqueeFactory<TextView, String> {

    private LayoutInflater inflater;

    public NoticeMarqueeFactory(Context context) {
        super(context);

        inflater = LayoutInflater.from(context);
    }

    @Override
    public TextView createView(String data) {
        // Inflated with no parent, so the layout root's own layout params are not applied here.
        TextView tv = (TextView) inflater.inflate(R.layout.notice_item, null);
        tv.setText(data);
        return tv;
    }
}
