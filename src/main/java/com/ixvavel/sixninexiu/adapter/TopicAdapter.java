/*
 * Shows a vertical list of topics, each row holding a title, a video count and a horizontal
 * RecyclerView of that topic's videos. All inner lists share one RecycledViewPool, so video item
 * views can move between topic rows. Each inner list gets a start-gravity snap helper when its row
 * is created. Binding puts a fresh VideoListAdapter on the inner list, and tapping the count opens
 * BaseAppCompatActivity hosting TopicDetailFragment, with the topic id under "actid".
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BaseAppCompatActivity;
import com.ixvavel.sixninexiu.bean.MvTopicBean;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.fragment.TopicDetailFragment;
import com.ixvavel.sixninexiu.view.gravity.GravitySnapHelper;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {

    private List<MvTopicBean.Topic> topics;
    private Context context;
    private androidx.recyclerview.widget.SnapHelper layoutManager;
    /**
     * Shared by every inner video list, so rows draw item views from one common pool rather than
     * each keeping its own.
     */
    private RecyclerView.RecycledViewPool viewPool;

    public TopicAdapter(List<MvTopicBean.Topic> topics, Context context) {
        this.topics = topics;
        this.context = context;
        viewPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public int getItemCount() {
        // A null topic list shows no rows.
        return topics == null ? 0 : topics.size();
    }


    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position) {
        final MvTopicBean.Topic topic = topics.get(position);
        List<VideoRoomBean.VideoInfo> videos = (topic.getList());
        holder.videoCount.setText("" + topic.getTotal());
        holder.title.setText("" + topic.getActitle());
        // The inner adapter is created on first bind and replaced when a recycled row is rebound.
        if (holder.list.getAdapter() == null) {
            VideoListAdapter adapter = new VideoListAdapter(videos, context);
            holder.list.setAdapter(adapter);
        } else {
            // swapAdapter with false keeps the inner list's current views for the new adapter to
            // rebind, instead of removing and recycling them first.
            holder.list.swapAdapter(new VideoListAdapter(videos, context), false);
        }
        // The listener captures this row's topic, so it is set again on every bind to match the
        // row's current data.
        holder.videoCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BaseAppCompatActivity.class);
                Bundle bundle = new Bundle();
                // The topic id is passed under the key "actid" and the fragment class to host
                // under "CLASSFRAMENT".
                bundle.putInt("actid", topic.getTopicid());
                intent.putExtras(bundle);
                intent.putExtra("CLASSFRAMENT", TopicDetailFragment.class);
                context.startActivity(intent);
            }
        });
    }


    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mv_topic_list_item, null);

        TopicViewHolder mTopicViewHolder = new TopicViewHolder(view);
        // A new snap helper is created for each holder, replacing the field, and attached to that
        // holder's list once.
        layoutManager = new GravitySnapHelper(GravityCompat.START);
        layoutManager.attachToRecyclerView(mTopicViewHolder.list);
        return mTopicViewHolder;
    };

    public class TopicViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView videoCount;
        private RecyclerView list;

        public TopicViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.itemTitle);
            videoCount = (TextView) itemView.findViewById(R.id.tv_video_count);
            list = (RecyclerView) itemView.findViewById(R.id.recycler_view_list);
            // A horizontal layout makes each row's videos scroll sideways; the shared pool is
            // attached here, once per holder.
            list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            list.setRecycledViewPool(viewPool);
            //点击时不添加点击动画
            ((androidx.recyclerview.widget.SimpleItemAnimator) list.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }
}
