/*
 * Shows the user's favourite novels in a list with an edit mode for checking and deleting entries.
 * On each resume it asks the presenter for a user id when the registrar reports a real person; the
 * id then triggers the list query, whose result fills the adapter and toggles an empty hint. Edit
 * mode is entered from the title button or a long press and left through the title button, the
 * finish button or back, each path also switching the bottom bar and the title button text.
 * Deletion sends the checked novels and keeps the delete button disabled until the presenter
 * reports back.
 */
package com.lzx.sdk.reader_business.ui.novelcollect;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzx.sdk.R;
import com.lzx.sdk.route.UserRegistrar;
import com.lzx.sdk.util.ResourceUtils;
import com.lzx.sdk.reader_business.adapter.BookshelfAdapter;
import com.lzx.sdk.reader_business.adapter.CollectAdapter;
import com.lzx.sdk.reader_business.entity.Novel;
import com.lzx.sdk.reader_business.ui.mvp.MVPBaseActivity;
import com.lzx.sdk.reader_business.ui.noveldetial.NovelDetialActivity;

import java.util.List;

public class NovelCollectActivity extends MVPBaseActivity<NovelCollectContract.View, NovelCollectPresenter> implements NovelCollectContract.View {
    private View llBottom;
    private RadioButton rbRightBtn;
    private CheckBox rbSelect;
    private RadioButton rbDelect, rbFinish;
    private RecyclerView recyclerView;
    private LinearLayout llHint;
    private CollectAdapter adapter;
    private TextView tvHint;
    private RelativeLayout tbTitle;
    /**
     * Set only by a successful refreshUid; until then delete requests are not sent.
     */
    private String uid;
    private UserRegistrar clientAuthorizeUtils;

    @Override
    protected void createdView(Bundle savedInstanceState) {
        // Reuses the bookshelf layout; its own title bar is hidden in initView in favour of the
        // one set up by initTitleBar.
        setContentLayout(R.layout.lzxsdk_fragment_bookshelf);
        bindView();
    }


    private void bindView() {
        llBottom = findViewById(R.id.ll_bookshelf_bottom_bar);
        rbSelect = findViewById(R.id.rb_bookshelf_select);
        rbDelect = findViewById(R.id.rb_bookshelf_delete);
        recyclerView = findViewById(R.id.recycler_bookshelf);
        llHint = findViewById(R.id.ll_bookshelf_hint);
        rbFinish = findViewById(R.id.rb_bookshelf_finish);
        tbTitle = findViewById(R.id.fb_titleBar);
        tvHint = findViewById(R.id.tv_bookshelf_hint);
    }

    @Override
    protected void initIntentData() {
        adapter = new CollectAdapter();
        // Marks the list as having no further pages to load.
        adapter.loadMoreEnd(false);
    }

    /**
     * True restores the idle label, false shows the cancel label used while editing.
     */
    private void setEditText(boolean isFistEdit) {
        if (isFistEdit) {
            rbRightBtn.setText("编辑");
        } else {
            rbRightBtn.setText("取消");
        }

    }

    @Override
    protected void initView() {
        tvHint.setText("还没有添加书籍到收藏哦～");
        tbTitle.setVisibility(View.GONE);
        initTitleBar("我的收藏", true);
        // rbRightBtn is only assigned here, so setEditText and the click handler depend on
        // initView having run.
        rbRightBtn = getTitleBar().getRightBtn();
        setEditText(true);
        rbRightBtn.setTextColor(ResourceUtils.getColor(R.color.skin_textClor_dark));
        rbRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles edit mode; the bottom bar with select-all, delete and finish is shown
                // only while editing.
                if (adapter.isEditMode()) {
                    setEditText(true);
                    adapter.exitEditMode();
                    llBottom.setVisibility(View.GONE);
                } else {
                    setEditText(false);
                    adapter.enterEditMode();
                    llBottom.setVisibility(View.VISIBLE);
                }

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Whole-row taps open the detail page outside edit mode and toggle the row's check
                // inside it; taps on the check icon always toggle it. The outer adapter field is
                // used for the mode because the parameter shadows it.
                Novel novel = (Novel) adapter.getItem(position);
                if (novel == null) {
                    return;
                }
                if (view.getId() == R.id.ic_rootlayout && !NovelCollectActivity.this.adapter.isEditMode()) {
                    NovelDetialActivity.jumpToNovelDetialActivity(NovelCollectActivity.this, novel.getId() + "");
                } else if (view.getId() == R.id.ic_rootlayout && NovelCollectActivity.this.adapter.isEditMode()) {
                    novel.setChecked(!novel.getChecked());
                    NovelCollectActivity.this.adapter.notifyItemChanged(position);
                } else if (view.getId() == R.id.ibs_checkStatus) {
                    novel.setChecked(!novel.getChecked());
                    NovelCollectActivity.this.adapter.notifyItemChanged(position);
                }
            }
        });

        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press on a row enters edit mode only when not already editing; returning
                // true consumes the press, otherwise it is passed on.
                BookshelfAdapter bookshelfAdapter = (BookshelfAdapter) adapter;
                if (view.getId() == R.id.ic_rootlayout && !bookshelfAdapter.isEditMode()) {
                    bookshelfAdapter.enterEditMode();
                    llBottom.setVisibility(View.VISIBLE);
                    return true;
                }
                return false;
            }
        });
        rbDelect.setOnClickListener(this);
        rbFinish.setOnClickListener(this);
        // Checking selects every novel and relabels the box to cancel; unchecking clears every
        // check.
        rbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rbSelect.setText("取消全选");
                    NovelCollectActivity.this.adapter.checkAll();
                } else {
                    rbSelect.setText("全选");
                    NovelCollectActivity.this.adapter.uncheckAll();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While editing, back leaves edit mode and stays on the screen; otherwise the activity
        // closes as usual.
        if (adapter != null && adapter.isEditMode()) {
            adapter.exitEditMode();
            llBottom.setVisibility(View.GONE);
            setEditText(true);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rb_bookshelf_delete) {
            // Delete is disabled once its request is sent, until refreshDelete runs. If uid is null
            // or nothing is checked, no request is sent and the button stays clickable.
            List<Novel> list = adapter.getCheckedNovels();
            if (uid == null) {
                return;
            }
            if (list != null && list.size() > 0) {
                rbDelect.setClickable(false);
                mPresenter.deleteCollect(uid, list);
            }
        } else if (id == R.id.rb_bookshelf_finish) {
            // Finish leaves edit mode the same way as back and the title button.
            adapter.exitEditMode();
            llBottom.setVisibility(View.GONE);
            setEditText(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new registrar is made on every resume, so when isRealPerson holds the uid and the list
        // are fetched again each time the screen returns to the front.
        clientAuthorizeUtils = UserRegistrar.create();
        if (clientAuthorizeUtils.isRealPerson()) {
            //请求uid
            mPresenter.requestUid(clientAuthorizeUtils);
        }
    }

    @Override
    public void refreshUid(boolean success, String uid) {
        // A failed lookup or a null id leaves the previous uid and list in place.
        if (success && uid != null) {
            this.uid = uid;
            mPresenter.queryCollect(uid);
        }
    }

    @Override
    public void refreshDelete(boolean success) {
        // Re-enables delete whether or not the request succeeded; the list itself is refreshed by
        // the presenter.
        rbDelect.setClickable(true);
    }

    @Override
    public void refreshView(List<Novel> data) {
        // An empty result shows the hint; data must not be null here.
        if (data.size() == 0) {
            llHint.setVisibility(View.VISIBLE);
        } else {
            llHint.setVisibility(View.GONE);
        }
        adapter.setNewData(data);
    }
}
