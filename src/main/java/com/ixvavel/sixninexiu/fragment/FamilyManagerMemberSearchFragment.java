/*
 * Lets a family manager search the family's members by keyword, page through the results, and open
 * a dialog to change a member's grade or kick them out. Pressing Enter in the search box or
 * tapping the search button clears the list, resets paging and calls searchMembers. searchMembers
 * sends a signed GET and either fills or extends the FamilyMemberAdapter; the scroll listener
 * requests the next page once the list comes to rest at its bottom. Tapping a row stores
 * selectedMember and calls showManageDialog, which builds the grade rows and hands the uid to
 * KickClickListener and SetManagerClickListener. Those classes read this fragment's
 * package-visible fields and finish through submitMemberAction, while page, canLoadMore and
 * scrolledToBottom are shared between the search callbacks and the scroll listener.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.FamilyMemberAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.FamilyAuditDialogBean;
import com.ixvavel.sixninexiu.bean.FamilyMemberInfo;
import com.ixvavel.sixninexiu.bean.FamilyMemberResult;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.ixvavel.sixninexiu.login.LoginErrorHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FamilyManagerMemberSearchFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "FamilyManagerMemberSearchFragment";


    private NSAsyncHttpClient httpClient;

    private View rootView;
    private View loadingLayout;
    private LinearLayout searchLayout;

    private TextView titleView,rightText;

    private RelativeLayout searchBar;

    private EditText searchInput;
    private TextView searchButton;

    private String familyId;
    private String searchKeyword;

    /**
     * Row the user tapped last, set in the list's item click handler; read by submitMemberAction
     * and by the kick and set-manager listener classes when they run.
     */
    FamilyMemberInfo selectedMember;
    /**
     * Points at the adapter's own list from getMembers and is reassigned after every page, so a
     * tapped row position indexes the same data the adapter shows.
     */
    private List<FamilyMemberInfo> members;
    /**
     * Honor names taken from the adapter; submitMemberAction indexes them by grade value minus
     * one, so grade 6 reads entry 5.
     */
    private List<String> gradeNames;
	UserBase currentUser;
	private StickyListHeadersListView memberListView;
    /**
     * Current user's member type, parsed from the "mtype" argument and compared with the selected
     * member's mtype. 4 hides the grade list; 5 and 6 decide which rows are greyed. It is set to 5
     * locally after a successful leader transfer.
     */
    int memberType;

    private FamilyMemberAdapter memberAdapter;

    /**
     * Grade labels from R.array.grade_select; the dialog lists them from the last entry to the
     * first.
     */
    private  String[] gradeArray;
    /**
     * Descending grade numbers from gradeArray.length down to 1, so dialog position p maps to
     * grade length - p; with 6 labels this is [6,5,4,3,2,1] and position 0 means grade 6.
     */
    List<Integer> gradeValues;
    /**
     * Row state for the grade dialog, cleared and rebuilt every time the dialog opens; the same
     * list object is handed to AuditGradeAdapter.
     */
    private List<FamilyAuditDialogBean> auditItems;

    /**
     * Next page to request; reset to 0 for a new search and incremented after each successful
     * response, including a null one.
     */
    private int page = 0;
    /**
     * Cleared when a search starts and set again only in onSuccess, so the scroll listener cannot
     * start a second page while one is pending. A failed request or a too-short keyword leaves it
     * false, and scrolling then loads nothing until a search succeeds.
     */
    private boolean canLoadMore = true;
    /**
     * Set by onScroll when the last row is visible and consumed by onScrollStateChanged; reset
     * after each successful page.
     */
    private boolean scrolledToBottom;

    /**
     * Position in the dialog's grade list and therefore an index into gradeValues;
     * submitMemberAction and SetManagerClickListener read it.
     */
    int selectedGradeIndex;

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// scrollState 0 is SCROLL_STATE_IDLE, so a page is fetched only after scrolling stops
			// at the bottom; silent=true keeps the loading overlay hidden for these fetches.
			if (scrolledToBottom && scrollState == 0) {
				if (canLoadMore) {
					searchMembers(page, familyId, true);
				}
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The bottom counts as reached when the last visible index meets the total, e.g. first
			// 10 + visible 5 == total 15; an empty list never counts.
			if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount == totalItemCount)) {  
				scrolledToBottom = true;  
		    }  
		    else {  
		        scrolledToBottom = false;  
		    }
		}
	};

    /**
     * Called from onActivityCreated, after onCreateView has bound the views. The arguments must
     * hold "fid" and an integer string under "mtype", or parseInt throws.
     */
    private void initData() {
		page = 0;
        httpClient = NSAsyncHttpClient.getInstance();
        Bundle arguments = getArguments();
        familyId = arguments.getString("fid");
        currentUser = NineShowApplication.currentUser;
        memberType = Integer.parseInt(arguments.getString("mtype"));

        gradeArray = getResources().getStringArray(R.array.grade_select);
        gradeValues = new ArrayList<>();
        // Fills gradeValues from the label count down to 1, e.g. 6 labels give 6,5,4,3,2,1.
        for (int i = gradeArray.length; i > 0; i--) {
            gradeValues.add(i);
        }
        auditItems = new ArrayList<>();
    }
    /**
     * Empties the shown list before a new search so old rows vanish while page 0 loads; before the
     * first search there is no adapter and nothing happens.
     */
    private void clearAdapterData(){
        if (null!=memberAdapter) {
            memberAdapter.setMembers(new ArrayList<FamilyMemberInfo>());
            memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

	@Override
	public void onClick(View v) {
		// Only the search button is routed here.
		switch (v.getId()) {
		case R.id.family_member_btn:
			// A rapid second tap only shows a toast and searches nothing.
			if (CommonUtils.isFastClick()) {
				ToastUtils.showToast(getActivity(), "操作太快，休息一下吧~");
				return;
			}
			//如果输入法在窗口上已经显示，则隐藏
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm.isActive()){
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			// The list is cleared and page reset before the request, so the page-0 response
			// replaces the rows rather than appending to them.
			clearAdapterData();
			page = 0;
			searchButton.requestFocus();
			searchMembers(0, familyId,false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asks for the soft keyboard to be shown when the host window gets focus, ready for typing
		// a keyword.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// super.onCreateView supplies the root view; bindViews must run on it before it is
		// returned, because the listeners set there drive every search.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		bindViews(rootView);
		return rootView;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches rootView from whatever parent still holds it once the view is torn down.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}
    /**
     * Looks up the shared title bar and search widgets, shows the search row, hides the other
     * search bar and attaches every listener the fragment uses.
     */
    private void bindViews(View view) {
        titleView = (TextView)view.findViewById(com.rg.ui.R.id.title);
        titleView.setText("管理成员");

        rightText = (TextView)view.findViewById(com.zr8169.live.R.id.right_tv);
        rightText.setVisibility(View.GONE);
        
        searchLayout = (LinearLayout)view.findViewById(R.id.family_search_ll);
        searchLayout.setVisibility(View.VISIBLE);
        
        searchInput = (EditText)view.findViewById(R.id.family_search_input);
        searchButton = (TextView)view.findViewById(R.id.family_member_btn);
        
        searchBar = (RelativeLayout) view.findViewById(R.id.family_search_rl);
        searchBar.setVisibility(View.GONE);
        
        searchButton.setOnClickListener(this);

        loadingLayout = view.findViewById(com.zr8169.live.R.id.loading_layout);

        memberListView = (StickyListHeadersListView) view.findViewById(R.id.lv_content);

        // PauseOnScrollListener pauses image loading while the list is dragged (not on fling) and
        // forwards every scroll event to scrollListener.
        memberListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false, scrollListener));

        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CommonUtils.isFastClick()) {
                    return;
                }
                // Guards an empty list, because the position is used directly as an index into
                // members.
                if (members.size() == 0) {
                    return;
                }
                selectedMember = members.get(position);
                showManageDialog(selectedMember.getMtype(), selectedMember.getUid());
            }
        });
        // Enter on key down acts like the search button and consumes the event; every other key
        // returns false and is handled normally.
        searchInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
	                //如果输入法在窗口上已经显示，则隐藏
	                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	      			if(imm.isActive()){
	      				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	      			}
	      			//完成搜索动作，焦点给搜索按钮
	      			searchButton.requestFocus();
	      			// The list is cleared and page reset even when the fast-click check below
	      			// skips the request.
	      			clearAdapterData();
	      			page = 0;
	      			if(!CommonUtils.isFastClick()){
	      				searchMembers(0, familyId,false);
	      			}
	                return true;
                }
                return false;
            }
        });
    }

    /**
     * userType is the tapped member's mtype as a string; uid is passed on to the kick and
     * set-manager listeners.
     */
    private void showManageDialog(String userType, final String uid) {
        // auditItems is reused across dialogs, so old rows are removed before rebuilding.
        if (auditItems != null) {
            auditItems.clear();
        }
        WindowManager wm = getActivity().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog is made three quarters of the screen width; its attributes are changed after
        // show().
        params.width = width * 3 / 4;
        window.setAttributes(params);
        // 设置窗口的内容页面,family_manager_dialog_layout.xml文件中定义view内容
        View v = getActivity().getLayoutInflater().inflate(R.layout.family_manager_dialog_layout,null);
        window.setContentView(v);
        TextView titleText = (TextView) v.findViewById(R.id.family_manager_tv);
        titleText.setText("管理成员");
        TextView kick = (TextView) v.findViewById(R.id.family_manager_leave);
        kick.setText("踢出家族");
        TextView confirmBtn = (TextView) v.findViewById(R.id.txt_standard_dialog_cancel);
        TextView btn = (TextView) v.findViewById(R.id.txt_standard_dialog_confirm);
        View line = (View) v.findViewById(R.id.dialog_line) ;
        ListView listView = (ListView) v.findViewById(R.id.family_manager_listView);
        // Starts the selection at the member's current grade: with 6 labels and mtype "4", the
        // index is 2 and gradeValues[2] is 4.
        selectedGradeIndex = gradeArray.length - Integer.parseInt(userType) ;
        // A user of type 4 only gets the kick action: grade list, divider and confirm button are
        // hidden.
        if(memberType==4){
            listView.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            btn.setVisibility(View.GONE);
        }else{
            // Builds rows from grade length down to 1, so row p shows gradeArray[length-1-p] and
            // matches gradeValues[p].
            for (int i = gradeArray.length; i > 0; i--) {
                FamilyAuditDialogBean bean = new FamilyAuditDialogBean();
                // Type 5 users see grades above 4 with status 1 (grey text, choice_no dot,
                // clickable flag 1). Type 6 users see grades above 5 that way when the member is
                // below type 5. Every other row gets status 2.
                if (memberType == 5 && i > 4) {
                    bean.setDotStatus(1);
                    bean.setFontStatus(1);
                    bean.setIsClick(1);
                } else if (memberType == 6 && Integer.parseInt(selectedMember.getMtype()) < 5 && i > 5) {
                    bean.setDotStatus(1);
                    bean.setFontStatus(1);
                    bean.setIsClick(1);
                } else {
                    bean.setDotStatus(2);
                    bean.setFontStatus(2);
                    bean.setIsClick(2);
                }
                // The member's current grade gets dot status 3, which draws the selected choice
                // image.
                if (Integer.parseInt(userType) == i) {
                    bean.setDotStatus(3);
                }
                bean.setSetGrade(gradeArray[i - 1]);
                auditItems.add(bean);
            }

            final AuditGradeAdapter adapter = new AuditGradeAdapter(getActivity(), auditItems);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position becomes the grade to apply. Only for memberType 5 or 6
                    // are all dots reset to 2 before the tapped row is marked 3.
                    selectedGradeIndex = position;
                    FamilyAuditDialogBean selectedGrade = auditItems.get(position);
                    if (memberType == 5) {
                        for (int i = 0; i < auditItems.size(); i++) {
                            auditItems.get(i).setDotStatus(2);
                        }
                    } else if (memberType == 6) {
                        for (int i = 0; i < auditItems.size(); i++) {
                            auditItems.get(i).setDotStatus(2);
                        }
                    }
                    selectedGrade.setDotStatus(3);

                    // Both notifications redraw the rows so the new dot states show.
                    adapter.notifyDataSetInvalidated();
                    adapter.notifyDataSetChanged();
                }
            });
        }

        // Kicking goes through KickClickListener, which asks for confirmation and checks rank
        // before anything is sent.
        kick.setOnClickListener(new KickClickListener(this,uid, dialog));

        // The button found under the cancel id only closes the dialog.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // The button found under the confirm id applies the chosen grade through
        // SetManagerClickListener, which reads selectedGradeIndex when tapped.
        btn.setOnClickListener(new SetManagerClickListener(this,uid, dialog));

    }

    /**
     * Package-visible so the listener classes can call it. isUpdate true posts setMembersHonor
     * with gradeValues[selectedGradeIndex]; false posts kickoutFamily. Both send the token in the
     * URL query and fid and uid as signed params.
     */
    final void submitMemberAction(final boolean isUpdate, String uid) {
        String url;
        NSRequestParams params = new NSRequestParams();
        if (isUpdate) {
            url = "https://api.live-app.example/family/familyManage/setMembersHonor?token=" + NineShowApplication.currentUser.getToken();
            params.put("fid", familyId);
            // The grade sent comes from the dialog position, e.g. index 1 with 6 labels sends "5".
            params.put("type", String.valueOf(gradeValues.get(selectedGradeIndex)));
            params.put("uid", uid);
        } else {
            url = "https://api.live-app.example/family/familyManage/kickoutFamily?token=" + NineShowApplication.currentUser.getToken();
            params.put("fid", familyId);
            params.put("uid", uid);
        }

		httpClient.postSigned(url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                loadingLayout.setVisibility(View.GONE);
			}

			@Override
			public void onStart() {
				super.onStart();
				Log.i("onClick", "confirm5  onStart");
                loadingLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
                loadingLayout.setVisibility(View.GONE);
				// A code of 200 means success. Any other code is mapped to a toast or passed to
				// LoginErrorHelper.
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						int code = jsonObject.optInt("code");
						String message = jsonObject.getString("message");
						if (code == 200) {
							if (isUpdate) {
                                // Leader transfer case: a type 6 user moving a type 5 member to
                                // grade 6. The adapter is updated with flag 3, and
                                // FamilyMemberFragment's static flags are set for its next
                                // refresh. memberType drops to 5 so later dialogs here use type 5
                                // rules.
                                if(memberType==6 && Integer.parseInt(selectedMember.getMtype())==5 && gradeValues.get(selectedGradeIndex)==6){
                                    //族长转让
                                    memberAdapter.updateMemberType(selectedMember, 3,String.valueOf(gradeValues.get(selectedGradeIndex)),gradeNames.get(gradeValues.get(selectedGradeIndex)-1));
                                    FamilyMemberFragment.restoreManagerRole=true;
                                    memberType = 5;
                                    FamilyMemberFragment.needRefresh =true;
                                }else{
                                    // Any other grade change passes flag 2, the new grade value
                                    // and its honor name, e.g. grade 4 reads gradeNames[3].
                                    memberAdapter.updateMemberType(selectedMember, 2, String.valueOf(gradeValues.get(selectedGradeIndex)),gradeNames.get(gradeValues.get(selectedGradeIndex)-1));
                                }

							} else {
								// A kick passes flag 1 with empty grade and name.
								memberAdapter.updateMemberType(selectedMember, 1, "","");
							}
						} else {
                            // Codes 401 and 6021 show the same message; codes without a mapping go
                            // to LoginErrorHelper with the server message.
                            if (code == 5003) {
                                CommonUtils.showCustomToast("长老数量已达上限,不能超过3人！");
                            } else if (code == 401) {
                                CommonUtils.showCustomToast("此成员已被其他管理踢除了！！！");
                            } else if (code == 403) {
                                CommonUtils.showCustomToast("此成员已被其他管理设置了！！！");
                            } else if (code == 6021) {
                                CommonUtils.showCustomToast("此成员已被其他管理踢除了！！！");
                            }else{
                                LoginErrorHelper.showErrorDialog(getActivity(), code, message, null);
                            }
						}
					} catch (Exception e) {
						// getString throws when "message" is absent, so such a reply lands here
						// even with code 200, as do malformed JSON and a non-numeric mtype.
						CommonUtils.showCustomToast("设置失败");
					}
				}
			}
		});
	
	}

	@Override
	protected View createRootView(LayoutInflater inflater) {
		 // The layout is inflated without a parent and returned as the fragment's root.
		 return inflater.inflate(R.layout.family_member_layout, null);
	}

	/**
	 * The page parameter shadows the field. silent hides the loading overlay for scroll-triggered
	 * fetches.
	 */
	private void searchMembers(int page, String fid,final boolean silent) {
		canLoadMore = false;
        searchKeyword = searchInput.getText().toString();

        // Keywords shorter than 2 characters only show a toast; no request is sent and canLoadMore
        // stays false.
        if(searchKeyword.length() < 2) {
        	ToastUtils.showToast(getActivity(), "输入不能少于2个字");
        	return;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("fid", fid);
        params.put("content", searchKeyword);
        params.put("page", String.valueOf(page));
        // The token is added only if a user was present when initData ran, but its value is read
        // from NineShowApplication.currentUser at call time.
        if (null != currentUser) {
        	params.put("token", NineShowApplication.currentUser.getToken());
        }
        httpClient.getSigned("https://api.live-app.example/family/family/searchFamilyMember", params, new BaseJsonHttpResponseHandler<FamilyMemberResult>() {
        	
        	@Override
        	public void onStart() {
        		super.onStart();
        		if (!silent) {
        			loadingLayout.setVisibility(View.VISIBLE);
        		}
        	}
        	
        	@Override
        	public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FamilyMemberResult response) {
				if (response != null) {
					// This page is the requested page passed in, not the field. Page 0 replaces
					// the list, creating the adapter from the first response; later pages append
					// honors and members.
					if (page == 0) {
						response.getData().handlerResult();
						if (getActivity() != null) {
							if (memberAdapter == null) {
								memberAdapter = new FamilyMemberAdapter(getActivity(), response, true);
								members = memberAdapter.getMembers();
								gradeNames = memberAdapter.getHonors();
								memberListView.setAdapter(memberAdapter);
							} else {
								memberAdapter.setMembers(response.getData().getMember());
								members = memberAdapter.getMembers();
								gradeNames = memberAdapter.getHonors();
								if (getActivity() != null) {
									// Posts the refresh through the activity so the adapter is
									// notified on the main thread.
									getActivity().runOnUiThread(new Runnable() {

										@Override
										public void run() {
											if (memberAdapter != null) {
												memberAdapter.notifyDataSetChanged();
											}
										}
									});
								}
							}
						}
					} else {
						if (response.getData() != null) {
							response.getData().handlerResult();
							if (response.getData().getHonor() != null) {
								// Honor names from later pages are added to the adapter too, and
								// gradeNames is refreshed from it below.
								memberAdapter.addHonors(response.getData().getHonor());
							}
							if (response.getData().getMember() != null) {
								memberAdapter.addMembers(response.getData().getMember());
								members = memberAdapter.getMembers();
								gradeNames = memberAdapter.getHonors();
							}
						}
					}
				} else {
					// A null response is what parseResponse returns for empty or unparsable JSON;
					// only page 0 reports it as no members found.
					if(page == 0) {
						CommonUtils.showCustomToast("未找到家族成员！");
					}
				}
				
				if (!silent) {
					loadingLayout.setVisibility(View.GONE);
				}
				
				canLoadMore = true;
				// The field must be named through the outer instance because the parameter shadows
				// it; this step runs even for a null response.
				FamilyManagerMemberSearchFragment.this.page++;
				scrolledToBottom = false;
        	}
        	
        	@Override
        	protected FamilyMemberResult parseResponse(final String rawJsonData, final boolean isFailure) {
        		try {
					Gson gson = new Gson();
					return !TextUtils.isEmpty(rawJsonData) ? gson.fromJson(rawJsonData, FamilyMemberResult.class) : null;
				} catch (Exception e) {
					return null;
				}
        	}
        	
        	@Override
        	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FamilyMemberResult errorResponse) {
        		if (!silent) {
        			loadingLayout.setVisibility(View.GONE);
        		}
        	}
        }); 
	}
	/**
	 * Renders auditItems in the grade dialog. It holds the same list the item click listener
	 * edits, so state changes appear after a notify; colours come from the fragment's activity.
	 */
	class AuditGradeAdapter extends BaseAdapter {
		Context context;
		List<FamilyAuditDialogBean> items;

		public AuditGradeAdapter(Context context, List<FamilyAuditDialogBean> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			if (items != null) {
				return items.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Recycled rows reuse their ViewHolder from the view tag instead of looking views up
			// again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.family_manager_audit_dialog_item, null);
				holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.family_dialog_item);
				holder.dotImage = (ImageView) convertView.findViewById(R.id.dot);
				holder.gradeText = (TextView) convertView.findViewById(R.id.setGrade);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The grade label, dot, colour and click state all come from the position itself.
			holder.gradeText.setText(items.get(position).getSetGrade());

			FamilyAuditDialogBean bean = items.get(position);
			// Dot status 1, 2 and 3 map to choice_no, choice_default and choice; any other value
			// leaves a recycled row's previous image.
			if (bean.getDotStatus() == 1) {
				holder.dotImage.setImageResource(R.drawable.choice_no);
			} else if(bean.getDotStatus() == 2){
				holder.dotImage.setImageResource(R.drawable.choice_default);
			} else if (bean.getDotStatus() == 3) {
				holder.dotImage.setImageResource(R.drawable.choice);
			}

			// Font status 1 is grey and 2 is the normal family colour; other values keep the
			// recycled colour.
			if (bean.getFontStatus() == 1) {
				holder.gradeText.setTextColor(getActivity().getResources().getColor(R.color.family_dialog_item_grey));
			} else if (bean.getFontStatus() == 2) {
				holder.gradeText.setTextColor(getActivity().getResources().getColor(R.color.family_tv_color));
			} 
			// Click flag 1 makes the row layout clickable and focusable, anything else clears
			// both.
			if(bean.getIsClick() == 1){
				holder.itemLayout.setClickable(true);
				holder.itemLayout.setFocusable(true);
			} else{
				holder.itemLayout.setClickable(false);
				holder.itemLayout.setFocusable(false);
			}

			return convertView;
		}

		/**
		 * Caches the three views of one grade row.
		 */
		class ViewHolder {
			TextView gradeText;
			ImageView dotImage;
			LinearLayout itemLayout;
		}

	}

}
