/*
 * Turns each string into a text view inflated from the true_love_notice_item layout, giving
 * MarqueeFactory the views it binds and shows; only the layout differs from the plain notice
 * factory.
 */
package com.ixvavel.sixninexiu.view.marqueetextview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

public class TrueLoveMarqueeFactory extends MarqueeFactory<TextView, String> {

    private LayoutInflater inflater;

    public TrueLoveMarqueeFactory(Context context) {
        super(context);

        inflater = LayoutInflater.from(context);
    }

    @Override
    public TextView createView(String data) {
        TextView tv = (TextView) inflater.inflate(R.layout.true_love_notice_item, null);
        tv.setText(data);
        return tv;
    }
}
