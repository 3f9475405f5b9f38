/*
 * Two-level region picker. Tapping an item in the first list writes its name to the province label
 * and reports its id through onSelectCity, so the caller can fetch the second level and pass it to
 * setCityListData. Tapping an item in the second list reports its id and name through
 * onSelectRegion and closes the dialog. The data setters use the adapters created in initData, so
 * they must be called only after that has run.
 */
package com.lzx.sdk.reader_business.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzx.sdk.R;
import com.lzx.sdk.reader_business.adapter.CategoryButtonAdapter;
import com.lzx.sdk.reader_business.entity.RegionBean;
import com.lzx.sdk.reader_business.ui.base.BaseDialog;

import java.util.List;

public class RegionDialog extends BaseDialog {

    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;
    private TextView tvProvince;
    private TextView tvCity;
    private TextView tvCancel;

    /**
     * adapter1 feeds the first-level list and adapter2 the second; both start empty.
     */
    private CategoryButtonAdapter adapter1;
    private CategoryButtonAdapter adapter2;

    private List<RegionBean> listCity;
    /**
     * Optional; with no listener set, selections are not reported.
     */
    private Listener listener;

    public RegionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayoutRes() {
        return R.layout.lzxsdk_dialog_user_region;
    }

    @Override
    public void bindView() {
        recyclerView1 = (RecyclerView) findViewById(R.id.rv_user_region_list1);
        recyclerView2 = (RecyclerView) findViewById(R.id.rv_user_region_list2);
        tvProvince = (TextView) findViewById(R.id.tv_user_region_province);
        tvCity = (TextView) findViewById(R.id.tv_user_region_city);
        tvCancel = (TextView) findViewById(R.id.tv_user_region_cancel);
    }

    @Override
    public void initData() {
        adapter1 = new CategoryButtonAdapter();
        adapter2 = new CategoryButtonAdapter();
    }

    @Override
    public void initView() {

        recyclerView1.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView2.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView1.setAdapter(adapter1);
        recyclerView2.setAdapter(adapter2);

        adapter1.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped item is taken from the adapter's current data; a null entry is
                // ignored.
                RegionBean bean = (RegionBean) adapter.getData().get(position);
                if (bean == null) {
                    return;
                }
                tvProvince.setText(bean.getName());
                // Only the id goes out here; the dialog waits for the caller to supply the
                // matching second-level list.
                if (listener != null) {
                    listener.onSelectCity(bean.getId());
                }
            }
        });

        adapter2.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                RegionBean bean = (RegionBean) adapter.getData().get(position);
                if (bean == null) {
                    return;
                }
                // The dialog closes only when a listener is set, so with no listener a
                // second-level tap leaves it open.
                if (listener != null) {
                    listener.onSelectRegion(bean.getId(), bean.getName());
                    cancel();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() closes the dialog through the cancel path, the same call used after a
                // second-level choice.
                cancel();
            }
        });
    }

    /**
     * addData appends, so calling this twice with the same list shows every first-level entry
     * twice.
     */
    public void setListData(List<RegionBean> list) {
        adapter1.addData(list);
    }

    /**
     * replaceData swaps the whole second list, so picking another first-level item leaves no
     * entries from the previous choice.
     */
    public void setCityListData(List<RegionBean> list) {
        adapter2.replaceData(list);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * onSelectCity carries the first-level id; onSelectRegion carries the final id and display
     * name.
     */
    public interface Listener {
        void onSelectCity(long id);

        void onSelectRegion(long id, String region);
    }
}
