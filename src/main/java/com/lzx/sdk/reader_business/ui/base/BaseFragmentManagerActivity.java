/*
 * Lets an activity show one fragment at a time in a container, hiding the previous one instead of
 * removing it, so hidden fragments keep their state. Fragments are tagged with their class name,
 * and that tag is how hideFragment, removeFragment and the class-based switchFragment find them,
 * so one instance per class is reused. showFragment remembers the fragment last shown and decides
 * what gets hidden on the next switch.
 */
package com.lzx.sdk.reader_business.ui.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rg.ui.baseactivity.TBaseActivity;

public abstract class BaseFragmentManagerActivity extends TBaseActivity {

    /**
     * 显示的fragment
     */
    private Fragment showFragment;


    public void hideFragment(@NonNull Class<? extends Fragment> fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Found by its class-name tag, the same tag switchFragment uses when adding.
        Fragment fragmentTemp = fragmentManager.findFragmentByTag(fragment.getName());
        if (!fragmentTemp.isHidden()) {
            transaction.hide(fragmentTemp);
            transaction.commit();
        }
    }

    public void removeFragment(@NonNull Class<? extends Fragment> fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragmentManager.findFragmentByTag(fragment.getName()));
        transaction.commit();
    }

    /**
     * Reuses the fragment tagged with this class name when the manager holds one, for example one
     * restored after recreation. Otherwise it creates one through the public no-argument
     * constructor.
     */
    public Fragment switchFragment(int layId, @NonNull Class<? extends Fragment> fragmentClass) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentClass.getName());
        if (fragment == null) {
            try {
                fragment = fragmentClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return switchFragment(layId, fragment);

    }

    public Fragment switchFragment(int layId, Fragment showFragment) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The usual case hides the previous fragment, unless it is the one being shown again.
        if (this.showFragment != null && this.showFragment != showFragment) {
            transaction.hide(this.showFragment);
        } else if (this.showFragment == null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != showFragment && fragment.getId() == layId && !fragment.isHidden()) {
                    transaction.hide(fragment);
                }
            }
        }
        if (!showFragment.isAdded()) {
            // Tagged with its class name so that the class-based lookups find it later.
            transaction.add(layId, showFragment, showFragment.getClass().getName());
        } else {
            transaction.show(showFragment);
        }
        // This allows the switch even after state is saved, but the change is then lost if the
        // activity is restored.
        transaction.commitAllowingStateLoss();
        this.showFragment = showFragment;
        return showFragment;
    }


}
