/*
 * Asks for an hour range with two pickers from 0 to 23 and hands the chosen start and end hours to
 * a listener when confirm is pressed. onCreate builds the layout and onAttachedToWindow sets its
 * width, which relies on onCreate having stored the view first. Back cancels the dialog, but a
 * touch outside does not.
 */
package com.telmenex.customwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.telmenex.constant.SystemUtil;
import com.telmenex.customwidget.R;

public class HourBucketChooseDialog extends Dialog {

    private ChooseResultListener chooseResultListener;

    private View view;

    public HourBucketChooseDialog(Context context, ChooseResultListener chooseResultListener) {
        super(context, R.style.dialog_style);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        this.chooseResultListener = chooseResultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_hour_bucket_choose, null);
        final NumberPicker numberPickerStart = (NumberPicker) view.findViewById(R.id.numberPicker_start);
        numberPickerStart.setMinValue(0);
        numberPickerStart.setMaxValue(23);
        final NumberPicker numberPickerEnd = (NumberPicker) view.findViewById(R.id.numberPicker_end);
        numberPickerEnd.setMinValue(0);
        numberPickerEnd.setMaxValue(23);
        setContentView(view);
        view.findViewById(R.id.frameLayout_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus commits any number typed into a picker's text field, so getValue
                // below returns that number rather than the previous one.
                numberPickerStart.clearFocus();
                numberPickerEnd.clearFocus();
                dismiss();
                if (chooseResultListener != null) {
                    // No order is enforced between the two hours; start may be greater than end,
                    // for example 22 and 6.
                    chooseResultListener.result(numberPickerStart.getValue(), numberPickerEnd.getValue());
                }
            }
        });

    }

    public interface ChooseResultListener {
        void result(int start, int end);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Width is screen width minus 50dp; for example, 1080px minus 150px at 3x density gives
        // 930px.
        view.getLayoutParams().width = SystemUtil.getScrreenWidthPixels(getContext()) - SystemUtil.dip2px(getContext(), 50);
    }

}
