/*
 * Screen for entering a new password twice and sending it to the password service. A shared text
 * watcher enables the confirm button only while both fields hold at least 6 characters; a click
 * compares the two entries, shows a dialog on mismatch, and otherwise shows a progress dialog,
 * sends the trimmed password and, on code 0, toasts success and closes the activity. The
 * navigation bar is drawn transparent over the content, with a white title and a back icon that
 * also closes the activity.
 */
package com.telmenex.engineertools.login.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.telmenex.base.BaseFragment;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.ToastUtil;
import com.telmenex.customwidget.dialog.SingleDialog;
import com.telmenex.engineertools.R;
import com.telmenex.klicenservice.PasswordService;
import com.telmenex.klicenservice.Response.CommonHttpResponse;
import com.telmenex.navigationbar.base.NavigationBar;

public class SetPasswordFragment extends BaseFragment {

    public final static String TAG = SetPasswordFragment.class.getName();

    private Button buttonConfirm;
    private EditText editTextPassword;
    private EditText editTextRePassword;

    public static SetPasswordFragment newInstance() {
        return new SetPasswordFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_password, container, false);

        editTextPassword = (EditText) view.findViewById(R.id.editText_password);
        editTextRePassword = (EditText) view.findViewById(R.id.editText_re_password);
        buttonConfirm = (Button) view.findViewById(R.id.button_next);

        // One watcher instance serves both fields, since its check reads both fields rather than
        // only the edited one.
        InputTextWatcher textWatcher = new InputTextWatcher();
        editTextPassword.addTextChangedListener(textWatcher);
        editTextRePassword.addTextChangedListener(textWatcher);

        buttonConfirm.setOnClickListener(new ConfirmClickListener());

        return view;
    }

    @Override
    protected void onNavigationBarShow(NavigationBar bar) {
        super.onNavigationBarShow(bar);

        bar.setTitleText("密码设定");
        bar.setTitleTextColor(Color.WHITE);

        // Overlay mode with a transparent background lets the layout show through under the bar.
        bar.enableOverlay(true);
        bar.setBackgroundRGBColor(Color.TRANSPARENT);

        bar.setHomeIcon(R.mipmap.icon_back_white, 15f);
        bar.setOnHomeClickListener(new NavigationBar.OnHomeClickListener() {
            @Override
            public void onHomeClick() {
                getActivity().finish();
            }
        });
    }

    class ConfirmClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The comparison uses the untrimmed texts but the request sends the trimmed one, so
            // "abcdef " typed twice matches and "abcdef" is sent, while "abcdef" against "abcdef "
            // is a mismatch.
            if (!editTextPassword.getText().toString().contentEquals(editTextRePassword.getText().toString())) {
                new SingleDialog(getActivity()).initWith("两次新密码不一致").show();
            } else {
                showProgressDialog("请稍候...");
                // Passes this fragment's TAG as the third argument, where ChangePasswordImpl
                // passes an empty string.
                PasswordService.changePassword(getActivity(), editTextPassword.getText().toString().trim(), SetPasswordFragment.TAG, new OnRequestCompletedListener<CommonHttpResponse>() {
                    @Override
                    public void completed(CommonHttpResponse commonHttpResponse) {
                        // The progress dialog is dismissed before the result is checked, so it
                        // closes on both success and failure.
                        dismissProgressDialog();
                        if (commonHttpResponse != null && commonHttpResponse.getCode() == 0) {
                            ToastUtil.showShortToast(getActivity(), "修改成功");
                            getActivity().finish();
                        }
                        else {
                            ToastUtil.showShortToast(getActivity(), "修改失败");
                        }
                    }
                });
            }
        }
    }

    class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs after every edit of either field; lengths are untrimmed, so six spaces in each
            // field enable the button.
            buttonConfirm.setEnabled(editTextPassword.getText().length() >= 6 && editTextRePassword.getText().length() >= 6);
        }
    }
}
