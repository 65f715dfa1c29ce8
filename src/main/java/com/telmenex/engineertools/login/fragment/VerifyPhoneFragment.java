/*
 * Lets the user prove ownership of a phone number with a verification code, then moves on to
 * setting a password. The phone and code fields share one text watcher. It enables the next button
 * only when both fields have the expected lengths, and it keeps the send-code button's phone
 * number in step with the phone field. Pressing next shows a progress dialog and calls
 * CheckCodeService.verifyCheckCode. A zero result code opens the set-password screen and finishes
 * this activity; any other code, or a null response, shows a message dialog instead.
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
import com.telmenex.customwidget.SendCheckCodeButton;
import com.telmenex.customwidget.dialog.SingleDialog;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.login.LoginActivity;
import com.telmenex.klicenservice.CheckCodeService;
import com.telmenex.klicenservice.Response.CommonHttpResponse;
import com.telmenex.navigationbar.base.NavigationBar;

public class VerifyPhoneFragment extends BaseFragment {
    public static final String TAG = VerifyPhoneFragment.class.getName();

    public static VerifyPhoneFragment newInstance() {
        return new VerifyPhoneFragment();
    }

    private SendCheckCodeButton buttonSendCheckCode;
    private EditText editTextPhoneNum;
    private EditText editTextCheckCode;
    private Button buttonNext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verify_phone, container, false);
        buttonSendCheckCode = (SendCheckCodeButton) view.findViewById(R.id.button_send_check_code);
        editTextPhoneNum = (EditText) view.findViewById(R.id.editText_phoneNum);
        editTextCheckCode = (EditText) view.findViewById(R.id.editText_check_code);
        buttonNext = (Button) view.findViewById(R.id.button_next);

        // Starts with an empty number; the watcher overwrites it after every edit to either field,
        // so the button always holds the current phone text.
        buttonSendCheckCode.setPhoneNum("");
        // The same value 2 is passed to verifyCheckCode in NextClickListener, so a change here
        // should be made there as well.
        buttonSendCheckCode.setType(2);
        // One watcher instance serves both fields, so editing either one re-checks both lengths
        // together.
        InputTextWatcher textWatcher = new InputTextWatcher();
        editTextPhoneNum.addTextChangedListener(textWatcher);
        editTextCheckCode.addTextChangedListener(textWatcher);

        buttonNext.setOnClickListener(new NextClickListener());

        return view;
    }

    @Override
    protected void onNavigationBarShow(NavigationBar bar) {
        super.onNavigationBarShow(bar);
        bar.setTitleText("手机验证");
        bar.setTitleTextColor(Color.WHITE);
        bar.enableOverlay(true);
        // The leading 0xff gives full opacity; the remaining six hex digits are the RGB colour.
        bar.setBackgroundRGBColor(0xff252b3b);
        bar.setHomeIcon(R.mipmap.icon_back_white, 15);
        bar.setOnHomeClickListener(new NavigationBar.OnHomeClickListener() {
            @Override
            public void onHomeClick() {
                // Back finishes the whole hosting activity rather than popping just this fragment.
                getActivity().finish();
            }
        });
    }

    class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only character counts are checked, not content. An 11-character phone and a
            // 6-character code enable the button; 10 phone characters keep it disabled.
            buttonNext.setEnabled(editTextCheckCode.getText().length() == 6 && editTextPhoneNum.getText().length() == 11);
            // Pushes the text even while it is incomplete, so the send-code button never holds a
            // stale number.
            buttonSendCheckCode.setPhoneNum(editTextPhoneNum.getText().toString());
        }

    }

    class NextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dismissed first thing in the callback, before any branch, so the dialog closes on
            // every outcome.
            showProgressDialog("请稍候...");
            CheckCodeService.verifyCheckCode(getActivity(), editTextPhoneNum.getText().toString(), editTextCheckCode.getText().toString(), 2, new OnRequestCompletedListener<CommonHttpResponse>() {
                @Override
                public void completed(CommonHttpResponse response) {
                    dismissProgressDialog();
                    if (response != null) {
                        // A non-zero code is a rejection; the server's own message is shown and
                        // the user stays on this screen to retry.
                        if (response.getCode() != 0) {
                            new SingleDialog(getActivity()).initWith(response.getMsg()).show();
                        } else {
                            LoginActivity.startToSetPassword(getActivity());
                            // Finishing after starting the next screen keeps back navigation from
                            // returning to this verification step.
                            getActivity().finish();
                        }
                    } else {
                        // A null response is treated as a network failure.
                        new SingleDialog(getActivity()).initWith("网络错误").show();
                    }
                }
            });
        }
    }

}
