/*
 * Renders one row per permission entry: a description, an on/off label worked out live from
 * PermissionManager for the adapter's context, and a pink, non-underlined link. Tapping the link
 * opens AdvertiseActivity on the entry's rules URL. The base recycler adapter calls convert with
 * each item to fill its row.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.bean.PermissionInfo;
import com.ixvavel.sixninexiu.common.permissionhelper.PermissionManager;
import com.ixvavel.sixninexiu.common.recycler.BaseRecyclerAdapter;
import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

import java.util.List;

public class PermissionAdapter2 extends BaseRecyclerAdapter<PermissionInfo> {

    public PermissionAdapter2(List<PermissionInfo> items, Context context) {
        super(items, context);
    }

    @Override
    protected void convert(final BaseViewHolder2 holder, int position, PermissionInfo info) {

        TextView tvDesc = (TextView) holder.findView(R.id.tv_permission_desc);
        TextView tvSetting = (TextView) holder.findView(R.id.tv_permission_state);
        TextView tvLookRules = (TextView) holder.findView(R.id.tv_look_rules);

        tvDesc.setText(info.getDesc());
        // The check runs on every bind, so a grant made in system settings shows up once the row
        // is bound again.
        boolean hasPermission = PermissionManager.getInstance().hasPermission(context, info.getPermission());
        tvSetting.setText(hasPermission ? "已开启" : "去设置");

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The appends run before the arguments are evaluated, so builder.length() sees the full
        // text. The span starts at index 4, just past the four-character lead-in, and covers the
        // name and the trailing text.
        builder.append("查看详细").append(info.getName()).append("使用规则")
                .setSpan(new RuleLinkSpan(info.getUrl()), 4, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan would draw but never receive taps.
        tvLookRules.setMovementMethod(LinkMovementMethod.getInstance());
        tvLookRules.setText(builder);
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.item_permission_setting;
    }

    /**
     * This is a non-static inner class so onClick can use the adapter's context to start the
     * activity.
     */
    private class RuleLinkSpan extends ClickableSpan {

        private String url;
        public RuleLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View view) {
            Intent startIntent = new Intent(context, AdvertiseActivity.class);
            startIntent.putExtra("url",url);
            startIntent.putExtra("noShare", true);
            startIntent.putExtra("title", "隐私政策");
            context.startActivity(startIntent);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#FF638A"));
            ds.setUnderlineText(false);
        }
    }
}
