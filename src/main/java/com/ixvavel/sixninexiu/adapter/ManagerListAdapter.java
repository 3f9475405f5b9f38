/*
 * Lists a user's room managers, each with an avatar, nickname, level icon and cancel button. Rows
 * come in two view types. When the headframe holds a real value, the avatar is wrapped in a
 * HeadBoxView that also loads the frame; other rows use the plain circular avatar. A tap on cancel
 * passes the row's uid and nickname to OnCancelListener. Avatars load through the shared
 * ImageLoader with a placeholder image, and each URL is kept as the image view's tag so the same
 * picture is not loaded twice.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MyManagerInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.HeadBoxView;

import java.util.List;

/**
 * 我的房管列表适配器
 */
public class ManagerListAdapter extends BaseAdapter {

    private Context context;
    private List<MyManagerInfo.DataBean.ListBean> managers;
    public ImageLoader imageLoader = null;
    public DisplayImageOptions displayOptions ;
    private OnCancelListener cancelListener;
    /**
     * Receives the uid and nickname of the manager whose cancel button was tapped.
     */
    public interface OnCancelListener {
        public void onCancel(String id,String name);
    }

    public ManagerListAdapter(Context context, List<MyManagerInfo.DataBean.ListBean> managers,OnCancelListener cancelListener) {

        this.context = context;
        this.managers = managers;
        imageLoader = NineShowApplication.getImageLoader();
        // RGB_565 and in-sample scaling reduce the memory each avatar uses. The same anthor_moren
        // drawable is shown while loading, for an empty URL and on failure.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .showStubImage(R.drawable.anthor_moren)
                .cacheInMemory()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        this.cancelListener = cancelListener;
    }

    @Override
    public int getCount() {
        return managers.size();
    }
    /**
     * With two types, the list view only hands getView a recycled row built for the same type.
     * That keeps holder.avatar or holder.headBox non-null for the branch that reads it.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    @Override
    public int getItemViewType(int position) {
        // Type 1 needs a headframe that is non-empty and not the literal string "false" or "null";
        // for example, a headframe of "null" gives type 0.
        if(!TextUtils.isEmpty(managers.get(position).getHeadframe())&&!managers.get(position).getHeadframe().equals("false")&&!managers.get(position).getHeadframe().equals("null")){
            return 1;
        }else{
            return 0;
        }
    }
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ManagerViewHolder holder = null;
        final MyManagerInfo.DataBean.ListBean manager = managers.get(position);
        if (convertView == null) {
            holder = new ManagerViewHolder();
            convertView = View.inflate(context,R.layout.ns_my_manager_item, null);
            CircularImageView civ = (CircularImageView) convertView.findViewById(R.id.ns_manager_avatar);
            // Type 0 keeps the circular view directly. Type 1 hands it to a new HeadBoxView, and
            // later binds reach it through getIv_head.
            if(type==0){
                holder.avatar=civ;
            }else{
                HeadBoxView headBoxView=new HeadBoxView(context);
                headBoxView.setHeadImage(civ);
                holder.headBox = headBoxView;
            }
            holder.nameView = (TextView)convertView.findViewById(R.id.manager_name);
            holder.levelIcon = (ImageView)convertView.findViewById(R.id.manager_level);
            holder.cancelButton = (LinearLayout) convertView.findViewById(R.id.ll_cancel_btn);
            convertView.setTag(holder);
        }else{
            holder = (ManagerViewHolder) convertView.getTag();
        }
        holder.cancelButton.setVisibility(View.VISIBLE);
        // The listener is set again on each bind, so the captured manager matches the row this
        // view now shows.
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelListener.onCancel(manager.getUid(),manager.getNickname());
            }
        });
        ImageView  imgHead;
        if(type==0){
            imgHead = holder.avatar;
        }else {
            imgHead=holder.headBox.getIv_head();
            // Only frame rows load the headframe image, which happens on every bind.
            holder.headBox.loadBoxImage(manager.getHeadframe());
        }
        holder.nameView.setText(manager.getNickname());
        // The tag check skips a reload when a recycled view already shows this URL; a null tag
        // means the view has not loaded anything yet.
        if(imgHead.getTag() == null || !imgHead.getTag().equals(manager.getHeadimage120())){
            imageLoader.displayImage(manager.getHeadimage120(),imgHead,displayOptions);
            imgHead.setTag(manager.getHeadimage120());
        }
        // The level icon is chosen from the wealth level, passed as a string.
        CommonUtils.setHostLevelIcon(""+manager.getWealthlevel(),holder.levelIcon);
        return convertView;
    }


    public class ManagerViewHolder{
        public CircularImageView avatar;
        public HeadBoxView headBox;
        public TextView nameView;
        public ImageView levelIcon;
        public LinearLayout cancelButton;
    }
}
