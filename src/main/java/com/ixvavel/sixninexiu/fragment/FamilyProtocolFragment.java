/*
 * Shows the family-creation protocol by loading a bundled HTML asset into a WebView with
 * JavaScript enabled, under a fixed title. It also keeps the soft keyboard hidden in the host
 * window.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.rg.ui.R;

public class FamilyProtocolFragment extends BaseFragment {
    private TextView titleView;
    private WebView webView;

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText("家族协议");
        webView = (WebView) view.findViewById(com.ixvavel.sixninexiu.R.id.family_protocol_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/family_create_protocol.html");
    }

    @Override
    protected View createRootView(LayoutInflater inflater) {
        // The layout is inflated without a parent, so it gets no layout params from a container.
        return inflater.inflate(com.ixvavel.sixninexiu.R.layout.family_protocol_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This sets the soft input mode on the whole activity window, not just on this fragment's
        // views.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up and the page is reloaded each time onCreateView runs, because
        // initViews is called on every view creation.
        final View content = super.onCreateView(inflater, container, savedInstanceState);
        initViews(content);
        return content;
    }

    @Override
    public String getFragmentTag() {
        return "创建家族协议";
    }
}
