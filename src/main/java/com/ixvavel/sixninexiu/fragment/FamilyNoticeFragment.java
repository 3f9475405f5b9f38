/*
 * Shows a family's notice in a fragment. onCreateView builds the root view through the base class,
 * reads the "content" argument and passes it to showNotice, which fills in the title and the
 * notice text. When the text is not a valid string, a fixed placeholder is shown instead. onCreate
 * also keeps the soft keyboard hidden in the host window.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

/**
 * 家族公告fragment
 */
public class FamilyNoticeFragment extends BaseFragment {

    private static final String TAG = "FamilyDetailIntroduceFragment";

    private TextView noticeText;

    /**
     * Sets the title from the family_notice string resource, shows the shadow line and keeps the
     * notice view in noticeText; any notice that CommonUtils.isValidString rejects is replaced by
     * the placeholder text.
     */
    private void showNotice(View view, String notice) {
        TextView mTitle = view.findViewById(com.rg.ui.R.id.title);
        mTitle.setText(getResources().getString(R.string.family_notice));
        noticeText = view.findViewById(R.id.family_notice);
        View line = view.findViewById(R.id.line_shadow);
        line .setVisibility(View.VISIBLE);
        if (CommonUtils.isValidString(notice))
            noticeText.setText(notice);
        else
            noticeText.setText("还没有家族公告哦~");
    }

    @Override
    protected View createRootView(LayoutInflater inflater) {
        // Inflated with a null parent, so no layout params from a container are applied to the
        // root view.
        return inflater.inflate(R.layout.family_detail_introducel, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The soft-input mode is set on the activity's window, so the keyboard stays hidden for
        // the whole screen, not just this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The fragment must be created with an arguments bundle; without one, bundle is null and
        // the next line throws.
        Bundle bundle = getArguments();
        showNotice(view, bundle.getString("content"));
        return view;
    }
}
