/*
 * Shows two toggle switches under a title bar whose left button finishes the host activity. Each
 * toggle change is logged and written straight into a CacheManager: the first toggle sets gift
 * effects on or off, and the second sets prize effects. onCreateView takes the root view from
 * super.onCreateView, looks up the title and toggles, creates the CacheManager and only then calls
 * bindToggles, since the listeners use both.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.storage.CacheManager;
import com.ixvavel.sixninexiu.view.MyToggleButton;

public class EffectSettingFragment extends BaseFragment{
           private CacheManager effectManager;
           private TextView titleView;
           private MyToggleButton giftToggle;
           private MyToggleButton prizeToggle;


           /**
            * Each listener passes isOpen unchanged, so the stored flag always matches the toggle's
            * latest state; nothing here sets the toggles' starting state.
            */
           private void bindToggles() {
                   giftToggle.setOnToggleStateChangeListener(new MyToggleButton.OnToggleStateChangeListener() {
                           @Override
                           public void onToggleStateChanged(boolean isOpen) {
                                   Logger.logError("mGift回调=="+isOpen);
                                   effectManager.setGiftEffectEnabled(isOpen);
                               }
                       });
                   prizeToggle.setOnToggleStateChangeListener(new MyToggleButton.OnToggleStateChangeListener() {
                           @Override
                           public void onToggleStateChanged(boolean isOpen) {
                                 Logger.logError("mprize回调=="+isOpen);
                                 effectManager.setPrizeEffectEnabled(isOpen);
                               }
                       });
               }

           @Override
           protected View createRootView(LayoutInflater inflater) {
                   // Inflated with no parent, so layout parameters from the XML root are not
                   // resolved against a container.
                   return inflater.inflate(R.layout.effect_setting_layout, null);
               }
         
           @Override
           public String getFragmentTag() {
                   return "特效设置";
               }
         
           @Override
           public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                   View view = super.onCreateView(inflater, container, savedInstanceState);
                   titleView = (TextView) view.findViewById(com.rg.ui.R.id.title);
                   titleView.setText("特效设置");
                   view.findViewById(com.zr8169.live.R.id.left_btn).setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                                   if (getActivity() != null) {
                                           getActivity().finish();
                                       }
                               }
                       });
                   // A new CacheManager is made on each onCreateView call, bound to the current
                   // activity.
                   effectManager = new CacheManager(getActivity());
                   giftToggle = view.findViewById(R.id.mytogglebutton1);
                   prizeToggle = view.findViewById(R.id.mytogglebutton2);
                   bindToggles();
                   return view;
               }
         
       }
