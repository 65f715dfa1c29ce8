/*
 * Base fragment that reports page start and end to Umeng under a page name, skipping both for
 * debug accounts. The flag is set once in onCreate from the user name saved for the host activity,
 * and getUmengAnalyticsName supplies the page name on each resume and pause.
 */
package com.telmenex.base.umeng;

import android.os.Bundle;

import com.telmenex.constant.UserInfoUtil;
import com.telmenex.constant.Util;
import com.telmenex.navigationbar.base.NavigationBarFragment;
import com.umeng.analytics.MobclickAgent;

public abstract class UmengAnalyticsFragment extends NavigationBarFragment{

    // region members
    private boolean isDebugAccount = false;
    // endregion

    // region methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity already returns the host here, because the fragment lifecycle runs onAttach
        // before onCreate.
        String username = UserInfoUtil.getSavedUserName(getActivity());
        if (Util.isNullOrEmpty(username)){
            new IllegalArgumentException("wrong username").printStackTrace();
        }
        isDebugAccount = DebugAccountSet.isDebugAccount(username);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isDebugAccount) {
            // onPause derives the name the same way, so the start and end events carry matching
            // page names.
            MobclickAgent.onPageStart(getUmengAnalyticsName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isDebugAccount) {
            MobclickAgent.onPageEnd(getUmengAnalyticsName());
        }
    }

    private String getUmengAnalyticsName() {
        // Kept if getName or getClass throws; a subclass implementing ICustomUmengAnalyticsName
        // picks its own name, otherwise the fully qualified class name is used, so a
        // com.example.HomeFragment subclass reports com.example.HomeFragment.
        String result = "unknown";
        try {
            if (this instanceof ICustomUmengAnalyticsName) {
                result = ((ICustomUmengAnalyticsName) this).getName();
            } else {
                result = this.getClass().getName();
            }
        }
        catch (Exception ex){

        }
        return result;
    }
    // endregion
}
