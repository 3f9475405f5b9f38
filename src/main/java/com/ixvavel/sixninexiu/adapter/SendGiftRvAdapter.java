/*
 * Shows selectable gift recipients. Each row has an avatar with a selection border, a stealth
 * placeholder image and a mic seat label. The border reflects item.isChecked(). The avatar reloads
 * only when the head image URL differs from the one stored on the view's tag. datas holds the same
 * list reference that was passed to the base adapter.
 */
package com.ixvavel.sixninexiu.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class SendGiftRvAdapter extends BaseQuickAdapter<MoreVoiceUserInfo, BaseViewHolder> {

    private List<MoreVoiceUserInfo> datas;

    public SendGiftRvAdapter(int layoutResId, @androidx.annotation.Nullable ArrayList<MoreVoiceUserInfo> data) {
        super(layoutResId, data);
        this.datas = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, MoreVoiceUserInfo item) {
        // Unchecked rows get a zero-width white border. Checked rows get a 1dp border in the
        // selection color. Both cases are set so recycled views lose stale highlights.
        if (!item.isChecked()) {
            ((CircularImageView) helper.getView(R.id.gift_head_img)).setBorderColor(mContext.getResources().getColor(R.color.white));
            ((CircularImageView) helper.getView(R.id.gift_head_img)).setBorderWidth(0);
        } else {
            ((CircularImageView) helper.getView(R.id.gift_head_img)).setBorderColor(mContext.getResources().getColor(R.color.public_selece_textcolor));
            ((CircularImageView) helper.getView(R.id.gift_head_img)).setBorderWidth(CommonUtils.dpToPx(NineShowApplication.appContext, 1.0F));
        }

        ImageView headView = (CircularImageView) helper.getView(R.id.gift_head_img);
        // The tag remembers the last head image URL, so rebinding the same recipient skips the
        // load. Stealth users get the mystery icon, but their URL is still stored as the key.
        Object tag = headView.getTag();
        if (tag == null || !tag.equals(item.getHeadimage())){
            if (item.getIsStealth() == 1) {
                headView.setImageResource(R.drawable.mystery_head_icon);
            } else {
                NineShowApplication.displayImage(headView, item.getHeadimage());
            }
            headView.setTag(item.getHeadimage());
        }

        // A null or empty mic number shows "空", "0" shows "主" for the host seat, and any other
        // value is shown as is, so "3" shows "3".
        if (TextUtils.isEmpty(item.getMicNum())) {
            helper.setText(R.id.dst_serial, "空");
        } else if (item.getMicNum().equals("0")) {
            helper.setText(R.id.dst_serial, "主");
        } else {
            helper.setText(R.id.dst_serial, "" + item.getMicNum());
        }
    }
}
