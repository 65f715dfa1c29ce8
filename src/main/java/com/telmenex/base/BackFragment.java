package com.telmenex.base;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.telmenex.navigationbar.Constant;
import com.telmenex.navigationbar.base.NavigationBar;

/**
 * A BaseFragment whose bar shows the back icon. Home goes back one screen: it pops the back stack,
 * or finishes the activity when there is nothing to pop back to.
 */
public class BackFragment extends BaseFragment {

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        if (Constant.homeIconResourceID != 0) {
            navigationBar.setHomeIcon(Constant.homeIconResourceID, 15);
        }
        navigationBar.setOnHomeClickListener(new NavigationBar.OnHomeClickListener() {
            @Override
            public void onHomeClick() {
                BackFragment.this.onHomeClick();
            }
        });
    }

    public void onHomeClick() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fm = getFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            activity.finish();
        }
    }
}
