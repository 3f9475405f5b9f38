/*
 * Lists a book's comments in a pull-to-refresh, load-more list whose header shows book details and
 * a sideways row of hot comments. initIntentData creates the adapter before createdView binds
 * views and initView wires listeners, header and data, so the adapter exists when it is attached.
 * The header is filled with fixed values, and every list batch comes from dataMaker. A refresh
 * therefore replaces the list with ten items, and each load-more appends ten more. The
 * write-comment button opens the publish screen.
 */
package com.lzx.sdk.reader_business.ui.allofcomments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzx.sdk.R;
import com.lzx.sdk.util.ImageLoader2;
import com.lzx.sdk.reader_business.adapter.CommentFlowAdapter;
import com.lzx.sdk.reader_business.adapter.HotCommentAdapter;
import com.lzx.sdk.reader_business.entity.CommentBean;
import com.lzx.sdk.reader_business.ui.mvp.MVPBaseActivity;
import com.lzx.sdk.reader_business.ui.publishcomment.PublishCommentActivity;

import java.util.ArrayList;
import java.util.List;

public class AllofCommentsActivity extends MVPBaseActivity<AllofCommentsContract.View, AllofCommentsPresenter> implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, AllofCommentsContract.View {
    private RecyclerView aac_rv;
    private SwipeRefreshLayout aac_srl;
    private RadioButton aac_rb_writeComment;

    /**
     * This is the main list adapter, created in initIntentData and fed by dataMaker on refresh and
     * on load more.
     */
    private CommentFlowAdapter commentFlowAdapter;

    /**
     * Holds the header's child views, which are found once in initView.
     */
    private HeadViewHolder headViewHolder;

    @Override
    protected void initIntentData() {
        commentFlowAdapter = new CommentFlowAdapter();
    }

    @Override
    protected void createdView(Bundle savedInstanceState) {
        setContentLayout(R.layout.lzxsdk_act_allof_comments);
        aac_rv = findViewById(R.id.aac_rv);
        aac_srl = findViewById(R.id.aac_srl);
        aac_rb_writeComment = findViewById(R.id.aac_rb_writeComment);

    }


    @Override
    protected void initView() {
        initTitleBar("全部评论", true);
        aac_rb_writeComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpTo(PublishCommentActivity.class);
            }
        });
        aac_srl.setColorSchemeColors(findColorInt(R.color.rm_colorAccent));
        aac_rv.setHasFixedSize(false);
        aac_srl.setOnRefreshListener(this);
        aac_rv.setLayoutManager(new LinearLayoutManager(this));
        aac_rv.setAdapter(commentFlowAdapter);
        // Load-more fires as aac_rv scrolls near its end, and onLoadMoreRequested answers it.
        commentFlowAdapter.setOnLoadMoreListener(this, aac_rv);
        commentFlowAdapter.setEnableLoadMore(true);
        headViewHolder = new HeadViewHolder();
        // The header is inflated with no parent because the adapter adds it as its header view.
        View headView = LayoutInflater.from(this).inflate(R.layout.lzxsdk_head_allof_comments, null);
        headViewHolder.hac_iv_bookCover = headView.findViewById(R.id.hac_iv_bookCover);
        headViewHolder.hac_ratingBar_score = headView.findViewById(R.id.hac_ratingBar_score);
        headViewHolder.hac_rv = headView.findViewById(R.id.hac_rv);
        headViewHolder.hac_tv_author = headView.findViewById(R.id.hac_tv_author);
        headViewHolder.hac_tv_bookName = headView.findViewById(R.id.hac_tv_bookName);
        headViewHolder.hac_tv_statistics = headView.findViewById(R.id.hac_tv_statistics);
        headViewHolder.hac_tv_score = headView.findViewById(R.id.hac_tv_score);
        headViewHolder.hac_tv_addTobookshelf = headView.findViewById(R.id.hac_tv_addTobookshelf);
        // The header lives inside the adapter, so it scrolls with the comments and stays above
        // them when setNewData replaces the list.
        commentFlowAdapter.setHeaderView(headView);

        ImageLoader2.loadImage(this, headViewHolder.hac_iv_bookCover, "http://images.example/text/15398431695281900.jpg");
        headViewHolder.hac_tv_statistics.setText(String.format("有%s人阅读 %s人评论", 5000, 300));
        headViewHolder.hac_tv_bookName.setText("桃园三坑");
        headViewHolder.hac_tv_author.setText("范中研");
        headViewHolder.hac_ratingBar_score.setRating(4.0F);
        headViewHolder.hac_tv_score.setText("4.3分");
        headViewHolder.hac_rv.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal orientation lets the hot comments scroll sideways inside the vertical list's
        // header.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headViewHolder.hac_rv.setLayoutManager(linearLayoutManager);
        BaseQuickAdapter<CommentBean, BaseViewHolder> hotCommentAdapter = new HotCommentAdapter();
        hotCommentAdapter.setNewData(dataMaker());
        headViewHolder.hac_rv.setAdapter(hotCommentAdapter);
    }

    /**
     * Builds ten comments that share content, avatar and score, with index 0 to 9 varying the
     * rest. The praise flag alternates 0, 1 via index % 2, the praise count reads "0k" to "9k",
     * and the nickname gets the index appended. Each create date is the build time.
     */
    private List<CommentBean> dataMaker() {
        List<CommentBean> commentBeanList = new ArrayList<>();
        for (int index = 0; index < 10; index++) {
            CommentBean commentBean = new CommentBean();
            commentBean.setContent("东渡美洲 五十年后！把中华大旗插遍世界！ ");
            commentBean.setCreateDate(System.currentTimeMillis());
            commentBean.setHeadCover("http://images.example/text/15398431695281900.jpg");
            commentBean.setIsPraised(index % 2);
            commentBean.setPraiseCount(String.format("%sk", index));
            commentBean.setRatingScore(4.3F);
            commentBean.setNikcName("橘猫大战皮卡丘" + index);
            commentBeanList.add(commentBean);
        }
        return commentBeanList;
    }

    /**
     * Appends a new batch, then calls loadMoreComplete so the adapter accepts the next request.
     * loadMoreEnd is never called, so loading goes on for as long as the user scrolls.
     */
    @Override
    public void onLoadMoreRequested() {
        commentFlowAdapter.addData(dataMaker());
        commentFlowAdapter.loadMoreComplete();
    }

    /**
     * setNewData replaces every item, including any appended by load-more. The spinner is then
     * stopped if it is showing.
     */
    @Override
    public void onRefresh() {
        commentFlowAdapter.setNewData(dataMaker());
        if (aac_srl.isRefreshing()) {
            aac_srl.setRefreshing(false);
        }
    }

    /**
     * A non-static inner holder whose fields are assigned in initView.
     */
    private class HeadViewHolder {
        ImageView hac_iv_bookCover;
        RatingBar hac_ratingBar_score;
        RecyclerView hac_rv;
        TextView hac_tv_author;
        TextView hac_tv_bookName;
        TextView hac_tv_score;
        TextView hac_tv_statistics;
        TextView hac_tv_addTobookshelf;

    }
}
