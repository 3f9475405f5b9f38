/*
 * Lets a user pick a family member title from seven preset slots or a custom six-line title, and
 * sends the choice to the server. onCreateView reads a FamilyHonor from the host activity's
 * intent, finds the views, highlights the current slot, fills in the custom lines when the honor
 * is modifiable and then binds the clicks, in that order because each step uses what the one
 * before it set. A slot click moves the highlight and, after a confirmation dialog, posts the slot
 * index together with familyId. The edit controls open a dialog that collects six non-empty lines,
 * shows them in the custom slot and uploads them joined into one comma-separated string.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.FamilyHonor;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.constants.AppConstants;
import com.ixvavel.sixninexiu.login.LoginErrorHelper;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberTitleFragment extends BaseFragment implements
        OnClickListener {
	/**
	 * The seven preset slot rows plus the custom slot. highlightSelectedSlot leaves exactly one of
	 * these eight with the selected background.
	 */
	private RelativeLayout titleSlot1Layout,titleSlot2Layout,titleSlot3Layout,titleSlot4Layout,titleSlot5Layout,titleSlot6Layout,titleSlot7Layout,customTitleLayout;
	private TextView titleView;
	/**
	 * The six lines of the custom title. They are filled from getL1 to getL6 of the honor, or from
	 * the six inputs of the dialog.
	 */
	private TextView customText1,customText2,customText3,customText4,customText5,customText6;
	private RelativeLayout addTitleLayout;
	private ImageView customTitleIcon;
	private ImageButton editButton;
	/**
	 * Read from the activity intent. It stays null when the bundle or the entry is missing, and
	 * then nothing is highlighted or filled in.
	 */
	private FamilyHonor familyHonor;
	/**
	 * Sent as fid with every request. It is set only from familyHonor.
	 */
	private String familyId;
	private String currentHonorType;
    private View rootView;
	/**
	 * Copied from familyHonor.isModify(). When true, the custom slot is shown and the add-title
	 * row is hidden.
	 */
	private boolean honorModifiable;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Order matters: the honor is read before it is applied, and the views are found before
        // applyFamilyHonor and bindClickListeners touch them.
        readFamilyHonorArgs();
        initViews(rootView);
        applyFamilyHonor();
        bindClickListeners();
        return rootView;
    }
	private void readFamilyHonorArgs() {
		// The bundle extra is read from the host activity's intent, not from the fragment
		// arguments.
		Bundle bundle =	getActivity().getIntent().getBundleExtra("familyHonorBundle");
		if (bundle!=null) {
			// The entry is cast to FamilyHonor, so it must have been stored as a serializable
			// FamilyHonor.
			familyHonor = (FamilyHonor) bundle.getSerializable("familyHonor");
		}
	}
	private void applyFamilyHonor() {
		if (familyHonor!=null) {
			highlightCurrentHonor();
			honorModifiable = familyHonor.isModify();
			familyId = familyHonor.getFamily_id();
			if (honorModifiable) {
				fillHonorTexts();
				customTitleLayout.setVisibility(View.VISIBLE);
				addTitleLayout.setVisibility(View.GONE);
			}
		}
	}
	private void fillHonorTexts() {
		// L6 goes to customText6 and so on down to L1, the same pairing the dialog uses for its
		// fields lv1 to lv6.
		customText6.setText(familyHonor.getL6());
		customText5.setText(familyHonor.getL5());
		customText4.setText(familyHonor.getL4());
		customText3.setText(familyHonor.getL3());
		customText2.setText(familyHonor.getL2());
		customText1.setText(familyHonor.getL1());
	}
	private void highlightCurrentHonor() {
		currentHonorType =familyHonor.getNow();
		// The values "1" to "7" map to the preset rows. Any other value highlights the custom
		// slot.
		if (currentHonorType.equals("1")) {
        	highlightSelectedSlot(titleSlot1Layout);
        }else if (currentHonorType.equals("2")) {
        	highlightSelectedSlot(titleSlot2Layout);
        }else if (currentHonorType.equals("3")) {
        	highlightSelectedSlot(titleSlot3Layout);
        }else if (currentHonorType.equals("4")) {
        	highlightSelectedSlot(titleSlot4Layout);
        }else if (currentHonorType.equals("5")) {
        	highlightSelectedSlot(titleSlot5Layout);
        }else if (currentHonorType.equals("6")) {
        	highlightSelectedSlot(titleSlot6Layout);
        }else if (currentHonorType.equals("7")) {
        	highlightSelectedSlot(titleSlot7Layout);
        }else {
        	highlightSelectedSlot(customTitleLayout);
        }
	}

	/**
	 * This method is public but needs initViews to run first, since it dereferences every slot
	 * view.
	 */
	public void bindClickListeners() {
        titleSlot1Layout.setOnClickListener(this);
        titleSlot2Layout.setOnClickListener(this);
        titleSlot3Layout.setOnClickListener(this);
        titleSlot4Layout.setOnClickListener(this);
        titleSlot5Layout.setOnClickListener(this);
        titleSlot6Layout.setOnClickListener(this);
        titleSlot7Layout.setOnClickListener(this);
        editButton.setOnClickListener(this);
        customTitleLayout.setOnClickListener(this);
        customTitleIcon.setOnClickListener(this);
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onClick(View v) {
		// Each slot click moves the highlight and then asks to set honor 1 to 7, or 8 for the
		// custom slot. The highlight moves before the user answers, and cancelling does not move
		// it back.
		switch (v.getId()) {
		case R.id.rl_settile:
			highlightSelectedSlot(titleSlot1Layout);
			confirmSetTitle(1, familyId);
			break;
		case R.id.rl_settile2:
			highlightSelectedSlot(titleSlot2Layout);
			confirmSetTitle(2, familyId);
			break;
		case R.id.rl_settile3:
			highlightSelectedSlot(titleSlot3Layout);
			confirmSetTitle(3, familyId);
			break;
		case R.id.rl_settile4:
			highlightSelectedSlot(titleSlot4Layout);
			confirmSetTitle(4, familyId);
			break;
		case R.id.rl_settile5:
			highlightSelectedSlot(titleSlot5Layout);
			confirmSetTitle(5, familyId);
			break;
		case R.id.rl_settile6:
			highlightSelectedSlot(titleSlot6Layout);
			confirmSetTitle(6, familyId);
			break;
		case R.id.rl_settile7:
			highlightSelectedSlot(titleSlot7Layout);
			confirmSetTitle(7, familyId);
			break;
		case R.id.rl_customtitle:
			highlightSelectedSlot(customTitleLayout);
			confirmSetTitle(8, familyId);
			break;
		// The edit button and the custom icon both open the same input dialog.
		case R.id.iv_editbutton:
			showCustomTitleDialog(familyId);
			break;
		case R.id.iv_zidingyi:
			showCustomTitleDialog(familyId);
			break;
		default:
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
		
	/**
	 * 初始化界面上的控件
	 * 
	 */
	private void initViews(View rootView) {
		// The id of the title view comes from another module's R class, and the other ids come
		// from this app's R class.
		titleView = (TextView) rootView.findViewById(com.rg.ui.R.id.title);
		titleView.setText("设置成员头衔");
		titleSlot1Layout = (RelativeLayout) rootView.findViewById(R.id.rl_settile);
		titleSlot2Layout = (RelativeLayout) rootView.findViewById(R.id.rl_settile2);
		titleSlot3Layout = (RelativeLayout) rootView.findViewById(R.id.rl_settile3);
		titleSlot4Layout = (RelativeLayout) rootView.findViewById(R.id.rl_settile4);
		titleSlot5Layout = (RelativeLayout) rootView.findViewById(R.id.rl_settile5);
		titleSlot6Layout = (RelativeLayout) rootView.findViewById(R.id.rl_settile6);
		titleSlot7Layout = (RelativeLayout) rootView.findViewById(R.id.rl_settile7);
		addTitleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_add_title);
		customTitleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_customtitle);
		editButton = (ImageButton) rootView.findViewById(R.id.iv_editbutton);
		customTitleIcon= (ImageView) rootView.findViewById(R.id.iv_zidingyi);
		customText6 = (TextView) rootView.findViewById(R.id.tv_custom6);
		customText5 = (TextView) rootView.findViewById(R.id.tv_custom5);
		customText4 = (TextView) rootView.findViewById(R.id.tv_custom4);
		customText3 = (TextView) rootView.findViewById(R.id.tv_custom3);
		customText2 = (TextView) rootView.findViewById(R.id.tv_custom2);
		customText1 = (TextView) rootView.findViewById(R.id.tv_custom1);
	}
   
    
    @Override
    protected View createRootView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.member_title_layout, null);
    }
    
    /**
     * 上传头衔
     * @param content
     */
    private void uploadCustomTitle(String content, final String familyId){
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
    	NSRequestParams params = new NSRequestParams();
    	// The user token goes in the query string, while fid and content go in the params sent
    	// with postSigned.
    	String url = "https://api.liveshow.example/family/familyManage/addFamilyHonor?token="
				+ NineShowApplication.currentUser.getToken();
    	params.put("fid", familyId);
    	params.put("content", content);
    	client.postSigned(url, params, new TextHttpResponseHandler() {
    		
    		@Override
    		public void onSuccess(int statusCode, Header[] headers, String response) {
    			try {
    				JSONObject jsonObject = new JSONObject(response);
    				// optInt gives 0 when code is missing, but getString throws when message is
    				// missing. That JSONException is only printed, so the screen does not change.
    				int code = jsonObject.optInt("code");
    				String message = jsonObject.getString("message");
    				if (code==200) {
    					//response success
    					customTitleLayout.setVisibility(View.VISIBLE);
    					addTitleLayout.setVisibility(View.GONE);
    					ToastUtils.showToast(getActivity(), "自定义头衔成功!");
    				}else {
						// Any code other than 200 is passed, with the server's message, to
						// LoginErrorHelper.
						LoginErrorHelper.showErrorDialog(getActivity(), code, message, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    		
    		// Network failures are reported to the user with a toast.
    		@Override
    		public void onFailure(int statusCode, Header[] headers, String responseString,
    				Throwable throwable) {
    			ToastUtils.showToast(getActivity(), "自定义头衔失败，请检查网络!");
    		}
    	});
	}
    
    /**
	 * 设置头衔
	 * @param honor
	 */
    protected void uploadSetTitle(int honor, String familyId) {
    	NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
    	NSRequestParams params = new NSRequestParams();
    	String url = "https://api.liveshow.example/family/familyManage/setFamilyHonor?token="
    			+ NineShowApplication.currentUser.getToken();
    	params.put("fid", familyId);
    	// honor is the slot index from onClick: 1 to 7 for the presets and 8 for the custom title.
    	params.put("honor", honor);
    	client.postSigned(url, params, new TextHttpResponseHandler() {
    		@Override
    		public void onSuccess(int statusCode, Header[] headers, String response) {
    			try {
    				JSONObject jsonObject = new JSONObject(response);
    				int code = jsonObject.optInt("code");
    				// Only code 200 counts as success. Any other code, including 0 when code is
    				// missing, shows the generic error toast.
    				if (code==200) {
    					ToastUtils.showToast(getActivity(), "设置头衔成功!");
    				}else {
    					ToastUtils.showToast(getActivity(), "操作异常!");
    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}
    		
    		// Network failures are ignored here, so the user sees no message.
    		@Override
    		public void onFailure(int statusCode, Header[] headers, String responseString,
    				Throwable throwable) {
    			
    		}
    	});
	}
    /**
	 * 确认是否设置头衔
	 * @param honor
	 */
    private void confirmSetTitle(final int honor, final String familyId){ 
    	// Only the confirm branch sends the request. The input text passed to confirm is ignored,
    	// and cancle does nothing.
    	CommonUtils.showConfirmDialog(getActivity(), "是否设置头衔?", AppConstants.CONFIRM_DIALOG, new CommonUtils.ConfirmCallback() {
				@Override
				public void confirm(String inputData) {
					uploadSetTitle(honor,familyId);
				}
				@Override
				public void cancle() {
					
				}
			});
	}
    
    /**
     * 将点击的头衔槽标注为被选中的头衔槽
     * @param selectedSlot
     */
	protected void highlightSelectedSlot(RelativeLayout selectedSlot) {
		// Every slot is reset to white first, so after the call only selectedSlot carries the
		// selected drawable.
		titleSlot1Layout.setBackgroundColor(Color.parseColor("#ffffffff"));
		titleSlot2Layout.setBackgroundColor(Color.parseColor("#ffffffff"));
		titleSlot3Layout.setBackgroundColor(Color.parseColor("#ffffffff"));
		titleSlot4Layout.setBackgroundColor(Color.parseColor("#ffffffff"));
		titleSlot5Layout.setBackgroundColor(Color.parseColor("#ffffffff"));
		titleSlot6Layout.setBackgroundColor(Color.parseColor("#ffffffff"));
		titleSlot7Layout.setBackgroundColor(Color.parseColor("#ffffffff"));
		customTitleLayout.setBackgroundColor(Color.parseColor("#ffffffff"));
		
		selectedSlot.setBackgroundResource(R.drawable.family_honor_item_shape);
	}
	
	 /**
	  * 显示自定义头衔的输入界面
	  * @param familyId
	  */
	private void showCustomTitleDialog(final String familyId) {
		LinearLayout content = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.dialog_member_title,null);
	    // The dialog is shown first, and its content is then set through its window.
	    final AlertDialog dialog = new AlertDialog.Builder(getActivity(),R.style.CustomBgTransparentDialog).create();
	    dialog.show();
	    // Clearing these window flags lets the EditTexts in the custom content take focus and get
	    // the soft keyboard, which SOFT_INPUT_STATE_VISIBLE then asks for.
	    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	    dialog.getWindow().setContentView(content);  

	    final EditText lv1 = (EditText) dialog.getWindow().findViewById(R.id.et_lv1);
	    final EditText lv2 = (EditText) dialog.getWindow().findViewById(R.id.et_lv2);
	    final EditText lv3 = (EditText) dialog.getWindow().findViewById(R.id.et_lv3);
	    final EditText lv4 = (EditText) dialog.getWindow().findViewById(R.id.et_lv4);
	    final EditText lv5 = (EditText) dialog.getWindow().findViewById(R.id.et_lv5);
	    final EditText lv6 = (EditText) dialog.getWindow().findViewById(R.id.et_lv6);
	    final LinearLayout headerLayout = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_blank);
	    
	    // Only the first field reacts to Enter: it hides headerLayout and the keyboard. Returning
	    // false leaves the key event to normal handling.
	    lv1.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					headerLayout.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);   
					imm.hideSoftInputFromWindow(lv1.getWindowToken(),0);
				}
				return false;
			}
		});
	    
	    /**
	     * 不允许上传空头衔
	     */
	    dialog.getWindow().findViewById(R.id.bt_confirm).setOnClickListener(new OnClickListener() {
        	@Override
			public void onClick(View v){
        		// Every one of the six fields must be non-empty, so a single empty field blocks
        		// the whole upload.
        		if (TextUtils.isEmpty(lv1.getText().toString())||TextUtils.isEmpty(lv2.getText().toString())||TextUtils.isEmpty(lv3.getText().toString())||TextUtils.isEmpty(lv4.getText().toString())||TextUtils.isEmpty(lv5.getText().toString())||TextUtils.isEmpty(lv6.getText().toString())) {
					ToastUtils.showToast(getActivity(), "头衔不能为空！");
				}else {
					// The custom slot shows the new lines before the request is sent, so they stay
					// on screen even if the upload later fails.
					customText1.setText(lv1.getText().toString());
					customText2.setText(lv2.getText().toString());
					customText3.setText(lv3.getText().toString());
					customText4.setText(lv4.getText().toString());
					customText5.setText(lv5.getText().toString());
					customText6.setText(lv6.getText().toString());
	            	dialog.dismiss();
	            	// The lines are joined in reverse order with commas. Example: fields 1 to 6
	            	// holding a, b, c, d, e, f give "f,e,d,c,b,a".
	            	String titleBuff =  lv6.getText().toString()+","+lv5.getText().toString()+","+lv4.getText().toString()+","+lv3.getText().toString()+","+lv2.getText().toString()+","+lv1.getText().toString();
	            	uploadCustomTitle(titleBuff, familyId);
				}
			}
        });
	    
	    dialog.getWindow().findViewById(R.id.bt_cancel).setOnClickListener(new OnClickListener() {
        	@Override
			public void onClick(View v){
	            // The dialog is dismissed only while it is showing.
	            if (dialog != null && dialog.isShowing()) {
	            	dialog.dismiss();
	            }
			}
        });

	}
}
