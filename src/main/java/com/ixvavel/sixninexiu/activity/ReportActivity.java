/*
 * Collects a report about a room or a user: a contact QQ, one of four reasons, a text body and a
 * required screenshot picked from the gallery. Picking an image compresses it to a new file, and
 * submitting validates the inputs and uploads that file through ImageUtil. The handler then
 * receives the upload result, and only a successful upload that returns data leads to report(),
 * which posts the form with the returned thumbnail URL. reportTag, reportUid and reportRid come
 * from the launching Intent and decide whether the post names a room or a user.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.UploadPhotoResult;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.BitmapHelper;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.FileUtils;
import com.ixvavel.sixninexiu.common.util.ImageUtil;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.rg.ui.R;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 举报页面
 */
public class ReportActivity extends BaseActivity implements android.view.View.OnClickListener{
	private View left_btn;
	protected Dialog mDilaog;
	private TextView title;
	private EditText et_contactway;
	private LinearLayout ll_selector_1,ll_selector_2,ll_selector_3,ll_selector_4;
	private CheckBox report_select_1,report_select_2,report_select_3,report_select_4;
	private EditText et_report_content;
	private TextView tv_submit;
	/**
	 * Read from the Intent extras in onCreate; report() sends only the one that matches reportTag.
	 */
	public String reportUid,reportRid;
	private ImageView iv_add_icon;
	/**
	 * Request code for the gallery pick, matched again in onActivityResult.
	 */
	private final int CHOOSE_PHOTO = 1;//选择照片的标识
	/**
	 * Message code the handler receives when the compressed file is missing at upload time.
	 */
	private final int COMMPRESS_PIC_FAILURE = 5 ;//压缩图片失败
	private TextView tv_content_size;
	public int reportTag = 0;//0 默认房间举报和直播举报 ，1用户举报
	public String reportQQ = "";
	/**
	 * -1 means no reason chosen, and submitting is refused in that case; otherwise it holds 0 to 3
	 * for selector rows 1 to 4.
	 */
	public int reportType = -1;
	public String reportContent = "";
	/**
	 * Thumbnail URL returned by the image upload and passed to report().
	 */
	public String uploadForResult="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// When the extra is absent the tag falls back to 0, the room and live-stream case.
			reportTag = intent.getIntExtra("reportTag",0);
			reportUid = intent.getStringExtra("reportUid");
			reportRid = intent.getStringExtra("reportRid");
		}
		findViewById();
	}

	@Override
	protected void setContentView() {
		setContentView(com.ixvavel.sixninexiu.R.layout.activity_report);
	}

	/**
	 * Binds the views and routes every clickable view to onClick in this class.
	 */
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		title.setText("举报");
		left_btn = findViewById(com.zr8169.live.R.id.left_btn);
		et_contactway = findViewById(com.ixvavel.sixninexiu.R.id.et_contactway);
		ll_selector_1 = findViewById(com.ixvavel.sixninexiu.R.id.ll_selector_1);
		ll_selector_2 = findViewById(com.ixvavel.sixninexiu.R.id.ll_selector_2);
		ll_selector_3 = findViewById(com.ixvavel.sixninexiu.R.id.ll_selector_3);
		ll_selector_4 = findViewById(com.ixvavel.sixninexiu.R.id.ll_selector_4);
		report_select_1 = findViewById(com.ixvavel.sixninexiu.R.id.report_select_1);
		report_select_2 = findViewById(com.ixvavel.sixninexiu.R.id.report_select_2);
		report_select_3 = findViewById(com.ixvavel.sixninexiu.R.id.report_select_3);
		report_select_4 = findViewById(com.ixvavel.sixninexiu.R.id.report_select_4);
		et_report_content = findViewById(com.ixvavel.sixninexiu.R.id.et_report_content);
		tv_submit = findViewById(com.ixvavel.sixninexiu.R.id.tv_submit);
		iv_add_icon = findViewById(com.ixvavel.sixninexiu.R.id.iv_add_icon);
		tv_content_size = findViewById(com.ixvavel.sixninexiu.R.id.tv_content_size);
		
		left_btn.setOnClickListener(this);
		ll_selector_1.setOnClickListener(this);
		ll_selector_2.setOnClickListener(this);
		ll_selector_3.setOnClickListener(this);
		ll_selector_4.setOnClickListener(this);
		iv_add_icon.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		
		// The counter shows the body length against 200; nothing here stops input beyond 200.
		tv_content_size.setText("0/200");
		et_report_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					// Example: a 35-character body shows "35/200".
					tv_content_size.setText(s.toString().length()+"/200");
				}else {
					tv_content_size.setText("0/200");
				}
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only a successful gallery pick. The compressed path replaces uploadImagePath, so
		// a failed compression also drops any earlier pick and submitting will ask for a new
		// image.
		if(requestCode == CHOOSE_PHOTO && resultCode == RESULT_OK) {
			uploadImagePath = compressImage(FileUtils.getPathFromUri(this, data.getData()));
			if (TextUtils.isEmpty(uploadImagePath)) {
				ToastUtils.showToast(NineShowApplication.appContext, "压缩图片失败");
				return;
			}else {
				Bitmap bitmap = BitmapFactory.decodeFile(uploadImagePath);
				// The preview is shown with centre crop and decoded from the compressed file, not
				// from the original.
				iv_add_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv_add_icon.setImageBitmap(bitmap);
			}
		}
	}
	/**
	 * Writes a scaled JPEG copy into the report directory and returns its path, or "" on an empty
	 * path, an undecodable image or an IOException.
	 */
	public String compressImage(String imagePath) {
		if (TextUtils.isEmpty(imagePath)) {
			return "";
		}
		FileInputStream is = null;
		FileOutputStream fos = null;
		try {
			is = new FileInputStream(imagePath);
			File picFile = new File(CommonUtils.getReportDir(), "report_"+CommonUtils.getCurrentDateTime()+".jpg");
			// Decodes at full size with default options; a file that is not an image yields null.
			Bitmap bitmap = BitmapFactory.decodeStream(is, null,new BitmapFactory.Options());
			// The input is closed at once because only the decoded bitmap is needed from here on.
			is.close();
			if (bitmap == null) {
				return "";
			}
			// The copy is written at JPEG quality 100, so any size reduction comes from
			// scaleBitmap and its 500 argument.
			Bitmap bitmapNew = BitmapHelper.scaleBitmap(bitmap,500);
			fos = new FileOutputStream(picFile);
			bitmapNew.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();

			// Both bitmaps are recycled once the file is written, because only the path is
			// returned.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
			if (bitmapNew != null && !bitmapNew.isRecycled()) {
				bitmapNew.recycle();
				System.gc();
			}
			return picFile.getPath();
		} catch (IOException e) {
			e.toString();
		}
		return "";
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.zr8169.live.R.id.left_btn:
			CommonUtils.finishWithAnimation(this);
			break;
		case com.ixvavel.sixninexiu.R.id.ll_selector_1:
			// The four rows act as a radio group. Tapping a checked row does nothing; otherwise
			// the row is checked and the other three are set to the negation of that. Example: row
			// 1 unchecked, so it becomes true and rows 2 to 4 become !true, which is false.
			if (report_select_1.isChecked()) {
				return;
			}
			report_select_1.setChecked(!report_select_1.isChecked());
			report_select_2.setChecked(!report_select_1.isChecked());
			report_select_3.setChecked(!report_select_1.isChecked());
			report_select_4.setChecked(!report_select_1.isChecked());
			break;
		case com.ixvavel.sixninexiu.R.id.ll_selector_2:
			if (report_select_2.isChecked()) {
				return;
			}
			report_select_2.setChecked(!report_select_2.isChecked());
			report_select_1.setChecked(!report_select_2.isChecked());
			report_select_3.setChecked(!report_select_2.isChecked());
			report_select_4.setChecked(!report_select_2.isChecked());
			break;
		case com.ixvavel.sixninexiu.R.id.ll_selector_3:
			if (report_select_3.isChecked()) {
				return;
			}
			report_select_3.setChecked(!report_select_3.isChecked());
			report_select_1.setChecked(!report_select_3.isChecked());
			report_select_2.setChecked(!report_select_3.isChecked());
			report_select_4.setChecked(!report_select_3.isChecked());
			break;
		case com.ixvavel.sixninexiu.R.id.ll_selector_4:
			if (report_select_4.isChecked()) {
				return;
			}
			report_select_4.setChecked(!report_select_4.isChecked());
			report_select_1.setChecked(!report_select_4.isChecked());
			report_select_2.setChecked(!report_select_4.isChecked());
			report_select_3.setChecked(!report_select_4.isChecked());
			break;
		case com.ixvavel.sixninexiu.R.id.tv_submit:
			// Ignores a rapid second tap so that the upload is not started twice.
			if (CommonUtils.isDoubleClick()) {
				return;
			}
			reportQQ = et_contactway.getText().toString();
			reportContent = et_report_content.getText().toString();
			// The first checked box sets the type. Because the rows exclude each other, at most
			// one is checked.
			if (report_select_1.isChecked()) {
				reportType = 0;
			}else if (report_select_2.isChecked()) {
				reportType = 1;
			}else if (report_select_3.isChecked()) {
				reportType = 2;
			}else if (report_select_4.isChecked()) {
				reportType = 3;
			}
			
			// Checks run in this order: contact, reason, body, then image, and the first one
			// missing stops the submit with its own toast.
			if (TextUtils.isEmpty(reportQQ)) {
				ToastUtils.showToast(NineShowApplication.appContext, "联系QQ不能为空");
				return;
			}
			if (reportType == -1) {
				ToastUtils.showToast(NineShowApplication.appContext, "举报类型不能为空");
				return;
			}
			if (TextUtils.isEmpty(reportContent)) {
				ToastUtils.showToast(NineShowApplication.appContext, "举报内容不能为空");
				return;
			}
			// The dialog is created once and reused. Because it is created before the image check,
			// a missing image leaves it created but not shown.
			if (mDilaog == null) {
				mDilaog =  CommonUtils.createLoadingDialog(this, "举报中...", true);
			}
			if (TextUtils.isEmpty(uploadImagePath)) {
				ToastUtils.showToast(NineShowApplication.appContext, "请提供图片作为证据！");
				return;
			}
			// The report itself is posted later, from the handler, after the upload result
			// arrives.
			mDilaog.show();
			startUploadPhoto(uploadImagePath);
			break;
		case com.ixvavel.sixninexiu.R.id.iv_add_icon:
			// Limits the picker to images in external media; the result comes back through
			// onActivityResult with CHOOSE_PHOTO.
			Intent inPick = new Intent(Intent.ACTION_PICK, null);  
            inPick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
                    "image/*");  
            startActivityForResult(inPick, CHOOSE_PHOTO);  
			break;

		default:
			break;
		}
	}
	/**
	 * Posts the report as a signed request, built from the fields that onClick filled and the
	 * uploaded screenshot URL. Without a logged-in user it only shows a toast and returns.
	 */
	public void report(String uploadUrl) {
		if (NineShowApplication.currentUser == null) {
			ToastUtils.showToast(NineShowApplication.appContext, "请先登录！");
			return;
		}

		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();

		NSRequestParams params = new NSRequestParams();
		params.put("type", reportType);
		params.put("userqq", reportQQ);
		params.put("reason", reportContent);
		params.put("tag", reportTag);
		// The screenshot is sent only when the upload returned a non-empty URL.
		if (!TextUtils.isEmpty(uploadUrl)) {
			params.put("screenshot", uploadUrl);
		}
		// Tag 0 identifies the room and tag 1 the reported user; any other tag sends neither.
		if (reportTag == 0) {
			params.put("rid",reportRid);
		}else if (reportTag == 1) {
			params.put("report_uid",reportUid);
		}

		UserBase userInfo = NineShowApplication.currentUser;
		if (userInfo != null) {
			params.put("token", userInfo.getToken());
		}
		// The same os value of 1 is used when the upload URL is built.
		params.put("os", 1);
		String url = "https://api.liveshow.example/anchreport/addRoomReport";
		client.postSigned(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  BaseResultInfo response) {
				if (mDilaog != null) {
					mDilaog.dismiss();
				}
				// Code 200 counts as success and closes the screen; any other code shows the
				// server's message. A null response, which also comes from malformed JSON, shows
				// the generic server error.
				if (response != null) {
					if (response.getCode() == 200) {
						ToastUtils.showToast(NineShowApplication.appContext, "举报成功");
						CommonUtils.finishWithAnimation(ReportActivity.this);
					} else {
						ToastUtils.showToast(NineShowApplication.appContext, "举报失败，" + response.getMessage());
					}
				} else {
					ToastUtils.showToast(NineShowApplication.appContext, "服务器异常！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                   String rawJsonData, BaseResultInfo response) {
				if (mDilaog != null) {
					mDilaog.dismiss();
				}
				ToastUtils.showToast(NineShowApplication.appContext, "服务器异常！");
			}

			@Override
			protected BaseResultInfo parseResponse(String rawJsonData,
                                                   boolean isFailure) throws Throwable {
				Gson gson = new GsonBuilder().create();
				BaseResultInfo singAddResult = null;
				try {
					singAddResult = gson.fromJson(rawJsonData,
							BaseResultInfo.class);
				} catch (JsonSyntaxException e) {

					e.printStackTrace();
				}
				return singAddResult;
			}
		});
	}


	/**
	 * Path of the last compressed pick; an empty string means no image, and submitting is refused
	 * while it is empty.
	 */
	private String uploadImagePath = "";
	/**
	 * The parameter hides the field of the same name. The upload starts only if the compressed
	 * file still exists; otherwise the handler gets COMMPRESS_PIC_FAILURE. A null path does
	 * nothing.
	 */
	public void startUploadPhoto(String uploadImagePath) {
		if (uploadImagePath != null) {
			File file = new File(uploadImagePath);
			if (file.exists()) {
				ImageUtil.uploadImage(uploadImageMakePostURL(), uploadImagePath, handler);
			}else {
				Message msg = new Message();
				msg.what = COMMPRESS_PIC_FAILURE;
				handler.sendMessage(msg);
				ToastUtils.showToast(this, "压缩图片出错，请重新选择上传图片");
			}
		}
	}
	/**
	 * Builds the upload URL from os, device id, request time and, when logged in, the token. ncode
	 * is generateKey over token + deviceId + os + reqtime in that order; without a token the token
	 * part is left out. The img_path and way parameters are fixed.
	 */
	public String uploadImageMakePostURL() {
		String reqtime = CommonUtils.getTimestamp();
		StringBuffer sb = new StringBuffer("https://upload.liveshow.example/uploadImage.php");
		String os = "1";
		sb.append("?os=" +os+"&imei=" + NineShowApplication.deviceId);
		sb.append("&reqtime=" + reqtime);
		UserBase userInfo = NineShowApplication.currentUser;
		if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
			sb.append("&token=" + NineShowApplication.currentUser.getToken()
					+ "&ncode="
					+ CommonUtils.generateKey(NineShowApplication.currentUser.getToken()
					+ NineShowApplication.deviceId + os
					+ reqtime));
		} else {
			sb.append("&ncode="
					+ CommonUtils.generateKey(NineShowApplication.deviceId
					+ os + reqtime));

		}
		sb.append("&img_path=report");
		sb.append("&way=1");
		return sb.toString();
	}
	/**
	 * Created without an explicit Looper, so it runs on the looper of the thread that constructs
	 * the activity, and its messages are handled on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Code 1000 carries the upload response as a String in obj. Only code 200 with
			// non-null data goes on to report(), and the dialog stays shown until that post
			// finishes; every other outcome dismisses it and shows a toast.
			case 1000: {// 上传返回结果
				String responseResult = (String) msg.obj;
				if (!TextUtils.isEmpty(responseResult)) {
					Gson gson = new GsonBuilder().create();
					try {
						UploadPhotoResult uploadResult = gson.fromJson(responseResult, UploadPhotoResult.class);
						if (uploadResult.getCode() == 200 && uploadResult.getData() != null) {
							uploadForResult = uploadResult.getData().getPhotothumburl();
							report(uploadForResult);
						}else {
							if (mDilaog != null) {
								mDilaog.dismiss();
							}
							ToastUtils.showAppToast("图片上传失败    code = "+uploadResult.getCode() + " message = "+uploadResult.getMessage());
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						if (mDilaog != null) {
							mDilaog.dismiss();
						}
						ToastUtils.showAppToast("图片上传失败   解析异常");
					}
				}else {
					if (mDilaog != null) {
						mDilaog.dismiss();
					}
					ToastUtils.showAppToast("网络连接异常 上传失败");
				}
			}
			break;
			// Codes 1001 and 1002 are both treated as a failed upload.
			case 1001:
			case 1002: {// 上传失败或异常
				if (mDilaog != null) {
					mDilaog.dismiss();
				}
				ToastUtils.showAppToast("网络连接异常 上传失败");
			}
			break;

			// Sets the image click listener again and logs the failure; the dialog shown before
			// the upload is not dismissed here.
			case COMMPRESS_PIC_FAILURE: {
				iv_add_icon.setOnClickListener(ReportActivity.this);
				Logger.logDebug("PhotoShareActivity", "压缩图片失败");
			}
			break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	

}
