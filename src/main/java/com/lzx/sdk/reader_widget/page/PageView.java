package com.lzx.sdk.reader_widget.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows a chapter's text a page at a time: a tap on the right half turns to the next page, on the
 * left half to the previous one. Past either end the listener is asked for the next or previous
 * chapter.
 */
public class PageView extends AppCompatTextView {

    public interface OnPageChangeListener {
        void onPageChange(int page, int pageCount);

        /** next: the reader went past the last page; else before the first. */
        void onChapterEnd(boolean next);
    }

    /** Characters on one page. */
    private static final int PAGE_CHARS = 600;
    private String text = "";
    private int page;
    private OnPageChangeListener listener;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Shows a chapter's text from its first page, or from its last when fromEnd. */
    public void setChapterText(String chapterText, boolean fromEnd) {
        text = chapterText == null ? "" : chapterText;
        page = fromEnd ? getPageCount() - 1 : 0;
        refresh(false);
    }

    /** Shows the given page of the chapter (its last when there are fewer). */
    public void showPage(int index) {
        page = Math.min(index, getPageCount() - 1);
        refresh(false);
    }

    public int getPageCount() {
        return Math.max(1, (text.length() + PAGE_CHARS - 1) / PAGE_CHARS);
    }

    /** Shows the current page again (from the first when toStart). */
    public void refresh(boolean toStart) {
        if (toStart) {
            page = 0;
        }
        int start = Math.min(page * PAGE_CHARS, text.length());
        setText(text.substring(start, Math.min(start + PAGE_CHARS, text.length())));
        if (listener != null) {
            listener.onPageChange(page, getPageCount());
        }
    }

    public void nextPage() {
        if (page < getPageCount() - 1) {
            page++;
            refresh(false);
        } else if (listener != null) {
            listener.onChapterEnd(true);
        }
    }

    public void prevPage() {
        if (page > 0) {
            page--;
            refresh(false);
        } else if (listener != null) {
            listener.onChapterEnd(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getX() > getWidth() / 2f) {
                nextPage();
            } else {
                prevPage();
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
