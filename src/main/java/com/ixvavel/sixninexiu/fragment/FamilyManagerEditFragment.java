/*
 * Lets a family manager edit one family field, either the notice, the poster or the description,
 * chosen by the "type" argument, and sends the result to a server. setupByType reads the fragment
 * arguments once the views are bound, then adapts the title, the submit label and which widgets
 * are visible. For text types, tapping the submit label reads the edit box, checks its length and
 * calls submitEdit. For the poster type, the confirm button opens a camera or gallery chooser; the
 * chosen image is cropped, Base64-encoded and uploaded, and the returned image URL is kept in
 * posterUrl for the later submit.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.login.LoginErrorHelper;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyManagerEditFragment extends BaseFragment implements OnClickListener {
	private final static String TAG = "FamilyManagerEditFragment";
	
	private TextView titleView;
	private TextView submitView;
	private EditText editText;
	private ImageView posterView;
	private Button confirmButton;
	
	private String familyId;
	private UserBase userBase;
	
	/**
	 * 1:公告
	 * 2:海报
	 * 3:简介
	 */
	private int type;
	
	/**
	 * Set only by a successful poster upload; a type 2 submit is refused while this is still null.
	 */
	private String posterUrl;
	/**
	 * Captured from the edit box on each submit tap, even for type 2, where the box is hidden.
	 */
	private String inputText;
	private String extraText;
	
	private NSAsyncHttpClient httpClient;
	private Dialog loadingDialog;
	
	private boolean uploading = false;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult compares against them to
	 * route camera, gallery and crop results.
	 */
	private int requestPick = 1;
	private int requestCamera = 2;
	private int requestCrop = 3;
	/**
	 * MediaStore entry created just before the camera is launched; it is the fallback source when
	 * the camera result carries no data URI.
	 */
	private Uri photoUri;
	private Bitmap posterBitmap;
	
	/**
	 * Public and static, so the outcome of the last submit stays readable outside this instance;
	 * only true after a server code of 200.
	 */
	public static boolean publishSuccess;
	
	/**
	 * Must run after bindViews because it writes to the bound views. "type" arrives as a string
	 * and is parsed to an int. Type 2 swaps the text editor for the poster image and confirm
	 * button, while types 1 and 3 keep the editor and only change labels; any other value keeps
	 * the default title set in bindViews.
	 */
	private void setupByType() {
		httpClient = NSAsyncHttpClient.getInstance();
		Bundle argument = getArguments();
		familyId = argument.getString("fid");
		if (null != argument) {
			type = Integer.valueOf(argument.getString("type"));
			userBase = NineShowApplication.currentUser;

		}
		
		if (type == 1) {
			titleView.setText("编辑公告");
			submitView.setText("发布");
		} else if (type == 2) {
			titleView.setText("编辑海报");
			submitView.setText("提交");
			editText.setVisibility(View.GONE);
			posterView.setVisibility(View.VISIBLE);
			confirmButton.setVisibility(View.VISIBLE);
		} else if (type == 3) {
			titleView.setText("编辑介绍");
			submitView.setText("发布");
		}
	}
	
	/**
	 * Chooses the endpoint and field by type: 1 sends inputText as "fnotic", 2 sends posterUrl as
	 * "fbackground", 3 sends inputText as "fdesc". Each request also carries "fid" and puts the
	 * current user's token in the query string.
	 */
	private void submitEdit() {
		
		NSRequestParams params = new NSRequestParams();
		String url = "";
		if (type == 1) {// 公告
			url = "https://api.live.example/family/familyManage/setNotice?token="
					+ NineShowApplication.currentUser.getToken();
			params.put("fid", familyId);
			params.put("fnotic", inputText);
		} else if (type == 2) {// 海报
			url = "https://api.live.example/family/familyManage/setFbackground?token="
					+ NineShowApplication.currentUser.getToken();
			params.put("fid", familyId);
			params.put("fbackground", posterUrl);
		} else if (type == 3) {// 介绍
			url = "https://api.live.example/family/familyManage/setFdesc?token="
					+ NineShowApplication.currentUser.getToken();
			params.put("fid", familyId);
			params.put("fdesc",inputText);
				
		}
		httpClient.getSigned(url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				loadingDialog.dismiss();
				publishSuccess = false;
			}
			@Override
			public void onStart() {
				super.onStart();
				loadingDialog = CommonUtils
						.createLoadingDialog(getActivity(), "加载中...", true);
				loadingDialog.show();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {

				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (null != responseString) {
					try {
						// Code 200 toasts, sets publishSuccess and closes the activity; 6001 means
						// sensitive words; 413 or 5011 means empty content; any other code goes to
						// LoginErrorHelper with the server message. getString runs before the code
						// check, so a reply such as {"code":200} with no "message" key throws and
						// ends in the catch, which shows the failure toast.
						JSONObject json = new JSONObject(responseString);
						int code = json.optInt("code");
						String message = json.getString("message");
						if (code == 200) {
							CommonUtils.showToast("发布成功");
							publishSuccess = true;
							CommonUtils.finishWithAnimation(getActivity());
						} else if (code == 6001) {
							CommonUtils.showToast("发布失败!含有敏感词汇！");
						}else if (code == 413 || code == 5011) {
							CommonUtils.showToast("内容不能为空！");
						} else {
							Log.e("错误！", "code" + code + "message" + message);
							LoginErrorHelper.showErrorDialog(getActivity(), code, message, null);
						}
					} catch (Exception e) {
						CommonUtils.showToast("操作失败");
						publishSuccess = false;
						return;
					}
				} else {
					CommonUtils.showToast("操作失败");
				}
			}
		});
	}
	
	/**
	 * The dialog is shown before its window gets the custom layout, which fills a list with the
	 * camera, gallery and cancel labels from resources.
	 */
	private void showPickDialog() {
		
		String[] items = new String[]{getString(R.string.update_icon_camera),getString(R.string.update_icon_gallery),getString(R.string.cancel)};
		
		final AlertDialog dialog = new AlertDialog.Builder(getActivity(),R.style.CustomBgTransparentDialog).create();
		dialog.show();
		Window window = dialog.getWindow();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.shop_poplayout, null);
		window.setContentView(dialogView);
		TextView title = (TextView) dialogView.findViewById(R.id.vipName);
		title.setText("上传海报");
		ListView listView = (ListView) dialogView.findViewById(R.id.shop_pop_listview);
		listView.setAdapter(new PopupAdapter(getActivity(), items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A throttled tap returns before dismiss, so the chooser stays open.
				if (CommonUtils.isTapThrottled600())
					return;
				// Positions follow the items array: 0 is the camera, 1 is the gallery, and 2
				// (cancel) only falls through to dismiss. Both image sources require mounted
				// external storage; otherwise a toast is shown and the dialog stays open.
				if (position == 0) {
					//激活相机获取图片
					if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						Toast.makeText(getActivity(), "未检测到sd卡", Toast.LENGTH_SHORT).show();
						return;
					}
					captureFromCamera();
				} else if (position == 1){
					//从图库选取图片
					if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						Toast.makeText(getActivity(), "未检测到sd卡", Toast.LENGTH_SHORT).show();
						return;
					}
					pickFromGallery();
				}
				
				dialog.dismiss();;
			}
		});
	}
	


	/**
	 * 图片上传接口
	 */
	private void uploadPoster(final String imgStr) {
		// Sends the Base64 image as img_str, to be stored under "fbackground/" plus the uid of the
		// userBase set in setupByType. Any reply other than the literal "0" is parsed as JSON; its
		// "imgurl" becomes posterUrl, and the cropped bitmap is then shown. A body that is not a
		// JSON object raises JSONException, which is only printed.
		uploading = false;
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		String url = "https://upload.live.example/upload.php";
		NSRequestParams params = new NSRequestParams();
		params.put("img_str", imgStr);
		params.put("img_path", "fbackground/" + userBase.getUid());
		client.getSigned(url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (responseString != null) {
					try {
						JSONObject json = new JSONObject(responseString);
						if (! responseString.equals("0")) {
							String imgUrl = json.optString("imgurl");
							CommonUtils.showToast("海报上传成功，请确认保存");
							posterUrl = imgUrl;
							posterView.setImageBitmap(posterBitmap);
						} else {
							CommonUtils.showToast("海报上传失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onStart() {
				super.onStart();
				loadingDialog = CommonUtils
						.createLoadingDialog(getActivity(), "海报上传中...", false);
				loadingDialog.show();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				
				uploading = false;
			}
		});
	}
	
	/**
	 * Asks for any image from external media storage; nothing starts when the fragment is
	 * detached.
	 */
	protected void pickFromGallery()
	{
		Intent pickIntent = new Intent(Intent.ACTION_PICK,null);
		pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
		if (getActivity()!=null)
			getActivity().startActivityForResult(pickIntent, requestPick);
	}
	

	/**
	 * Inserts a MediaStore row titled with a timestamp in the yyyy_MM_dd_HH_mm_ss pattern, then
	 * passes its URI as EXTRA_OUTPUT so the camera writes the full picture there.
	 */
	protected void captureFromCamera()
	{
		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		String timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
		
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, timeStampFormat);
		photoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		getActivity().startActivityForResult(imageCaptureIntent, requestCamera);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupByType();
		// The keyboard opens with the screen for text types and stays hidden for the poster type,
		// which has no editor.
		if (type != 2) {
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		} else {
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}
	
	/**
	 * The camera, gallery and crop activities are started through the host activity, so their
	 * results reach that activity first. This method sees them only when it forwards them.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("onClick", "onActivityResult111");
		if (requestCode == requestCamera) {
			Log.i("onClick", "requestCode == REQUEST_CAMERA");
			if (resultCode == Activity.RESULT_OK) {
				Log.i("onClick", "onActivityResult");
				Uri uri = null;
				// A camera result may or may not carry a data URI, so photoUri is used when it is
				// missing.
				if(data != null && data.getData() != null) uri = data.getData();
				if(uri == null && photoUri != null) uri = photoUri; 
				cropPhoto(uri);
			}
			// The camera branch returns early, so super.onActivityResult is skipped for camera
			// results.
			return;
		}else if (requestCode == requestPick) {
			if (resultCode == Activity.RESULT_OK) {
				if(data != null)
					cropPhoto(data.getData());
			}
		}else if (requestCode == requestCrop){
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The crop intent asks for return-data, so the small cropped bitmap comes back in
				// the "data" extra rather than as a file.
				posterBitmap = (Bitmap) data.getParcelableExtra("data");
				Log.i("onClick", "photo" + posterBitmap.toString());
				// Encoding and upload are posted to run on a later pass of the current thread's
				// looper rather than inside this callback.
				new Handler().post(new Runnable() {
					
					@Override
					public void run() {
						if (posterBitmap != null) {
							String photoStr = CommonUtils.bitmapToBase64(posterBitmap);
							if (photoStr != null) {
								uploadPoster(photoStr);
							}
						}
					}
				});
				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The confirm button opens the image chooser. The submit label hides the keyboard, captures
	 * the text, blocks type 2 until a poster URL exists, and then applies the length check before
	 * submitting.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.family_surebtn) {
			showPickDialog();
		} else if (id == com.zr8169.live.R.id.right_tv) {
			InputMethodManager im = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (im.isActive()) {
				im.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			inputText = editText.getText().toString();
			
			if (posterUrl == null && type == 2) {
				CommonUtils.showToast("请先上传海报");
			} else if (!isIntroTooLong(inputText)) {
				submitEdit();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		bindViews(view);
		return view;
	}
	
	/**
	 * The default title set here is replaced by setupByType for types 1 to 3. Both the submit
	 * label and the confirm button route to onClick.
	 */
	private void bindViews(View view) {
		titleView = (TextView) view.findViewById(com.rg.ui.R.id.title);
		titleView.setText(getResources().getString(R.string.family_manager_audit));
		submitView = (TextView) view.findViewById(com.zr8169.live.R.id.right_tv);
		submitView.setVisibility(View.VISIBLE);
		submitView.setOnClickListener(this);
		editText = (EditText) view.findViewById(R.id.family_editor_et);
		posterView = (ImageView) view.findViewById(R.id.family_default_poster_iv);
		confirmButton = (Button) view.findViewById(R.id.family_surebtn);
		confirmButton.setOnClickListener(this);
	}
	
	@Override
	protected View createRootView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.family_manager_edit, null);
	}
	
	/**
	 * Requests a 4:3 crop scaled to 320 by 240 pixels. With return-data set, the image comes back
	 * inside the result intent.
	 */
	private Intent createCropIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 240);
		intent.putExtra("return-data", true);
		return intent;
	}
	
	/**
	 * Opens the crop screen for the given URI; its result returns under requestCrop.
	 */
	protected void cropPhoto(Uri uri) {
		Log.i("onClick", "doCropPhoto");
		Intent intent = createCropIntent(uri);
		
		getActivity().startActivityForResult(intent, requestCrop);
	}
	
	/**
	 * Shows one row per chooser label using the edit_popitem layout.
	 */
	class PopupAdapter extends BaseAdapter {
		Context context;
		String[] items;
		
		public PopupAdapter(Context c, String[] arr) {
			context = c;
			items = arr;
		}
		
		@Override
		public int getCount() {
			return items.length;
		}
		
		@Override
		public Object getItem(int pos) {
			return items.length;
		}
		
		@Override
		public long getItemId(int pos) {
			return pos;
		}
		
		@Override
		public View getView(int pos, View convertView, ViewGroup p) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view. The ViewHolder kept in
			// the view's tag saves repeating findViewById when a row is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.edit_popitem, null);
				holder.label = (TextView) convertView
						.findViewById(R.id.shop_mounth);
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.label.setText(items[pos]);
			
			return convertView;
		}
		
		class ViewHolder {
			TextView label;
		}
	}
	
	/**
	 * 判断宣言/描述/公告字数是否过长
	 */
	private boolean isIntroTooLong(String editText) {
		// Non-empty text over 100 characters shows the tip toast and returns true, which blocks
		// the submit: 101 characters are refused, while 100 are sent. Empty or null text returns
		// false and is still submitted, leaving the server to answer with code 413 or 5011.
		if (!TextUtils.isEmpty(editText)) {
			if (editText.length() < 0 || editText.length() > 100) {
				CommonUtils.showToast(getActivity().getString(R.string.family_create_introduce_tips));
				return true;
			}
		}
		return false;
	}
}
