/*
 * A titleless dialog that inflates its own layout the first time it is shown and closes itself
 * when its OK button is tapped; it holds no state of its own.
 */
package com.telmenex.engineertools.v2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.telmenex.engineertools.R;

/**
 * 订单验证成功后的提示框，点确定关闭
 */
public class ValidateSuccessDialog extends Dialog {
    public ValidateSuccessDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_validate_success);
        // The button can only be found after setContentView has inflated the layout.
        findViewById(R.id.dialog_validate_success_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
