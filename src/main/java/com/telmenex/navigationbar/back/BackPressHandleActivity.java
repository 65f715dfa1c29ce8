package com.telmenex.navigationbar.back;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Routes the system Back press to the fragment currently on screen. When that fragment does not
 * consume it, the activity handles Back as usual (pops the back stack or finishes).
 */
public class BackPressHandleActivity extends FragmentActivity {

    @Override
    public void onBackPressed() {
        BackPressHandleFragment current = getCurrentBackPressHandleFragment();
        if (current != null && current.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * The topmost added, visible BackPressHandleFragment, or null.
     */
    private BackPressHandleFragment getCurrentBackPressHandleFragment() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BackPressHandleFragment && fragment.isAdded() && !fragment.isHidden()) {
                return (BackPressHandleFragment) fragment;
            }
        }
        return null;
    }
}
