/*
 * Base activity that reports session resume and pause to Umeng unless the saved user name is one
 * of the debug accounts. The check runs once in onCreate, and each later onResume and onPause
 * reuses its result.
 */
package com.telmenex.base.umeng;

import android.os.Bundle;

import com.telmenex.constant.UserInfoUtil;
import com.telmenex.constant.Util;
import com.telmenex.navigationbar.base.NavigationBarActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class UmengAnalyticsActivity extends NavigationBarActivity {

    // region members
    private boolean isDebugAccount = false;
    // endregion

    // region methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String username = UserInfoUtil.getSavedUserName(this);
        if(Util.isNullOrEmpty(username)){
            // A missing name is only logged as a stack trace; the activity still starts, and the
            // lookup below treats the name as a non-debug account.
            new IllegalArgumentException("wrong username").printStackTrace();
        }
        isDebugAccount = DebugAccountSet.isDebugAccount(username);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same flag guards onPause, so the resume and pause calls to MobclickAgent come in
        // matching pairs.
        if (!isDebugAccount) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isDebugAccount) {
            MobclickAgent.onPause(this);
        }
    }

    /**
     * Lets subclasses send events without passing a Context.
     */
    public void onAnalyticsEvent(String eventID) {
        AnalyticsEventUtil.onAnalyticsEvent(this, eventID);
    }
    // endregion
}
