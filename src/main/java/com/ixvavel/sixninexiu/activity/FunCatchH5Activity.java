/*
 * Shows a web page in a WebView, loading the url extra from the launching intent. The view has
 * JavaScript, DOM storage and a bridge named myFun that carries the current user's info. onCreate
 * binds the views, fetches that user info, sets up the title bar and then configures and loads the
 * WebView; the bridge reads the user info, so this order matters. Trusted links stay inside the
 * view, while other links, non-http schemes and downloads go to the system. Back presses step
 * through web history before closing.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ixvavel.sixninexiu.bean.HtmlUserInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.UriRouteUtil;
import com.ixvavel.sixninexiu.common.util.WebBridgeCallback;
import com.ixvavel.sixninexiu.common.util.WebViewInterface;
import com.rg.ui.R;

/**
 * 功能：抓娃娃
 */
public class FunCatchH5Activity extends FragmentActivity {
	private String url ;
	private WebView webView;
	private ProgressBar mProgressBar;
	private HtmlUserInfo info=null;
	private WebViewInterface webViewInterface;
	TextView tilteView;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除Title显示
		setContentView(com.ixvavel.sixninexiu.R.layout.ns_funcatch_detail);
		Bundle mBundle = getIntent().getExtras();
		// This extra is also the base that shouldOverrideUrlLoading checks links against; the url
		// field itself can later be replaced by the bridge's getUrl callback.
		url = mBundle.getString("url");
		webView = (WebView) findViewById(com.ixvavel.sixninexiu.R.id.detailContent_web);
		mProgressBar = (ProgressBar) findViewById(com.ixvavel.sixninexiu.R.id.web_progressbar); 

		initHtmlInfo();
		initTitleBar();
		initWebView();
	}

	private void initHtmlInfo() {
		info=CommonUtils.getHtmlUserInfo("");//传递用户信息
	}

	public class MyWebViewClent extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Toast.makeText(getApplicationContext(), "Failed loading app!",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			// Any url not starting with http is handled here. Blob and data urls load normally;
			// any other scheme goes to the system through ACTION_VIEW, and a toast appears if no
			// app can take it.
			if (!url.startsWith("http") && !url.startsWith("https")) {
				try {
					if (url.startsWith("blob:") || url.startsWith("data")) {
						return null;
					}
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {
					CommonUtils.showCustomToast("暂未安装相关应用");
				}
				return null;
			}
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Trust is judged against the launching intent's url extra, not the url field.
			// Returning true means the WebView never navigates on its own; trusted links are
			// loaded again explicitly.
			if (UriRouteUtil.isTrustedUrl(url, getIntent().getStringExtra("url"))) {
				view.loadUrl(url);
			} else {// 外站链接交给系统打开
				UriRouteUtil.openOutside(FunCatchH5Activity.this, url);
			}
			return true;
		}

	}
	/**
	 * @Description: 初始化Title 栏
	 */
	private void initTitleBar(){
		tilteView=(TextView) this.findViewById(R.id.title);
		tilteView.setText("我的");
		ImageView leftButton = (ImageView) this.findViewById(com.zr8169.live.R.id.left_btn);
		TextView rightButton = (TextView) this.findViewById(com.ixvavel.sixninexiu.R.id.right_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title-bar back button and the hardware back key share this history-first
				// logic: go back in the WebView if possible, otherwise close the page.
				iswebviw();
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {//抓娃娃帮助中心
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FunCatchH5Activity.this,AdvertiseActivity.class);
				intent.putExtra("url", "https://www.showplatform.example/notice/810");
				intent.putExtra("title", "抓娃娃帮助中心");
				intent.putExtra("noShare", true);
				startActivity(intent);
			}
		});

	
	}
	public void initWebView() {
		WebSettings mWebSettings = webView.getSettings();
		mWebSettings.setAllowFileAccess(true);
		//滚动条覆盖在内容之上
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		//设置支持JS
		mWebSettings.setJavaScriptEnabled(true);
		//设置默认的字符编码
		mWebSettings.setDefaultTextEncodingName("UTF-8");
		//支持viewport
		mWebSettings.setUseWideViewPort(true);
		//当加载的页面的意见大小超过WebView的宽带,就进行缩放,用于适屏
		mWebSettings.setLoadWithOverviewMode(true);
		// 启用或禁用DOM缓存
		mWebSettings.setDomStorageEnabled(true);
		// Mixed http content is allowed in compatibility mode from LOLLIPOP up; hardware layers
		// are used from KITKAT up and software layers from HONEYCOMB up to KITKAT.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		webView.setWebViewClient(new MyWebViewClent());


		// Downloads are not handled inside the app; the url goes to whichever app handles
		// ACTION_VIEW.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		// Needs info to have been set by initHtmlInfo, because its rid is read here for the bridge
		// callback.
		webViewInterface = new WebViewInterface(this, info, new WebBridgeCallback(this, String.valueOf(info.getRid()), 4) {
			@Override
			public void getUrl(String url1) {
				url = url1;
			}

			@Override
			public void setNavTitle(final String title) {
				// Bridge calls arrive on a WebView background thread, so the title update is
				// posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tilteView.setText(title);
					}
				});
			}

		});
		// Exposes the bridge to page scripts as window.myFun; the page load starts only after the
		// bridge is attached.
		webView.addJavascriptInterface(webViewInterface, "myFun");
		webView.loadUrl(url);

	}

	/**
	 *  Method Description : 判断点击返回键是不是要关闭当前页面
	 */
	public void iswebviw(){

		if(webView.canGoBack()){//如果webview能回退，则优先处理WebView回退事件

			webView.goBack();//回退webview
		}else{
			onBackPressed();//关闭当前页面
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				iswebviw();
				break;
		}
		return false;
	}
}
