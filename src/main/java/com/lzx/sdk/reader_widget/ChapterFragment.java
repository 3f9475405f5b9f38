/*
 * Fragment that shows the table of contents. Tapping a chapter that is not already selected marks
 * it selected and reports its position to the host activity through ReadListener. The adapter is
 * made in onCreate, before the view exists, so chapters can be set and read once the fragment is
 * created. scrollToPosition, by contrast, needs the RecyclerView found in onCreateView. Selection
 * lives in the ChapterItem flags and in the adapter's stored index.
 */
package com.lzx.sdk.reader_widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzx.sdk.R;
import com.lzx.sdk.reader_widget.listener.ReadListener;
import com.lzx.sdk.reader_widget.page.ChapterItem;

import java.util.List;

public class ChapterFragment extends Fragment {

    RecyclerView recyclerView;
    private ChapterAdapter chapterAdapter;
    private ReadListener listener;

    public ChapterFragment() {
        // Required empty public constructor
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.fsr_recyclerView);

        // chapterAdapter must already exist here; onCreate runs before onCreateView, which keeps
        // that order.
        chapterAdapter.loadMoreEnd(false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(chapterAdapter);

        // Child clicks rather than item clicks, matching the ic_rootLayout registered in
        // ChapterAdapter.bindChapter.
        chapterAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ChapterItem chapter = (ChapterItem) adapter.getItem(position);
                // getItem returns null for a position outside the data, so such clicks are
                // dropped.
                if (chapter == null) return;
                if (view.getId() == R.id.ic_rootLayout) {
                    // Tapping the current chapter does nothing, so the listener is not told twice
                    // about the same chapter.
                    if (chapter.isSelected()) return;
                    // 选中该章节
                    chapterAdapter.setSelectedPosition(position);
                    // The adapter position is what the listener receives as the chapter index.
                    if (listener != null) listener.onStatusChanged(position);
                }
            }
        });
    }

    public void scrollToPosition(int position) {
        // Uses recyclerView, which is set only once onCreateView has run.
        recyclerView.scrollToPosition(position);
    }

    public ChapterItem getChapter(int position) {
        return (ChapterItem) chapterAdapter.getItem(position);
    }

    /**
     * Only moves the highlight; it neither scrolls the list nor notifies the listener.
     */
    public void setSelectedChapter(int chapterPosition) {
        chapterAdapter.setSelectedPosition(chapterPosition);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = (Activity) context;
        if (activity != null && activity instanceof ReadListener) {
            listener = (ReadListener) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        chapterAdapter = new ChapterAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.lzxsdk_frag_simple_recyclerview, container, false);
        initView(view);
        return view;
    }

    public List<ChapterItem> getChapters() {
        return chapterAdapter.getData();
    }

    public int getSelectedPosition() {
        return chapterAdapter.getSelectedPosition();
    }

    public void setChapters(List<ChapterItem> chapters) {
        // A null list is ignored and the current chapters are kept.
        if (chapters != null) {
            chapterAdapter.setNewData(chapters);
        }
    }
}
