/*
 * Exposes native methods to scripts in a WebView page; each @JavascriptInterface method can be
 * called from JavaScript by name. Most of them forward to the WebBridgeCallback supplied by the
 * host. A few act directly: building a key with a timestamp, returning user data as JSON, showing
 * a toast or a dialog, and opening the anchor video screen. Android runs these methods on a
 * WebView thread rather than the main thread.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.activity.AnchorVideoInfoActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorVideo;
import com.ixvavel.sixninexiu.bean.HtmlUserInfo;
import com.ixvavel.sixninexiu.fragment.VideoInfoFragment;

public class WebViewInterface {

	private Context mContext;
	private WebBridgeCallback webViewJsCallback;
	/**
	 * Serialized whole by getUserData, so every field of it is visible to the page.
	 */
	private HtmlUserInfo info;
	public WebViewInterface(Context c, HtmlUserInfo info, WebBridgeCallback callback) {
		this.mContext = c;
		this.webViewJsCallback = callback;
		this.info = info;
	}

	/**
	 * 获取并传递webApp回调方法
	 * @param content
	 */
	@JavascriptInterface
	public void webApp(String content){
		webViewJsCallback.webApp(content);
	}
	
	/**
	 * 设置标题
	 * @param title
	 */
	@JavascriptInterface
	public void setNavTitle(String title){
		webViewJsCallback.setNavTitle(title);
	}

	/**
	 * 获取验证参数
	 */
	@JavascriptInterface
	public String  getNcodeAndTime() {
		long timestemp = System.currentTimeMillis();
		// The key is generated from the user token (empty when nobody is logged in), the device
		// id, the literal "1" and the timestamp, in that order.
		String key = CommonUtils.generateKey((NineShowApplication.currentUser != null ? NineShowApplication.currentUser.getToken() : "") + NineShowApplication.deviceId + "1" + timestemp
						+ "");
		// The result is the key and the timestamp joined by a colon, so for timestamp 1000 it ends
		// in ":1000".
		return key + ":" + timestemp;
	}

	/**
	 * 充值页面
	 */
	@JavascriptInterface
	public  void goPay(int a){
		// goPay, getGiftNum, playAdVideo and startActivity do nothing without a callback; the
		// other forwarding methods require one.
		if(webViewJsCallback!=null){
			webViewJsCallback.goPay(a);
		}
	}

	/**
	 * 获取礼物数量
	 * @param count
	 */
	@JavascriptInterface
	public void getGiftNum(int count){
		if(webViewJsCallback!=null){
			webViewJsCallback.getGiftNum(count);
		}
	}
	
	/**
	 * 绑定手机号
	 */
	@JavascriptInterface
	public void bindMobile(){
		Logger.logError("RRRRRR","bindMobile");
	  webViewJsCallback.bindMobile();
	}
	
	/**
	 * 跳转到主页
	 */
	@JavascriptInterface
	public void jump2Main(){
		Logger.logError("RRRRRR","jump2Main");
		webViewJsCallback.jump2Main();
	}
	
	/**
	 * 跳转到MV页面
	 */
	@JavascriptInterface
	public void jump2Mv(){
		Logger.logError("RRRRRR","jump2Mv");
		webViewJsCallback.jump2Mv();
	}
	
	/**
	 * 打开一个新页面
	 * openPage( Url ,  String IfShare)
	 */
	@JavascriptInterface
	public void openPage(String url,String ifshare){
		webViewJsCallback.openPage(url,ifshare);
	}
	
	/**
	 * 关闭webview当前页面
	 */
	@JavascriptInterface
	public void closePage(){
		Logger.logError("schtest","closepage");
		webViewJsCallback.closeWebViewPage();
	}

	/**
	 * 播放视频广告
	 */
	@JavascriptInterface
	public void playAdVideo() {
		if(webViewJsCallback!=null){
			webViewJsCallback.getAdVideo();
		}
	}
	
	/**
	 * 分享
	 */
	@JavascriptInterface
	public void shareMessage(String shareStr){
		webViewJsCallback.shareMessage(shareStr);
	}
	
	/**
	 * jsAlertShow( String message )
	 * 用于js中弹出信息提示
	 * @param message
	 */
	@JavascriptInterface
	public void jsAlertShow(String message){
		ToastUtils.showToast(mContext, "提示：" +message);
	}
	/**
	 * jsAlertShowDialog(String message)
	 * js调用提示框
	 * @param message
	 */
	@JavascriptInterface
	public void jsAlertShowDialog(String message){
		if(mContext!=null){
			// Both handlers of the confirm dialog are empty, so it only displays the message until
			// it is dismissed.
			CommonUtils.showConfirmDialog(mContext, "确定", message, 1, new CommonUtils.ConfirmCallback() {

				@Override
				public void confirm(String tag) {
				}

				@Override
				public void cancle() {
				}
			});
		}
	}
	/**
	 * 播放主播视频
	 * @param videoId
	 */
	@JavascriptInterface
	public void playAnchorVideo(String videoId){
		Logger.logError("schtest", "videoId="+videoId);
		AnchorVideo video = new AnchorVideo();
		// Integer.valueOf throws NumberFormatException if the page passes a non-numeric id; only
		// the id is set on the video object.
		video.setId(Integer.valueOf(videoId));
		Intent intent = new Intent(mContext, AnchorVideoInfoActivity.class);
		// The target activity reads the fragment class and bundle extras to host VideoInfoFragment
		// with this video.
		intent.putExtra("CLASSFRAMENT", VideoInfoFragment.class);
		Bundle args = new Bundle();
		args.putSerializable("videoInfo",video);
		intent.putExtra("bundle", args);
		mContext.startActivity(intent);
	}

	/**
	 * 上传图片
	 */
	@JavascriptInterface
	public void getUploadImg(String url){
		webViewJsCallback.getUploadImg(url);
	}
	/**
	 * 重置背景
	 */
	@JavascriptInterface
	public void resetBackground(){
		webViewJsCallback.resetWebViewBackground();
	}
	@JavascriptInterface
	public void doShareavascript(String shareStr){
		webViewJsCallback.doShareavascript(shareStr);
	}
	@JavascriptInterface
	public String getUserData(){
		// Gson writes the user info object's fields as a JSON string for the page.
		return new Gson().toJson(info);
	}

	@JavascriptInterface
	public void startActivity(String url, String title){
		if(webViewJsCallback!=null){
			// Forwards the URL and title to startAdvertise instead of starting an activity itself.
			webViewJsCallback.startAdvertise(url,title);
		}
	}
}
