// Stands in for CommonPullToRefresh (Chanven, repackaged here), not served by a registry: the pull-to-refresh layout with ultra-ptr's classic header (arrow, text, last update time).
package com.ixvavel.sixninexiu.lib.commonpulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;

public class PtrClassicFrameLayout extends PtrFrameLayout {
    private PtrClassicDefaultHeader header;

    public PtrClassicFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        header = new PtrClassicDefaultHeader(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    public PtrClassicDefaultHeader getHeader() {
        return header;
    }

    public void setLastUpdateTimeKey(String key) {
        header.setLastUpdateTimeKey(key);
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        header.setLastUpdateTimeRelateObject(object);
    }
}
