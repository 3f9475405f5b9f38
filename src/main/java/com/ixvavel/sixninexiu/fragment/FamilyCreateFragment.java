/*
 * Runs a five-screen family creation wizard inside one fragment: agreement and conditions, leader
 * name plus badge, declaration, poster, and finish. A set of boolean step flags is the shared
 * state. onClick reads the flags to choose a server stage for submitStep, and a 200 reply makes
 * showStep reveal the next layout and move the flags forward. The poster path opens a chooser
 * dialog, goes through camera or gallery and then crop, and passes the cropped bitmap as base64 to
 * uploadPoster. After the poster is stored, the title bar's right text sends the final create
 * request. handleBackPress walks the same flags backwards for the back key and the left button.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;
import com.ixvavel.sixninexiu.login.LoginErrorHelper;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：家族创建
 */
public class FamilyCreateFragment extends Fragment implements View.OnClickListener
{
	
	/**
	 * Step flags read in order by onClick and handleBackPress. In each chain the first flag that
	 * is true decides what happens.
	 */
	private boolean atBasicStep = true;
	private boolean atNameCheckStep = false;
	private boolean atIntroStep = false;
	private boolean atPosterStep = false;
	private boolean finishClicked = false;
	/**
	 * Filled from the upload reply's imgurl field and sent as fbackground in the stage 3 create
	 * request.
	 */
	private String posterUrl = null;
	/**
	 * Gates the final create click. uploadPoster resets it to false before each upload, so a
	 * failed re-upload blocks creation again.
	 */
	private boolean posterUploaded = false;
	private boolean atFinishStep = false;
	private boolean pendingFlag = false;
	private boolean nameValid = false;
	
	public static final String PROTOCOL_KEY = "protocol";

	private static final String TAG = "FamilyCreateFragment";

	/**
	 * Caches the inflated view, so onCreateView inflates and binds only once, and later calls
	 * return the same view with its field state intact.
	 */
	private View rootView;// 缓存Fragment view
	private UserBase user;
	private EditText usernameEdit;// 家族长昵称
	private EditText badgeEdit;// 家族徽章
	private EditText introEdit;// 家族宣言
	private TextWatcher nameWatcher;// 名称输入框监听
	private CheckBox protocolCheckBox;// 同意家族创建协议
	private Button submitButton;// 提交按钮
	private LinearLayout protocolLayout;//家族协议
	private LinearLayout nameLayout;//起名字
	private LinearLayout conditionLayout;//家族条件
	private LinearLayout introLayout;//家族宣言
	private ImageView posterView;// 家族海报
	private ImageView defaultPosterView;//上传海报后中间的图片
	private ImageView finishPosterView;//海报上传完成后的图片
	private TextView titleText;// 标题
	private TextView uploadText;// 上传海报
	private TextView protocolLink;// 家族协议
	private RippleImageButton backButton;// 返回按钮

	private int nameErrorState;

	// 调用照相机返回图片文件
	private Uri mImageUri;

	/**
	 * Shared by both request handlers. Each onStart replaces it with a new loading dialog, and
	 * onSuccess or onFailure dismisses it.
	 */
	private Dialog progressDialog;// 加载dialog
	/**
	 * Holds the cropped bitmap from the crop result. It is encoded for upload and shown in
	 * defaultPosterView once the upload succeeds.
	 */
	private Bitmap photo;
	/**
	 * 标记头像上传后的数据
	 */
	String uploadedImageData = null;// 上传头像后返回的数据

	// 家族徽章输入监听
	private TextWatcher badgeWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// The watcher is detached while it runs and reattached at the end, so nothing done in
			// between calls it again.
			badgeEdit.removeTextChangedListener(this);
			String string =s.toString();
			// Counts in name units and floors the result. The range test admits only exactly 2
			// units: "ab" gives 1 (too short), "abcd" gives 2, and two CJK characters give 2.
			long length = countNameUnits(string);
			if (length >= 2 && length <= 2)
			{
				nameValid=true;
				ToastUtils.showToast(getActivity(),"\u540d\u79f0\u6b63\u786e");
				// 名称合法

			} else {
				ToastUtils.showToast(getActivity(),"\u540d\u79f0\u592a\u77ed");
				nameValid=false;
				nameErrorState = 2;// 名称长度过短
			}
			badgeEdit.addTextChangedListener(this);
		}
	};

	/**
	 * 统计输入字符串的长度，数字和字母按半个字符计算，其他字符按一个字符计算
	 * 
	 * @param text
	 *            输入的字符串
	 * @return 向下取整后的长度
	 */
	private long countNameUnits(CharSequence text)
	{
		// Accumulated as doubles so that two half-width characters make one unit before flooring.
		// For example, "abc" gives 1.5 and floors to 1, "a1" plus one CJK character gives 2, and
		// an empty string gives 0.
		double half = 0;// 半角字符个数
		double full = 0;// 全角字符个数
		char tempChar;
		for (int i = 0; i < text.length(); i++)
		{
			tempChar = text.charAt(i);
			// Only ASCII digits and letters weigh half. Spaces, punctuation, full-width letters
			// and every other char weigh one each.
			if ((tempChar >= '0' && tempChar <= '9') || (tempChar >= 'a' && tempChar <= 'z') || (tempChar >= 'A' && tempChar <= 'Z'))
			{
				half += 0.5;
			} else
			{
				full += 1;
			}
		}
		return (long) Math.floor(half + full);
	}

	/**
	 * Request codes that onActivityResult compares against to tell gallery, camera and crop
	 * results apart.
	 */
	private int pickRequestCode =1;
	private int cameraRequestCode =2;
	private int cropRequestCode =3;
	protected void pickFromGallery(){
		Logger.logInfo("invokePhoto");
		// Asks for any image from the external media images collection.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		if(getActivity()!=null){
			// Started through the host activity, so the result is delivered to that activity's
			// onActivityResult with this request code.
			getActivity().startActivityForResult(intent, pickRequestCode);
		}
	}
	protected  void takePhoto(){
		Log.i("onClick","takePhoto");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// action is capture
		// 创建照片时间
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		Date date = new Date(System.currentTimeMillis());
		// Timestamp formatted as year_month_day_hour_minute_second, used only as the title of the
		// new media entry.
		String picName = dateFormat.format(date);
		ContentValues contentValues = new ContentValues();
		contentValues.put(MediaStore.Images.Media.TITLE, picName);
		if(getActivity()!=null){
			// Inserts an empty MediaStore image row to get a content Uri for the camera to write
			// into. onActivityResult falls back to this Uri when the returned intent carries none.
			mImageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);//创建路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			getActivity().startActivityForResult(intent, cameraRequestCode);
		}
	}
	
	/**
	 * 上传海报弹窗
	 */
	private void createDialog()
	{

		String[] items;// 获取海报的方式
		// Item order matters: position 0 is camera, 1 is gallery, and 2 (cancel) falls straight
		// through to dismiss.
		items = new String[] { getString(R.string.update_icon_camera), getString(R.string.update_icon_gallery), getString(R.string.cancel) };
		final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog).create();
		
		// The custom layout is set on the window after show(), replacing the dialog's default
		// content view.
		dialog.show();		
		Window window = dialog.getWindow();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.shop_poplayout, null);
		window.setContentView(view);//设置弹出框加载的布局
		TextView tv = (TextView) view.findViewById(R.id.vipName);
		tv.setText("\u4e0a\u4f20\u6d77\u62a5");
		ListView listview = (ListView) view.findViewById(R.id.shop_pop_listview);
		listview.setAdapter(new StringListAdapter(getActivity(), items));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Ignores taps that come too soon after the previous one, so the camera or gallery
				// is not launched twice.
				if (CommonUtils.isTapThrottled600()) {
					return;
				}
				if (position == 0) // 相机
				{
					// 判断sd卡是否可用
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
					{
						takePhoto();
					} else
					{
						Toast.makeText(getActivity(), "\u672a\u68c0\u6d4b\u5230sd\u5361", Toast.LENGTH_SHORT).show();
						// Returns without dismissing, so the chooser stays open when external
						// storage is not mounted.
						return;
					}
				} else if (position == 1) // 相册
				{
					// 判断sd卡是否可用
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
					{
						pickFromGallery();
					} else
					{
						Toast.makeText(getActivity(), "\u672a\u68c0\u6d4b\u5230sd\u5361", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// Reached after launching the camera or gallery and for the cancel row.
				dialog.dismiss();
			}

		});
	}
	
	/**
	 * 切换到结束状态
	 */
	private void showUploadStep()
	{
		// Entered after a 200 reply to the stage 3 create request. The confirm button then
		// finishes the activity, and the upload text and default poster are hidden.
		atPosterStep=false;
		atFinishStep=true;
		submitButton.setText("\u5b8c\u6210");
		defaultPosterView.setVisibility(View.GONE);
		uploadText.setVisibility(View.GONE);
		finishPosterView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{

		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * 按了返回键怎么去做
	 */
	private void handleBackPress() {

		// Moves back one step by restoring the previous layouts and flags. From the basic step it
		// closes the screen with an animation.
		if (atBasicStep) {
			CommonUtils.finishWithAnimation(getActivity());

		}else if(atNameCheckStep){
			atBasicStep = true;
			atNameCheckStep = false;
			nameLayout.setVisibility(View.GONE);
			protocolLayout.setVisibility(View.VISIBLE);
			conditionLayout.setVisibility(View.VISIBLE);
		}else if(atIntroStep){
			atNameCheckStep = true;
			atIntroStep = false;
			nameLayout.setVisibility(View.VISIBLE);
			introLayout.setVisibility(View.GONE);
		}else if(atPosterStep){
			atPosterStep = false;
			atIntroStep = true;
			introLayout.setVisibility(View.VISIBLE);
			uploadText.setVisibility(View.GONE);
			submitButton.setText(R.string.family_create_title);
			posterView.setVisibility(View.VISIBLE);
			defaultPosterView.setVisibility(View.GONE);
		}else if(atFinishStep){
			// Restores the poster controls and sets atPosterStep but leaves atFinishStep set.
			// Because atPosterStep is tested first, the next confirm or back acts as the poster
			// step.
			atPosterStep = true;
			submitButton.setText("\u4e0a\u4f20\u6d77\u62a5");
			defaultPosterView.setVisibility(View.VISIBLE);
			uploadText.setVisibility(View.VISIBLE);
			finishPosterView.setVisibility(View.GONE);
			finishClicked = false;
		}
	}
	/**
	 * 提交操作
	 */
	private void submitStep(final int stage){
		// All three fields are read on every call, and the stage decides which of them go into the
		// request.
		String username = usernameEdit.getText().toString().trim();// 昵称
		String badgeName = badgeEdit.getText().toString().trim();// 名称
		String editor = introEdit.getText().toString().trim();//宣言

		NSAsyncHttpClient nsAsyncHttpClient = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		String url="";
		// Stage 0 checks eligibility, 1 checks name and badge, 2 checks the declaration, and 3
		// creates the family with the poster URL. Any other value leaves url empty.
		switch (stage) {
			case 0:
				// The token is added only when a user was captured in bindViews, but its value
				// comes from the application's current user.
				if (user != null){
					params.put("token", NineShowApplication.currentUser.getToken());
				}
				url = "https://api.liveshow.example/family/family/checkcreate";
				break;
			case 1:
				params.put("name", username);
				params.put("badge", badgeName);
				url = "https://api.liveshow.example/family/family/checkNameAndBadge";
				break;
			case 2:
				params.put("notice", editor);
				url = "https://api.liveshow.example/family/family/checkNotice";
			break;
			case 3:

				params.put("name", username);
				params.put("badge", badgeName);
				params.put("notice", editor);
				params.put("fbackground", posterUrl);
				if (user != null) {
					params.put("token", NineShowApplication.currentUser.getToken());
				}
				url = "https://api.liveshow.example/family/family/createFamily";
			break;

		}
		// Signed GET request. onStart shows the loading dialog, and onSuccess or onFailure
		// dismisses it.
		nsAsyncHttpClient.getSigned(url, params, new TextHttpResponseHandler()
		{
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Re-enables the button that the stage 3 click disabled, so the user can retry.
				submitButton.setClickable(true);
				submitButton.setEnabled(true);
				progressDialog.dismiss();
			}
			
			@Override
			public void onStart()
			{
				super.onStart();
				Log.i(TAG, "onStart");
				// 加载弹框
				progressDialog = CommonUtils.createLoadingDialog(getActivity(), "\u52a0\u8f7d\u4e2d...", false);

				progressDialog.show();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				Log.i(TAG, "responseString" + responseString);
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				if (responseString != null)
				{
					try
					{
						JSONObject obj = new JSONObject(responseString);

						// optInt yields 0 when code is absent. getString throws when message is
						// absent, and the empty catch then skips showStep and the button re-enable
						// below.
						int code = obj.optInt("code");
						String message = obj.getString("message");
						// 返回码200表示成功，进入下一步
						if (code == 200) {
							// The stage just passed selects the next screen. For example, a 200
							// for stage 1 calls showIntroStep.
							showStep(stage);
							if(stage==3){
								Log.i(TAG,"\u53d1\u9001\u5e7f\u64ad");
							}
						}else	if (code == 410) {//当前用户已加入一个家族
							CommonUtils.showCustomToast("\u60a8\u8fd8\u662f\u5176\u4ed6\u5bb6\u65cf\u7684\u6210\u5458\uff0c\u8bf7\u5148\u9000\u51fa\u5bb6\u65cf~");
						}else{
							LoginErrorHelper.showErrorDialog(getActivity(),code,message,null);
						}
						// Runs for every parsed reply, including 200, 410 and other error codes,
						// so a stage 3 rejection still frees the button.
						submitButton.setClickable(true);
						submitButton.setEnabled(true);
					} catch (Exception e)
					{

					}
				}

			}

		});
	}
	/**
	 * 各个步骤的显示
	 *@param step
	 */
	private void showStep(int step){
		// Maps the completed stage to the screen that follows it. Unknown stages change nothing.
		switch (step){
			case 0://基础设置
				showNameStep();
				break;
			case 1://判断之后
				showIntroStep();
				break;
			case 2://家族宣言之后
				showPosterStep();
				break;
			case 3://发送
				showUploadStep();
				break;
		}
	}

	/**
	 * Besides switching layouts, it reveals uploadText in the title bar, which is the trigger for
	 * the final create request. The confirm button now opens the poster chooser.
	 */
	private void showPosterStep(){
		atIntroStep=false;
		introLayout.setVisibility(View.GONE);
		uploadText.setVisibility(View.VISIBLE);
		submitButton.setText("\u4e0a\u4f20\u6d77\u62a5");
		posterView.setVisibility(View.GONE);
		defaultPosterView.setVisibility(View.VISIBLE);
		atPosterStep =true;
	}
	/**
	 * Hides the agreement and conditions layouts and shows the name and badge inputs after stage 0
	 * passes.
	 */
	private void showNameStep(){
		atBasicStep=false;
		protocolLayout.setVisibility(View . GONE);
		conditionLayout.setVisibility(View. GONE);
		nameLayout.setVisibility(View.VISIBLE);
		atNameCheckStep =true;
	}
	/**
	 * Shows the declaration input after stage 1 confirms the name and badge.
	 */
	private void showIntroStep(){
		atNameCheckStep=false;
		nameLayout.setVisibility(View.GONE);
		introLayout.setVisibility(View.VISIBLE);
		atIntroStep=true;
	}

	/**
	 * 处理拍照、相册和裁剪的返回结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("onClick", "onActivityResult111");
		// The camera result prefers a Uri returned in the intent and otherwise uses mImageUri from
		// takePhoto. If both are null, cropPhoto receives null.
		if (requestCode == cameraRequestCode)
		{
			Log.i("onClick", "requestCode == REQUEST_CAMERA");
			if (resultCode == Activity.RESULT_OK)
			{
				Log.i("onClick", "onActivityResult");
				Uri uri = null;//声明变量

				if (data != null && data.getData() != null) {//如果已经初始化了uri
					uri = data.getData();
				}

				if (uri == null) {//如果没有初始化uri，数据为空
					if (mImageUri != null) {
						uri = mImageUri;//失败就重新赋值
					}
				}

				cropPhoto(uri);//调用裁剪方法
			}
			// The camera branch returns before the super call at the end, while the gallery and
			// crop branches reach it.
			return;
		}else if(requestCode == pickRequestCode){//相册
			 // Crops the picked image only when the pick succeeded and returned an intent.
			 if (resultCode == Activity.RESULT_OK && null != data) {
				Logger.logInfo("data != null");

				Uri uri = data.getData();
				cropPhoto(uri);
			}

		}else if(requestCode ==cropRequestCode){
			if (resultCode == Activity.RESULT_OK && data != null)// -1 即 RESULT_OK
			{
				Bitmap bm = null;//头像Bitmap
				// The bitmap arrives in the "data" extra because buildCropIntent sets return-data.
				// It is sized 320x240 by the outputX and outputY extras.
				bm = (Bitmap) data.getParcelableExtra("data");//获取裁剪后的数据
				photo = bm;
				Logger.logInfo("photo"+photo);
				// A Handler on the current thread posts the encoding and upload, so they run after
				// this callback returns.
				Handler handler = new Handler();
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if(photo!=null){
							// When encoding yields null, no upload starts and posterUploaded keeps
							// its previous value.
							uploadedImageData = CommonUtils.bitmapToBase64(photo);
							if (uploadedImageData != null) {
								uploadPoster(uploadedImageData);
							}
						}

					}
				});
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View view)
	{
		// Dispatches by view id: the protocol link, the confirm button, the title-bar right text
		// and the title-bar back button.
		switch (view.getId())
		{

			case R.id.family_protocol_font://查看家族协议
				if(getActivity()!=null){
					Intent intent = new Intent(getActivity(), SubPageActivity.class);
					intent.putExtra("CLASSFRAMENT", FamilyProtocolFragment.class);
					getActivity().startActivity(intent);
				}

				break;
			case R.id.family_surebtn://确认操作
				// The same confirm button does the work of whichever step is active: stage
				// requests for the first three steps, the chooser on the poster step, and closing
				// the screen on the finish step.
				if(atBasicStep){
					submitStep(0);
				}else if(atNameCheckStep){
					Log.i(TAG,"\u7f51\u7edc\u7533\u8bf7\u5224\u65ad\u5bb6\u65cf\u540d\u79f0\u548c\u5bb6\u65cf\u5fbd\u7ae0");
					submitStep(1);
				}else if(atIntroStep){

					submitStep(2);
				}else if(atPosterStep){
					createDialog();
				}else if(atFinishStep){
					CommonUtils.finishWithAnimation(getActivity());
					finishClicked = true;
				}

				break;
			
			case com.zr8169.live.R.id.right_tv://提交创建家族
				// Creation is sent only after a successful poster upload. The button is disabled
				// first so that repeat taps send no duplicate request while it is pending.
				if(posterUploaded){
					submitButton.setClickable(false);
					submitButton.setEnabled(false);
					submitStep(3);
				}else{
					CommonUtils.showCustomToast("\u60a8\u8fd8\u6ca1\u6709\u4e0a\u4f20\u5bb6\u65cf\u6d77\u62a5");
				}
				break;
			case com.zr8169.live.R.id.left_btn:
				handleBackPress();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// 保证只执行一次初始化，缓存Fragment View
		if (rootView == null)
		{
			
			/**
			 * 第一次生成
			 */
			rootView = inflater.inflate(R.layout.family_create_fragment, container, false);
			// Binding runs only on the first inflate, so the field references and listeners stay
			// tied to the cached view.
			bindViews(rootView);
		}
	
		return rootView;
	}


	@Override
	public void onPause()
	{
		// Closes the statistics page period that onResume opened under the same page name.
		super.onPause();
		//onPageEnd 在onPause 中调用。则是统计页面（Activity）的结束。
		StatisticsUtil.onPageEnd("\u5bb6\u65cf\u521b\u5efa");

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The view needs focus to receive key events. The listener then handles only the back key
		// on ACTION_UP, consumes it, and lets every other key event pass through.
		getView().setFocusableInTouchMode(true); // 下两行申明焦点
		getView().requestFocus();
		getView().setOnKeyListener((v, keyCode, event) -> {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					handleBackPress();
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		});
		//onPageStart 在onResume 中调用。则是统计页面（Activity）的开始。
		StatisticsUtil.onPageStart("\u5bb6\u65cf\u521b\u5efa");
	}

	/**
	 * 设置各view
	 * @param view
	 */
	private void bindViews(View view)
	{
		// The user is captured once here. A null user drops the token in submitStep, and
		// uploadPoster builds its image path from this user's uid.
		user = NineShowApplication.currentUser;// 获取当前用户实例

		backButton = (RippleImageButton) view.findViewById(com.zr8169.live.R.id.left_btn);
		backButton.setOnClickListener(FamilyCreateFragment.this);
		titleText = (TextView) view.findViewById(com.rg.ui.R.id.title);
		titleText.setText(R.string.family_create_title);
		uploadText=(TextView) view.findViewById(com.zr8169.live.R.id.right_tv);
		uploadText.setText(R.string.family_upload_btn);
		// Hidden until showPosterStep makes it visible.
		uploadText.setVisibility(View.GONE);
		uploadText.setOnClickListener(FamilyCreateFragment.this);
		protocolLayout =(LinearLayout)view.findViewById(R.id.family_protocol);
		protocolCheckBox = (CheckBox) view.findViewById(R.id.family_protocol_sure);
		// The checkbox starts checked, so the confirm button starts fully active. Unchecking it
		// dims the button and makes it unclickable through checkedListener.
		protocolCheckBox.setChecked(true);
		protocolCheckBox.setOnCheckedChangeListener(checkedListener);
		protocolLink = (TextView) view.findViewById(R.id.family_protocol_font);
		// Underlines the protocol link text by setting the paint flag.
		protocolLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		protocolLink.setOnClickListener(this);
		posterView=(ImageView)view.findViewById(R.id.family_poster_iv);
		defaultPosterView=(ImageView)view.findViewById(R.id.family_default_poster_iv);
		finishPosterView=(ImageView)view.findViewById(R.id.family_finish_poster_iv);
		conditionLayout=(LinearLayout)view.findViewById(R.id.family_createcondition_ll);
		submitButton=(Button)view.findViewById(R.id.family_surebtn);
		submitButton.setOnClickListener(FamilyCreateFragment.this);
		usernameEdit=(EditText) view.findViewById(R.id.family_username_et);
		badgeEdit=(EditText) view.findViewById(R.id.family_badgename_et);
		nameLayout=(LinearLayout) view.findViewById(R.id.family_createname);
		introLayout=(LinearLayout) view.findViewById(R.id.family_introduce_ll);
		introEdit=(EditText) view.findViewById(R.id.family_editor_et);
	}


	/**
	 * 跳转裁剪
	 */
	private Intent buildCropIntent(Uri uri) {//裁剪方法
		// Builds the crop intent with a 4:3 aspect ratio, a 320x240 output and return-data set, so
		// the cropped bitmap comes back inline in the result intent.
		Intent intent = new Intent("com.android.camera.action.CROP");// 剪裁
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 240);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * 同意协议复选框监听
	 */
	CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			switch (buttonView.getId())
			{
				case R.id.family_protocol_sure:// 同意家族创建协议

					// Checked means full opacity and a clickable, focusable button. Unchecked
					// means alpha 0.6 with clicks and focus turned off.
					if (isChecked)
					{
						Log.i(TAG, "checkedChangeListener" + isChecked);
						submitButton.setClickable(true);
						submitButton.setAlpha(1f);
						submitButton.setFocusable(true);
					} else
					{

						Log.i(TAG, "checkedChangeListener   ELSE" + isChecked);
						submitButton.setClickable(false);
						submitButton.setAlpha(0.6f);
						submitButton.setFocusable(false);
					}
					break;

			}
		}
	};

	/**
	 * 从拍照或相册返回来之后裁剪
	 */
	protected void cropPhoto(Uri uri) {//裁剪方法
		Logger.logInfo("doCropPhoto");
		// Launched through the host activity with cropRequestCode, so its result is handled in the
		// crop branch of onActivityResult.
		Intent intent = buildCropIntent(uri);//返回的是一个CROP Intent
		if(getActivity()!=null){
			getActivity().startActivityForResult(intent, cropRequestCode);
		}
	}

	/**
	 * 上传图片接口
	 * @param imgBase64 上传的图片数据
	 */
	private void uploadPoster(String imgBase64)
	{
		Logger.logInfo("updateUserHeader");
		// Reset before each upload, so the create request stays blocked until this upload
		// succeeds.
		posterUploaded = false;
		NSAsyncHttpClient nsAsyncHttpClient = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();

		params.put("img_str", imgBase64);
		// Stores the image under a per-user path built from the captured user's uid.
		params.put("img_path", "fbackground/" + user.getUid());
		// Signed POST that carries the base64 image string. Its progress dialog replaces the
		// shared progressDialog field.
		nsAsyncHttpClient.postSigned("https://upload.liveshow.example/upload.php", params, new TextHttpResponseHandler()
		{

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				Logger.logInfo("onFailure");
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				// A failed upload leaves posterUploaded false, so the create request stays
				// blocked.
				posterUploaded = false;
				Log.i("onClick", "onFailure");
			}

			@Override
			public void onStart()
			{
				super.onStart();
				Log.i(TAG, "onStart");
				// 上传图片弹框
				progressDialog = CommonUtils.createLoadingDialog(getActivity(), "\u5934\u50cf\u4e0a\u4f20\u4e2d...", false);

				progressDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				Log.i(TAG, "responseString" + responseString);
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				if (responseString != null)
				{
					try
					{
						JSONObject obj = new JSONObject(responseString);
						if (!responseString.equals("0"))
						{
							// optString yields an empty string when imgurl is missing, and that
							// empty value would still be stored as posterUrl.
							String userImgUrl = obj.optString("imgurl");

							posterUploaded = true;
							posterUrl = userImgUrl;
							// Shows the uploaded crop in place of the default poster image.
							defaultPosterView.setImageBitmap(photo);
							Logger.logInfo("photo"+String.valueOf(photo));
						}else{
							CommonUtils.showCustomToast("\u6d77\u62a5\u4e0a\u4f20\u5931\u8d25");
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

			}

		});
	}

	/**
	 * 　item适配器
	 * 
	 */
	class StringListAdapter extends BaseAdapter
	{
		/**
		 * Feeds the chooser dialog one text row per label, in the order given to the constructor.
		 */
		Context context;
		String[] items;

		public StringListAdapter(Context context, String[] items)
		{
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount()
		{
			// Three rows for the chooser: camera, gallery and cancel.
			return items.length;
		}

		@Override
		public Object getItem(int position)
		{
			return items.length;
		}

		@Override
		public long getItemId(int position)
		{
			// The row id is simply its position, which matches the position checks in the item
			// click listener.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// A row is inflated only when no recycled view is offered. Recycled rows reuse the
			// TextView stored in the tag.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.edit_popitem, null);
				holder.label = (TextView) convertView.findViewById(R.id.shop_mounth);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.label.setText(items[position]);

			return convertView;
		}

		class ViewHolder
		{
			TextView label;
		}

	}

}
