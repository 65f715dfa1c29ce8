/*
 * Base for fragments hosted in a NavigationBarActivity. It keeps the host from onAttach and calls
 * onNavigationBarShow with the host's single shared bar after the activity is created and each
 * time the fragment is shown again. This lets each fragment reconfigure the bar it shares with its
 * sibling fragments.
 */
package com.telmenex.navigationbar.base;

import android.app.Activity;
import android.os.Bundle;

import com.telmenex.navigationbar.back.BackPressHandleFragment;

/**
 *  the base fragment of all {@link com.telmenex.navigationbar.base.NavigationBar}` fragment
 */

public abstract class NavigationBarFragment extends BackPressHandleFragment {
    private NavigationBarActivity navigationBarActivity;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rejecting other hosts here means the later casts and getNavigationBar calls can rely on
        // a NavigationBarActivity.
        if(!(activity instanceof NavigationBarActivity)) {
            throw new ClassCastException("Hosting activity must be a NavigationBarActivity or it`s subclass");
        }else{
            navigationBarActivity = (NavigationBarActivity) getActivity();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //fragment has added
        onNavigationBarShow(navigationBarActivity.getNavigationBar());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the shown case re-runs the hook; hiding the fragment leaves the bar as it is.
        if (!hidden) {
            onNavigationBarShow(navigationBarActivity.getNavigationBar());
        }
    }

    /**
     * The host is set only in onAttach, so calling this before attach fails.
     */
    public  NavigationBar getNavigationBar(){
        return navigationBarActivity.getNavigationBar();
    }

    /**
     * called when the {@code NavigationBar} resume,including fragment first attached
     *
     * @param navigationBar new navigationBar built from {@link NavigationBarActivity}
     */
    protected void onNavigationBarShow(NavigationBar navigationBar) {

    }
}
