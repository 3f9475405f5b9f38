/*
 * A settings screen with two toggles stored in AppConfig: floating playback and floating playback
 * in the background. initViews sets both toggles from the stored flags and attaches listeners that
 * write each change straight back. The back button finishes the activity.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.view.MyToggleButton;
import com.zr8169.live.R;

public class EffectSettingsFragment extends BaseFragment{

    private TextView textView;
    private MyToggleButton toggleButton;
    private MyToggleButton toggleButtonbackstage;

    /**
     * initViews runs only when the base class returns a view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if(view != null){
            initViews(view);
        }
        return view;
    }

    private void initViews(View view){
        // The title id comes from a library's R class and the toggles from the app's own R class;
        // both must be present in window_play_layout.
        textView = (TextView) view.findViewById(com.rg.ui.R.id.title);
        toggleButton  = (MyToggleButton) view.findViewById(com.ixvavel.sixninexiu.R.id.toggle_button);
        toggleButtonbackstage  = (MyToggleButton) view.findViewById(com.ixvavel.sixninexiu.R.id.toggle_button_backstage);
        textView.setText("悬浮播放");
        // The initial states are set before the listeners are attached, so setting them here
        // cannot write back to AppConfig.
        if(AppConfig.getInstance().isShowWindow()){
            toggleButton.setStatus(true);
        }else{
            toggleButton.setStatus(false);
        }
        if(AppConfig.getInstance().isBackShowWindow()){
            toggleButtonbackstage.setStatus(true);
        }else{
            toggleButtonbackstage.setStatus(false);
        }
        // rootView is the base class's view from createRootView, so the back button must be
        // in window_play_layout.
        rootView.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() != null){
                    getActivity().finish();
                }
            }
        });
        toggleButton.setOnToggleStateChangeListener(new MyToggleButton.OnToggleStateChangeListener() {
            @Override
            public void onToggleStateChanged(boolean checked) {
                // Each change is stored immediately, so the setting holds even if the screen
                // closes without any other action.
                if(checked){
                    toggleButton.setStatus(true);
                    AppConfig.getInstance().setShowWindow(true);
                }else{
                    toggleButton.setStatus(false);
                    AppConfig.getInstance().setShowWindow(false);
                }
            }
        });
        toggleButtonbackstage.setOnToggleStateChangeListener(new MyToggleButton.OnToggleStateChangeListener() {
            @Override
            public void onToggleStateChanged(boolean checked) {
                if(checked){
                    toggleButtonbackstage.setStatus(true);
                    AppConfig.getInstance().setBackShowWindow(true);
                }else{
                    toggleButtonbackstage.setStatus(false);
                    AppConfig.getInstance().setBackShowWindow(false);
                }
            }
        });
    }

    @Override
    protected View createRootView(LayoutInflater inflater) {
        // Inflated without a parent; the layout must hold the title, both toggle buttons and
        // left_btn used in initViews.
        return inflater.inflate(com.ixvavel.sixninexiu.R.layout.window_play_layout, null);
    }

    @Override
    public String getFragmentTag() {
        return "特效设置";
    }

}
