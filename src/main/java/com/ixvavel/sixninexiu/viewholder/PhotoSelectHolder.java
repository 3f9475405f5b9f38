/*
 * Shows one selected photo with a delete icon and passes delete taps to an optional
 * PhotoDeleteListener set through setOnDeleteListener.
 */
package com.ixvavel.sixninexiu.viewholder;

import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.view.RatioImageView;
import com.welretia.picture.entity.Photo;

import java.util.List;

public class PhotoSelectHolder extends BaseViewHolder2 {

    private Context context;

    private RatioImageView selectImage;
    private ImageView deleteImage;

    private PhotoDeleteListener listener;

    /**
     * Receives the index captured by the latest bind of the tapped holder.
     */
    public interface PhotoDeleteListener {
        void onPhotoDelete(int position);
    }

    public void setOnDeleteListener(PhotoSelectHolder.PhotoDeleteListener listener) {
        this.listener = listener;
    }

    public PhotoSelectHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        this.selectImage = itemView.findViewById(R.id.iv_select);
        this.deleteImage = itemView.findViewById(R.id.iv_delete);
    }


    public void bind(List<Photo> mPhotos, int position){
        Photo photo = mPhotos.get(position);
        // The delete icon appears only when the photo's path is non-empty, but the image load runs
        // either way.
        deleteImage.setVisibility(!TextUtils.isEmpty(photo.getPath()) ? View.VISIBLE : View.GONE);
        GlideUtils.loadWithDataCache(context, photo.getPath(), selectImage);
        //listener操作
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it can be set before or after bind. With
                // none set, the tap is ignored.
                if (listener == null) {
                    return;
                }
                // position is the value given to this bind and stays fixed until the holder is
                // bound again.
                listener.onPhotoDelete(position);
            }
        });

    }


}
