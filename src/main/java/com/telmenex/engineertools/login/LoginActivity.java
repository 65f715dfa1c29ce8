/*
 * Hosts one of four login-related fragments in a single container, chosen by an integer "flag"
 * extra. The static startTo methods put that extra into an Intent and start this activity from any
 * Context; onCreate reads it back and replaces the container contents with the matching fragment,
 * tagged with its TAG.
 */
package com.telmenex.engineertools.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.login.fragment.ChangePasswordFragment;
import com.telmenex.engineertools.login.fragment.LoginFragment;
import com.telmenex.engineertools.login.fragment.SetPasswordFragment;
import com.telmenex.engineertools.login.fragment.VerifyPhoneFragment;

public class LoginActivity extends BaseActivity {

    public static final String TAG = LoginActivity.class.getName();

    /**
     * Values stored in the launch Intent's "flag" extra and matched in onCreate.
     */
    public static final int START_FLAG_TO_LOGIN = 1;
    public static final int START_FLAG_TO_VERIFY_PHONE = 2;
    public static final int START_FLAG_TO_SET_PASSWORD = 3;
    public static final int START_FLAG_TO_CHANGE_PASSWORD = 4;

    public static void startToLogin(Context context) {
        start(context, START_FLAG_TO_LOGIN);
    }

    public static void startToVerifyPhone(Context context) {
        start(context, START_FLAG_TO_VERIFY_PHONE);
    }

    public static void startToSetPassword(Context context) {
        start(context, START_FLAG_TO_SET_PASSWORD);
    }

    public static void startToChangePassword(Context context) {
        start(context, START_FLAG_TO_CHANGE_PASSWORD);
    }

    private static void start(Context context, int flag) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_login);

        // -1 is the default when the Intent carries no flag extra, e.g. a launch that bypassed the
        // start helpers, and it shares the login branch below.
        int flag = getIntent().getIntExtra("flag", -1);

        switch (flag) {
            case START_FLAG_TO_CHANGE_PASSWORD:
                getSupportFragmentManager().beginTransaction().replace(R.id.view_main, ChangePasswordFragment.newInstance(), ChangePasswordFragment.TAG).commit();
                break;
            case START_FLAG_TO_VERIFY_PHONE:
                getSupportFragmentManager().beginTransaction().replace(R.id.view_main, VerifyPhoneFragment.newInstance(), VerifyPhoneFragment.TAG).commit();
                break;
            case START_FLAG_TO_SET_PASSWORD:
                getSupportFragmentManager().beginTransaction().replace(R.id.view_main, SetPasswordFragment.newInstance(), SetPasswordFragment.TAG).commit();
                break;
            case START_FLAG_TO_LOGIN:
            case -1:
                getSupportFragmentManager().beginTransaction().replace(R.id.view_main, LoginFragment.newInstance(), LoginFragment.TAG).commit();
                break;
            // Any other flag value adds no fragment, leaving the container empty.
            default:
                break;
        }
    }

}
