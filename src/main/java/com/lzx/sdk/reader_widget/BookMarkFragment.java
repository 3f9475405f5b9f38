/*
 * Fragment that lists bookmarks in a RecyclerView. When one is tapped, it passes the bookmark's
 * text, book id and chapter position to the hosting activity, but only if that activity implements
 * ReadListener. The adapter is built in onCreateView. So setBookMarks and addBookMark work only
 * after the view has been created; before that the adapter field is null.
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
import com.lzx.sdk.reader_widget.event.BookMarkBean;

import java.util.List;

public class BookMarkFragment extends Fragment {

    RecyclerView recyclerView;
    private BookMarkAdapter bookMarkAdapter;
    /**
     * Set in onAttach only when the host activity implements ReadListener; otherwise it stays null
     * and taps on bookmarks do nothing.
     */
    private ReadListener listener;

    public BookMarkFragment() {
        // Required empty public constructor
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.fsr_recyclerView);

        bookMarkAdapter = new BookMarkAdapter();
        // Tells the adapter there is no more data to load, since the whole bookmark list is
        // supplied at once.
        bookMarkAdapter.loadMoreEnd(false);

        recyclerView.setHasFixedSize(false);
        // The list is laid out vertically in the activity's context.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(bookMarkAdapter);

        bookMarkAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 跳转到书签位置
                BookMarkBean bookMark = (BookMarkBean) adapter.getItem(position);
                if (listener != null) {
                    listener.onChapterProgress(bookMark.getTopLineContent(), bookMark.getBookId(),bookMark.getChapterPosition());
                }
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity before the interface check.
        Activity activity = (Activity) context;
        if (activity != null && activity instanceof ReadListener) {
            listener = (ReadListener) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.lzxsdk_frag_simple_recyclerview, container, false);
        initView(view);
        return view;
    }

    /**
     * Replaces the whole list; it needs onCreateView to have run, because the adapter is created
     * there.
     */
    public void setBookMarks(List<BookMarkBean> bookMarks) {
        bookMarkAdapter.setNewData(bookMarks);
    }

    /**
     * Appends one bookmark after the current items.
     */
    public void addBookMark(BookMarkBean bookMark) {
        bookMarkAdapter.addData(bookMark);
    }
}
