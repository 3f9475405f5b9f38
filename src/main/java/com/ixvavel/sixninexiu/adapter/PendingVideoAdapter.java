/*
 * Shows locally stored videos in a RecyclerView, with a selection mark that is visible only in
 * edit mode. selectedMap maps list positions to booleans and is handed out live through
 * getSelectedMap. toggleEditMode, selectAll and clearSelection change the map and redraw all rows,
 * while a tap in edit mode flips one entry and redraws only that row. Every tap is then reported
 * to the listener with the current edit flag, after any selection change.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.NativeVideo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of locally recorded videos. In edit mode a tap toggles the item's selection; selection is
 * kept by list position.
 */
public class PendingVideoAdapter extends RecyclerView.Adapter<PendingVideoAdapter.VideoHolder> {

    public interface OnVideoItemClickListener {
        void onVideoItemClick(NativeVideo video, boolean isEdit);
    }

    private final List<NativeVideo> videos;
    private final OnVideoItemClickListener listener;
    private final Context context;
    /**
     * Keys are positions, not videos. If videos are inserted or removed without clearing this map,
     * marks land on other items. A missing key counts as unselected.
     */
    private final Map<Integer, Boolean> selectedMap = new HashMap<>();
    private boolean editMode;

    public PendingVideoAdapter(List<NativeVideo> videos, OnVideoItemClickListener listener, Context context) {
        this.videos = videos;
        this.listener = listener;
        this.context = context;
    }

    /** Appends items; the adapter's own list handed back is only redrawn. */
    public void addItems(List<NativeVideo> items) {
        if (items != videos) {
            videos.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void toggleEditMode() {
        editMode = !editMode;
        // Only leaving edit mode clears the selections. Entering it keeps whatever the map already
        // holds.
        if (!editMode) {
            selectedMap.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * The live map is returned. Callers see later taps, and their own edits show on the next bind.
     */
    public Map<Integer, Boolean> getSelectedMap() {
        return selectedMap;
    }

    public void selectAll() {
        // Marks every current position; for example, five videos give keys 0 to 4, all true.
        for (int i = 0; i < videos.size(); i++) {
            selectedMap.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedMap.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.item_pending_video, parent, false));
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, int position) {
        final NativeVideo video = videos.get(position);
        NineShowApplication.displayImage(holder.cover, video.getImage());
        // A position that was never tapped has no entry, so the value may be null. The check on
        // the next lines avoids unboxing null.
        Boolean selected = selectedMap.get(position);
        holder.select.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.select.setImageResource(selected != null && selected ? R.drawable.photo_select_pic : R.drawable.photo_unselect_pic);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, so it
                // follows rows that moved. NO_POSITION means the holder currently has no position,
                // and then no selection changes.
                int pos = holder.getAdapterPosition();
                if (editMode && pos != RecyclerView.NO_POSITION) {
                    Boolean was = selectedMap.get(pos);
                    // A missing or false entry becomes true, and true becomes false.
                    selectedMap.put(pos, was == null || !was);
                    notifyItemChanged(pos);
                }
                // Reached outside edit mode and for NO_POSITION as well. The listener is called
                // without a null check.
                listener.onVideoItemClick(video, editMode);
            }
        });
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final ImageView select;

        VideoHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            select = itemView.findViewById(R.id.iv_select);
        }
    }
}
