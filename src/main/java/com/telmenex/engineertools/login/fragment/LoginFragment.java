/*
 * Login screen: pre-fills saved credentials, validates input, calls the login service and, on
 * success, persists the ticket token and credentials, builds the global current user and opens the
 * home screen. The login button's progress value shows its state: 10 starts the waiting animation,
 * -1 marks failure and 100 completion. The service callback is moved onto the UI thread before any
 * view is touched.
 */
package com.telmenex.engineertools.login.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dd.processbutton.iml.ActionProcessButton;
import com.telmenex.base.BaseFragment;
import com.telmenex.base.Preference;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.UserInfoUtil;
import com.telmenex.constant.Util;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.TheApplication;
import com.telmenex.engineertools.login.LoginActivity;
import com.telmenex.engineertools.v2.MainActivity;
import com.telmenex.loginservice.LoginResponse;
import com.telmenex.loginservice.LoginService;
import com.telmenex.loginservice.User;
import com.telmenex.navigationbar.base.NavigationBar;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    public static LoginFragment newInstance(){
        return new LoginFragment();
    }

    public static final String TAG = LoginFragment.class.getName();

    private EditText editTextUserName;
    private EditText editTextPassword;
    private ActionProcessButton buttonLogin;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_login, container, false);

        editTextUserName = (EditText) view.findViewById(R.id.fragment_login_login_et_username);
        editTextPassword = (EditText) view.findViewById(R.id.fragment_login_login_et_password);
        buttonLogin = (ActionProcessButton) view.findViewById(R.id.button_login);
        buttonLogin.setOnClickListener(this);
        view.findViewById(R.id.textView_forget_password).setOnClickListener(this);

        // nullToDefault turns missing saved values into a default for the fields.
        editTextUserName.setText(Util.nullToDefault(UserInfoUtil.getSavedUserName(getActivity())));
        editTextPassword.setText(Util.nullToDefault(UserInfoUtil.getSavedPassWord(getActivity())));

        // ENDLESS mode shows an indeterminate animation for progress values between 1 and 99, such
        // as the 10 set when a login starts.
        buttonLogin.setMode(ActionProcessButton.Mode.ENDLESS);

        return view;
    }

    @Override
    protected void onNavigationBarShow(NavigationBar bar) {
        super.onNavigationBarShow(bar);

        bar.hide();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_login:
                startLogin();
                break;
            case R.id.textView_forget_password:
                // Forgotten password opens a second LoginActivity on the phone-verification
                // fragment; this one stays open underneath.
                LoginActivity.startToVerifyPhone(getActivity());
                break;
        }
    }

    private void startLogin() {
        // Both fields are trimmed, so the password that is sent and saved never has leading or
        // trailing spaces.
        final String userName = editTextUserName.getText().toString().trim();
        final String password = editTextPassword.getText().toString().trim();

        // Rejects an empty user name or a password under 6 characters after trimming; e.g. " abc12
        // " becomes "abc12", length 5, and only the invalid-credentials toast is shown, with no
        // request.
        if(Util.isNullOrEmpty(userName) || password.length() < 6) {
            ToastUtil.showShortToast(getActivity(), "账号密码不合法");
            return;
        }

        buttonLogin.setProgress(10);

        final Activity activity = getActivity();
        LoginService.login(activity, userName, password, new LoginService.OnLoginCompletedListener() {
            @Override
            public void completed(final LoginResponse loginResponse) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left the login screen while the request ran.
                        if (getActivity() == null) {
                            return;
                        }
                        // A null response leaves the button in its error state without any
                        // message.
                        if (loginResponse == null) {
                            buttonLogin.setProgress(-1);
                        }
                        else if (loginResponse.getCode() != 0) {
                            buttonLogin.setProgress(-1);

                            ToastUtil.showShortToast(getActivity(), Util.nullToDefault(loginResponse.getMsg()));
                        } else {
                            buttonLogin.setProgress(100);

                            // Token, user name and password are persisted before the home screen
                            // starts; the saved pair pre-fills this form next time and is what the
                            // change-password logic checks the old password against.
                            Preference.getInstance(getActivity()).setTicketToken(loginResponse.getTicket());
                            UserInfoUtil.saveUserName(getActivity(), userName);
                            UserInfoUtil.saveUserPassword(getActivity(), password);

                            // A fresh User replaces any previous one; fields whose source object
                            // is missing from the response keep the User's defaults.
                            TheApplication.currentUser = new User();
                            if (loginResponse.getUser() != null) {
                                TheApplication.currentUser.setId(loginResponse.getUser().getUser_id());
                                TheApplication.currentUser.setType(loginResponse.getUser().getType());
                                TheApplication.currentUser.setName(loginResponse.getUser().getName());
                            }
                            if (loginResponse.getPerson() != null) {
                                TheApplication.currentUser.setCompany(loginResponse.getPerson().getCompany());
                                TheApplication.currentUser.setNickName(loginResponse.getPerson().getName());
                            }

                            MainActivity.startActivity(getActivity(), MainActivity.START_FLAG_TO_HOME);
                            // Finishing removes the login screen from the back stack, so Back from
                            // home does not return to it.
                            getActivity().finish();

                        }
                    }
                });
            }
        });
    }


}
