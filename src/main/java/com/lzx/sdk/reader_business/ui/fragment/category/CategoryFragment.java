/*
 * Shows book categories as a sidebar of tabs beside a two-column grid, with an optional search bar
 * above them. setContentLayout reads the ReceptionParams argument and finds the views,
 * initBundleData builds the empty adapters, and initView wires the listeners and asks the
 * presenter for data, which comes back through refreshView. The field all and the sidebar entries
 * are filled in the same order, so a sidebar position is also an index into all. Tapping a grid
 * item opens the novel list for that category, and submitting text opens search using the
 * spinner's selected type.
 */
package com.lzx.sdk.reader_business.ui.fragment.category;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzx.reception.ReceptionParams;
import com.lzx.sdk.R;
import com.lzx.sdk.util.ResourceUtils;
import com.lzx.sdk.reader_business.adapter.CategoryAdapter;
import com.lzx.sdk.reader_business.adapter.CategorySidebarAdapter;
import com.lzx.sdk.reader_business.entity.Category;
import com.lzx.sdk.reader_business.entity.CategorySidebar;
import com.lzx.sdk.reader_business.http.response_entity.NovelCategorListRes;
import com.lzx.sdk.reader_business.ui.mvp.MVPBaseFragment;
import com.lzx.sdk.reader_business.ui.novellist.NovelListActivity;
import com.lzx.sdk.reader_business.ui.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类fragment
 *
 */
public class CategoryFragment extends MVPBaseFragment<CategoryContract.View, CategoryPresenter>
        implements CategoryContract.View {

    private static final String TAG = "CategoryFragment";
    /**
     * Sidebar entries, added in step with all in refreshView so that their positions match.
     */
    private List<CategorySidebar> dataSide;
    private CategoryAdapter adapter;
    private CategorySidebarAdapter adapterSide;
    /**
     * One category list per sidebar tab; all.get(i) is what the grid shows while tab i is
     * selected.
     */
    private List<List<Category>> all;

    private RecyclerView recyclerView;
    private RecyclerView recyclerSidebar;
    private RelativeLayout rlSearch;
    private Spinner spinner;
    private EditText etInput;
    private RadioButton btnBack;

    /**
     * Read from the "params" argument in setContentLayout; when it is absent, initView returns
     * early, so no listeners are set and nothing is requested.
     */
    private ReceptionParams receptionParams;
    /**
     * Raw response data kept from the last refreshView call.
     */
    private NovelCategorListRes.DataBean dataBean;

    private int spinnerPos = 0;    // 搜索框的spinner索引

    /**
     * Starts a search with the trimmed input and the spinner position as the search type; blank or
     * whitespace-only input does nothing. The box is cleared and loses focus after the search
     * activity is launched.
     */
    private void goToSearch(){
        String input = etInput.getText().toString().trim();
        if (input.isEmpty())
            return;
        SearchActivity.jumpToSearchActivity(getContext(), spinnerPos, input);
        etInput.setText("");
        etInput.clearFocus();
    }

    /**
     * Stores the reception parameters under the "params" key, which setContentLayout reads back
     * from the arguments.
     */
    public static CategoryFragment newInstance(ReceptionParams receptionParams) {
        Bundle args = new Bundle();
        args.putParcelable("params",receptionParams);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.lzxsdk_fragment_category;
    }

    @Override
    protected void initBundleData() {
        all = new ArrayList<>();
        adapter = new CategoryAdapter();
        adapter.loadMoreEnd(false);
        dataSide = new ArrayList<>();
        adapterSide = new CategorySidebarAdapter();
        adapterSide.loadMoreEnd(false);
    }

    @Override
    public void initView() {

        // Without parameters nothing below runs, so there are no click handlers and no data
        // request.
        if(receptionParams == null){
            return;
        }

        // A showTitleBar of 1 shows the search bar and colours the status bar, and any other value
        // hides the bar. The back button is hidden only when showBack is -1.
        if(receptionParams.getShowTitleBar() == 1){
            rlSearch.setVisibility(View.VISIBLE);
            showStatusBar(ResourceUtils.getColor(R.color.skin_color_page_FGC));
        } else
            rlSearch.setVisibility(View.GONE);

        if(receptionParams.getShowBack() == -1)
            btnBack.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
        // 设置各item和item子view的点击事件
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Category bean = (Category) adapter.getItem(position);
                // The sort flag passed on depends on the selected tab: tab 0 gives 1, tab 1 gives
                // 2 and any other tab gives 0. For example, with the second tab selected, tapping
                // a category opens its list with sort 2.
                int sort = 0;
                switch (currentPos){
                    case 0:
                        sort = 1;
                        break;
                    case 1:
                        sort = 2;
                        break;
                }
                NovelListActivity.jumpToNovelListActivity(getContext(), bean.getId(), bean.getName(), 1
                        , sort, 1);
            }
        });

        recyclerSidebar.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerSidebar.setAdapter(adapterSide);
        adapterSide.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Highlights the tapped tab, swaps the grid to that tab's list in all and scrolls
                // back to the top. currentPos is updated so that the next grid click uses the new
                // tab's sort flag.
                adapterSide.selectItem(position);
                CategoryFragment.this.adapter.replaceData(all.get(position));
                recyclerView.scrollToPosition(0);
                currentPos = position;
            }
        });

        //Create an ArrayAdapter using the string array and the item spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.search_spinner_values, R.layout.lzxsdk_item_spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Remembered here so that goToSearch can pass the chosen search type.
                spinnerPos = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search, but returning true consumes every
                // editor action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    goToSearch();
                }
                return true;
            }
        });
        // The categories arrive later through refreshView.
        mPresenter.requesData();
    }

    @Override
    public void onClick(View v) {
        // The search button and the keyboard search action both go through goToSearch; the back
        // button finishes the hosting context.
        if(v.getId() == R.id.btn_category_search){
            goToSearch();
        } else if(v.getId() == R.id.btn_category_back){
            getContext().finish();
        }
    }

    @Override
    public void setContentLayout(@Nullable View root) {
        super.setContentLayout(root);
        // The parameters are read here, before initView checks them.
        if(getArguments()!= null){
            //获取携带过来的数据
            receptionParams = getArguments().getParcelable("params");
        }
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_category);
        recyclerSidebar = (RecyclerView)  root.findViewById(R.id.recycler_category_sidebar);
        rlSearch = (RelativeLayout) root.findViewById(R.id.rl_category_search);
        spinner = (Spinner) root.findViewById(R.id.sp_category_search_spinner);
        etInput = (EditText) root.findViewById(R.id.et_category_search_input);
        RadioButton btnSearch = (RadioButton) root.findViewById(R.id.btn_category_search);
        btnBack = (RadioButton) root.findViewById(R.id.btn_category_back);

        btnSearch.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    /**
     * Index of the selected sidebar tab, starting at the first tab; read by the grid click handler
     * to choose the sort flag.
     */
    private int currentPos = 0;


    @Override
    public void refreshView(List<Category> man, List<Category> woman, List<Category> cartoon, NovelCategorListRes.DataBean data) {
        // Lists are appended, not replaced, so each call adds more tabs and lists. The man list
        // goes in first and its sidebar entry is created selected.
        dataBean = data;
        if(man!=null){
            all.add(man);
            dataSide.add(new CategorySidebar("男生", true));
        }
        if(woman!=null){
            all.add(woman);
            dataSide.add(new CategorySidebar("女生", false));
        }
        adapterSide.addData(dataSide);
        // The grid starts with the first list in all, which lines up with the first sidebar entry.
        this.adapter.addData(all.get(0));
    }

}
