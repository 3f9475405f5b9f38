/*
 * Routes a back press through fragments before falling back to the back stack. Both
 * handleBackPress overloads choose a FragmentManager, either a fragment's child manager or an
 * activity's support manager, and pass it to popFragment. popFragment first asks each fragment
 * through isBackHandled, and otherwise pops one back-stack entry.
 */
package com.ixvavel.sixninexiu.common.util;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ixvavel.sixninexiu.common.callback.ConditionCheck;

import java.util.List;


public class ActivityUtil {
    // Lets a visible fragment consume the back press first, otherwise pops the back stack
    public static boolean popFragment(FragmentManager fm) {
        List<androidx.fragment.app.Fragment> fragments = fm.getFragments();
        if (fragments == null) {
            return false;
        }

        // Walks from the end of the list toward the start, so the most recently added fragment is
        // asked first; the first fragment that reports handling ends the search.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (isBackHandled(fragments.get(i))) {
                return true;
            }
        }

        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * True only when the fragment is non-null, visible, has its user-visible hint set, implements
     * ConditionCheck and that check's isSatisfied returns true.
     */
    public static boolean isBackHandled(androidx.fragment.app.Fragment fragment) {
        return fragment != null
                && fragment.isVisible()
                && fragment.getUserVisibleHint()
                && fragment instanceof ConditionCheck
                && ((ConditionCheck) fragment).isSatisfied();
    }


    public static boolean handleBackPress(androidx.fragment.app.Fragment fragment) {
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        return popFragment(fragmentManager);
    }


    public static boolean handleBackPress(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        return popFragment(fragmentManager);
    }


}
