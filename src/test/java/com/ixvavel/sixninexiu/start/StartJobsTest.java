package com.ixvavel.sixninexiu.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The jobs of the start (issue 3), each from the manifest's launcher:
 * mvn -q test -Dtest=StartJobsTest
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Test
    public void launcherShowsPermissionsAndPrivacyThenSplashAndLaterStartsGoStraightToSplash() throws Exception {
        AppStart app = AppStart.launch();
        Activity prompt = app.current();
        assertEquals(AppStart.PERMISSION_PROMPT, prompt.getClass().getName());
        RecyclerView list = prompt.findViewById(R.id.rv_permission);
        assertEquals(6, list.getAdapter().getItemCount());
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy != null && privacy.isShowing());

        assertTrue(AppStart.clickInDialog(R.id.dialog_btn_agree));
        AppStart.click(prompt, R.id.btn_confirm);
        app.pump();
        assertEquals(AppStart.SPLASH, app.current().getClass().getName());

        app.startLauncher();
        assertEquals(AppStart.SPLASH, app.current().getClass().getName());
    }

    @Test
    public void mainScreenOpensEachOfItsFiveTabsAndBackAsksBeforeLeaving() throws Exception {
        AppStart app = AppStart.launch();
        Activity main = app.toMain();
        String[] tabs = {"HallFragment", "DiscoveryParentFragment", "MessageFragment", "DynamicSquareFragment2", "PersonalFragment"};
        for (int i = 0; i < tabs.length; i++) {
            app.openTab(i);
            List<String> shown = new ArrayList<>();
            for (Fragment f : app.visibleFragments()) {
                shown.add(f.getClass().getSimpleName());
            }
            assertTrue("tab " + i + " shows " + shown, shown.contains(tabs[i]));
        }

        app.back();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit);
        assertTrue(exit.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void subPageShowsTheFragmentItsExtraNames() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        Activity sub = app.openSubPage("com.ixvavel.sixninexiu.fragment.NotifyFragment", null);
        assertEquals(AppStart.SUB_PAGE, sub.getClass().getName());
        List<Fragment> shown = app.visibleFragments();
        assertEquals(1, shown.size());
        assertEquals("NotifyFragment", shown.get(0).getClass().getSimpleName());
    }
}
