/*
 * Text field that changes only the back key before it reaches the input method: on key release it
 * still calls the default handling but reports the key as not consumed, so the event goes on down
 * the normal dispatch chain.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class TextEditView extends EditText {

	public TextEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextEditView(Context context) {
		super(context);
	}

	public TextEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_UP) {
			// The return value of super is dropped on purpose here, so the back-key release is
			// never reported as consumed.
			super.onKeyPreIme(keyCode, event);			
			return false;		
		}		
		return super.onKeyPreIme(keyCode, event);
	}
}
