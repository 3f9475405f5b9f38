/*
 * An activity that shows a novel one chapter at a time in a PageView. initView asks the
 * ChapterViewModel for the novel's detail, and bookChapters turns the catalogue into TxtChapters
 * and picks a chapter, either the one from the intent or the saved record's. openChapter requests
 * only that chapter, and finishChapters reads its text from BookRepository to lay it out, or opens
 * the buy dialog when the text is a price. The fields current, openFromEnd and openPage carry the
 * choice from the request to that callback. Each page turn saves a record, and reaching a
 * chapter's edge opens the neighbour.
 */
package com.lzx.sdk.reader_widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lzx.sdk.reader_business.ui.base.BaseLZXActivity;
import com.lzx.sdk.reader_widget.dao.BookRecordDaoManager;
import com.lzx.sdk.reader_widget.data_covert.i.BuyListener;
import com.lzx.sdk.reader_widget.data_covert.i.IBookChapters;
import com.lzx.sdk.reader_widget.data_covert.read_kernel_model.BookChaptersBean;
import com.lzx.sdk.reader_widget.data_covert.read_kernel_model.NovelDetailBean;
import com.lzx.sdk.reader_widget.dialog.BuyChaptersDialog;
import com.lzx.sdk.reader_widget.event.BookRecordBean;
import com.lzx.sdk.reader_widget.net.ChapterViewModel;
import com.lzx.sdk.reader_widget.page.PageController;
import com.lzx.sdk.reader_widget.page.PageView;
import com.lzx.sdk.reader_widget.page.TxtChapter;
import com.lzx.sdk.reader_widget.utils.BookRepository;
import com.lzx.sdk.route.UserRegistrar;
import com.lzx.sdk.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The reading page: loads the novel's catalogue, downloads the chapter being read and shows it a
 * page at a time; past a chapter's last page the next one opens. Where the reader stopped is kept
 * (BookRecordBean) and taken up when no chapter is asked for.
 */
public class ReadPageActivity extends BaseLZXActivity implements IBookChapters, PageView.OnPageChangeListener {
    /** Marks a chapter not bought yet: "@#&price@#&" stands for its text. */
    private static final String PRICE_MARK = "@#&";

    /**
     * Read from the intent in initIntentData.
     */
    private String bookId;
    private String bookName;
    private int chapterIndex;
    private PageView pageView;
    private PageController pageController;
    private ChapterViewModel viewModel;
    private final List<TxtChapter> chapters = new ArrayList<>();
    /**
     * Stays -1 until the catalogue has picked a chapter; the callbacks return early until then.
     */
    private int current = -1;
    /**
     * Set by each openChapter and read when the chapter's text arrives; true when stepping back
     * into a previous chapter.
     */
    private boolean openFromEnd;
    /** The page where the reader stopped, shown once the chapter taken up from the record has its text. */
    private int openPage;
    private BuyChaptersDialog buyDialog;

    /** chapterIndex: the chapter's position in the catalogue, or -1 for where the reader stopped. */
    public static void start(Context context, String bookId, String bookName, int chapterIndex) {
        Intent intent = new Intent(context, ReadPageActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("chapterIndex", chapterIndex);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initIntentData() {
        bookId = getIntent().getStringExtra("bookId");
        bookName = getIntent().getStringExtra("bookName");
        // A missing extra reads as -1, which resumes from the saved record.
        chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
    }

    @Override
    protected void createdView(Bundle savedInstanceState) {
        pageView = new PageView(this);
        // The padding is 16dp turned into pixels: at a density of 2.0 that is 32 px on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        pageView.setPadding(pad, pad, pad, pad);
        pageView.setOnPageChangeListener(this);
        setContentLayout(pageView);
        pageController = new PageController(pageView);
    }

    @Override
    protected void initView() {
        initTitleBar(bookName, true);
        // The view model gets its chapter view and buy listener before the detail load, so every
        // callback lands here.
        viewModel = new ChapterViewModel(this, UserRegistrar.create());
        viewModel.setBookChaptersView(this);
        viewModel.setBuyListener(new BuyListener() {
            @Override
            public void onSuccess(int orderType, String pid) {
                buyDialog.dismiss();
                // After a purchase the same chapter is requested again from its start, to fetch
                // the bought text.
                openChapter(current, false);
            }

            @Override
            public void onFailed(int orderType, String pid, String message) {
                ToastUtils.showToast(message);
                buyDialog.dismiss();
            }

            @Override
            public void onInsufficientBalance() {
                // The dialog is shown again after the balance message.
                ToastUtils.showToast("余额不足，请先充值");
                buyDialog.dismiss();
                buyDialog.show();
            }

            @Override
            public void onPermissionMissing() {
                buyDialog.dismiss();
            }
        });
        viewModel.loadNovelDetail(bookId);
    }

    public PageController getPageController() {
        return pageController;
    }

    @Override
    public void bookChapters(NovelDetailBean novel, BookChaptersBean bookChapters) {
        // The catalogue is rebuilt from scratch on every delivery.
        chapters.clear();
        if (bookChapters.getChapters() != null) {
            for (BookChaptersBean.ChatpterBean bean : bookChapters.getChapters()) {
                TxtChapter chapter = new TxtChapter();
                chapter.setBookId(bookId);
                chapter.setChapterId(bean.getId());
                chapter.setTitle(bean.getTitle());
                chapter.setLink(bean.getLink());
                chapters.add(chapter);
            }
        }
        if (chapters.isEmpty()) {
            errorChapters("暂无章节");
            return;
        }
        int index = chapterIndex;
        // A negative index reads the saved record for both chapter and page; with no record the
        // book opens at chapter 0, page 0.
        if (index < 0) {
            BookRecordBean record = BookRecordDaoManager.getInstance().findByBookId(bookId);
            index = record == null ? 0 : record.getChapter();
            openPage = record == null ? 0 : record.getPagePos();
        }
        // The index is clamped to the catalogue. Example: 10 chapters and a saved chapter 15 give
        // chapter 9.
        openChapter(Math.max(0, Math.min(index, chapters.size() - 1)), false);
    }

    private void openChapter(int index, boolean fromEnd) {
        // Stored before the load because finishChapters reads both values.
        current = index;
        openFromEnd = fromEnd;
        getTitleBar().setTitleText(chapters.get(index).getTitle());
        // Only the chosen chapter is requested, as a one-element list.
        viewModel.loadChapters(bookId, Collections.singletonList(chapters.get(index)));
    }

    @Override
    public void finishChapters() {
        if (current < 0) {
            return;
        }
        int startPage = openPage;
        // The resume page is used once and then cleared, so later chapters open at their first
        // page (or their last when stepping back).
        openPage = 0;
        String text = BookRepository.getInstance().getChapterText(bookId, chapters.get(current).getTitle());
        // A priced chapter leaves the page blank and shows the dialog, which is created once and
        // reused. The price is the text with the marks removed: "@#&30@#&" gives "30".
        if (text.startsWith(PRICE_MARK)) {
            pageView.setChapterText("", false);
            if (buyDialog == null) {
                buyDialog = new BuyChaptersDialog(this, viewModel, pageView);
            }
            // the whole novel is bought by its id; its price is not known here
            buyDialog.showBuyDialog(bookId, String.valueOf(chapters.get(current).getChapterId()), text.replace(PRICE_MARK, ""), "-");
            return;
        }
        pageView.setChapterText(text, openFromEnd);
        // Only a page resumed from the record is above 0 here.
        if (startPage > 0) {
            pageView.showPage(startPage);
        }
    }

    @Override
    public void errorChapters(String message) {
        // An empty message leaves the page blank.
        pageView.setChapterText(TextUtils.isEmpty(message) ? "" : message, false);
    }

    @Override
    public void onPageChange(int page, int pageCount) {
        if (current < 0) {
            return;
        }
        // Every page turn overwrites the book's record with the current chapter index and page,
        // which bookChapters reads back when no chapter is asked for.
        BookRecordBean record = new BookRecordBean();
        record.setBookId(bookId);
        record.setChapter(current);
        record.setPagePos(page);
        BookRecordDaoManager.getInstance().saveRecord(record);
    }

    @Override
    public void onChapterEnd(boolean next) {
        // Going forward past the last chapter, or back before the first, does nothing.
        if (next && current < chapters.size() - 1) {
            openChapter(current + 1, false);
        } else if (!next && current > 0) {
            // Going back opens the previous chapter at its end, so reading continues from its last
            // page.
            openChapter(current - 1, true);
        }
    }
}
