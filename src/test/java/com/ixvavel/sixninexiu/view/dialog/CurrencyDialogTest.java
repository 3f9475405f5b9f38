/*
 * Checks under Robolectric that a CurrencyDialog on a bare activity keeps texts set after show(),
 * takes three quarters of the screen width, and on a confirm click reports type 2 to its callback
 * and closes.
 */
package com.ixvavel.sixninexiu.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The confirm dialog most screens use: shown, then given its texts (as its callers do), sized and answered. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyDialogTest {

    @Test
    public void textsSetAfterShowAndConfirmAnswersTwo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Final so the anonymous callback can add to it; it records each reported type.
        final List<Integer> types = new ArrayList<>();
        CurrencyDialog dialog = CurrencyDialog.create(activity);
        dialog.show();
        // The second text is the one expected on tv_confirm below.
        dialog.setTitleText("t").setText("no", "yes");
        dialog.setOnClickCallback(new BaseDialog.OnClickCallback() {
            @Override
            public void onClickType(int type) {
                types.add(type);
            }
        });

        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // The cast truncates, so a 1081 px screen expects 810, not 811.
        assertEquals((int) (screenWidth * 0.75f), dialog.getWindow().getAttributes().width);
        assertEquals("yes", ((TextView) dialog.findViewById(R.id.tv_confirm)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Exactly one callback per click.
        assertEquals(1, types.size());
        assertEquals(2, (int) types.get(0));
        // Confirming also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
