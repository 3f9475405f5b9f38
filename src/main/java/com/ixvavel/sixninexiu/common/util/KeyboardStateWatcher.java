/*
 * Reports soft keyboard visibility changes for an activity. It listens to global layout events on
 * the first child of the activity's content frame. When the state flips, it sends an
 * "act_key_show" or "act_key_hide" broadcast through BroadcastManager. install builds an instance
 * that stays reachable through the anonymous listener, which captures it. On each event the
 * listener throttles, asks isKeyboardVisible, and stores the answer in keyboardShown.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;

public class KeyboardStateWatcher {
	private FrameLayout.LayoutParams contentLayoutParams;  
	private View contentChild;  
	  
	/**
	 * Starts false, so a hidden keyboard at the first check sends nothing, while a visible one
	 * sends a show broadcast.
	 */
	private boolean keyboardShown = false;  
	private int lastVisibleHeight;  
	private long lastLayoutTime = 0; 
	  
	private KeyboardStateWatcher(Activity activity) {  
	  
	    FrameLayout content = (FrameLayout) activity  
	            .findViewById(android.R.id.content);  
	  
	    contentChild = content.getChildAt(0);  
	    contentChild.getViewTreeObserver().addOnGlobalLayoutListener(  
	            new ViewTreeObserver.OnGlobalLayoutListener() {  
	  
	                @Override  
	                public void onGlobalLayout() {  
	                	long time = System.currentTimeMillis(); 
	                	// Events arriving under 300 ms after the last handled one are dropped
	                	// without a recheck, so a change is only seen at the next layout event
	                	// that passes this gate.
	                	if (time - lastLayoutTime < 300) {
	                		return; 
	                	}
	                	lastLayoutTime = time;
	                    boolean isShown = isKeyboardVisible();  
	                    if (keyboardShown != isShown) {  
	                        // 键盘状态发生变化  
	                    	if (isShown)  {
	                    		BroadcastManager.getInstance().sendBroadcast("act_key_show", BroadcastDispatcher.DEFAULT_TYPE, null);
	                    	}else{
	                    		
	                    		BroadcastManager.getInstance().sendBroadcast("act_key_hide", BroadcastDispatcher.DEFAULT_TYPE, null);
	                    	}
	                    	keyboardShown = isShown; 
	                    }  
	                }  
	            });  
	  
	    contentLayoutParams = (FrameLayout.LayoutParams) contentChild.getLayoutParams();  
	}  
	  
	private int getVisibleHeight() {  
	    Rect r = new Rect();  
	    contentChild.getWindowVisibleDisplayFrame(r);  
	    return r.bottom - r.top;  
	}  
	  
	public static void install(Activity activity) {  
	    new KeyboardStateWatcher(activity);  
	}  
	  
	private boolean isKeyboardVisible() {  
	    int visibleHeight = getVisibleHeight();  
	    if (visibleHeight == lastVisibleHeight) {  
	        return keyboardShown;  
	    }  
	    
	    lastVisibleHeight = visibleHeight;  
	  
	    int screenHeight = contentChild.getRootView().getHeight();  
	    int heightDiff = screenHeight - visibleHeight;  
  
	    // The keyboard counts as shown when more than a quarter of the root height is hidden: root
	    // 1920 and visible 1000 give 920 > 480, so true; visible 1800 gives 120, so false.
	    return heightDiff > screenHeight / 4;  
	} 
}
