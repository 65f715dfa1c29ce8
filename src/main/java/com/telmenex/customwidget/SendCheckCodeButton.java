/*
 * All state changes happen on the main thread: tick is posted to the main looper once a second and
 * counts secondsLeft down. Both startCountDown and stopCountDown clear any pending tick first, so
 * at most one is queued. A tap with a trimmed number that is not 11 characters long only shows a
 * toast. The request's callback may arrive at any point in the countdown; a failure restores the
 * idle text and re-enables the button.
 */
package com.telmenex.customwidget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.CheckCodeService;
import com.telmenex.klicenservice.Response.CommonHttpResponse;

/**
 * Button that asks the server to send a check code to the phone set with setPhoneNum, for the
 * purpose set with setType. After a tap it stays disabled and counts down the seconds until a
 * new code may be requested; the server's answer is shown as a toast, and a failed request ends
 * the countdown at once.
 */
public class SendCheckCodeButton extends Button implements View.OnClickListener {

    private static final int COUNT_DOWN_SECONDS = 60;
    /**
     * Only the length is checked; the characters are not.
     */
    private static final int PHONE_LENGTH = 11;

    /**
     * Bound to the main looper so tick can call setText directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence idleText;
    private String phoneNum = "";
    private int type;
    private int secondsLeft;

    /**
     * Starting at 60, the first run shows 59; the sixtieth run reaches 0 and calls stopCountDown
     * instead of reposting.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                stopCountDown();
            } else {
                setText(secondsLeft + "秒后重发");
                handler.postDelayed(this, 1000);
            }
        }
    };

    public SendCheckCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Keeps a label set in the layout; an empty one gets the default label.
        idleText = getText().length() > 0 ? getText() : "获取验证码";
        setText(idleText);
        setOnClickListener(this);
    }

    public void setPhoneNum(String phoneNum) {
        // Null becomes "", so the length check in onClick never sees null.
        this.phoneNum = phoneNum == null ? "" : phoneNum.trim();
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        if (phoneNum.length() != PHONE_LENGTH) {
            ToastUtil.showShortToast(getContext(), "请输入11位手机号");
            return;
        }

        // The countdown starts before the request, and the disabled button blocks repeat taps
        // while it waits.
        startCountDown();
        CheckCodeService.getCheckCode(getContext(), phoneNum, type, new OnRequestCompletedListener<CommonHttpResponse>() {
            @Override
            public void completed(CommonHttpResponse response) {
                ToastUtil.showShortToast(getContext(), CommonHttpResponse.getMessage(response));
                // A null response counts as a failure and ends the countdown.
                if (response == null || response.getCode() != CommonHttpResponse.SUCCESS_CODE) {
                    stopCountDown();
                }
            }
        });
    }

    private void startCountDown() {
        // Removing any pending tick first keeps two ticks from counting down twice a second.
        handler.removeCallbacks(tick);
        secondsLeft = COUNT_DOWN_SECONDS;
        setEnabled(false);
        setText(secondsLeft + "秒后重发");
        handler.postDelayed(tick, 1000);
    }

    private void stopCountDown() {
        // Clearing the pending tick is needed here too, or it would keep changing the text after
        // the reset.
        handler.removeCallbacks(tick);
        secondsLeft = 0;
        setText(idleText);
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending tick when the view leaves the window, so the handler stops reposting
        // and no longer holds the view.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
