package com.telmenex.base;

import android.app.ProgressDialog;

import com.telmenex.base.umeng.UmengAnalyticsActivity;
import com.telmenex.navigationbar.Constant;
import com.telmenex.navigationbar.base.NavigationBar;

/**
 * Base activity of the app: draws the bar in the app's colours with the back icon, and owns the
 * one progress dialog that its fragments show and dismiss.
 */
public class BaseActivity extends UmengAnalyticsActivity {

    private ProgressDialog progressDialog;

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        navigationBar.setBackgroundRGBColor(Constant.titleBackgroundColor);
        navigationBar.setTitleTextColor(Constant.titleForegroundColor);
        navigationBar.setMenuTextColor(Constant.titleForegroundColor);
        if (Constant.homeIconResourceID != 0) {
            navigationBar.setHomeIcon(Constant.homeIconResourceID, 15);
            navigationBar.setOnHomeClickListener(new NavigationBar.OnHomeClickListener() {
                @Override
                public void onHomeClick() {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Shows the progress dialog with the message; it cannot be cancelled by the user.
     */
    public void showProgressDialog(String message) {
        showProgressDialog(message, false);
    }

    /**
     * Shows the progress dialog with the message, or changes the message of the one showing.
     */
    public void showProgressDialog(String message, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }
}
