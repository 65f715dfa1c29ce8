/*
 * A one-button message dialog: initWith sets the text, which onCreate copies into the layout, and
 * the confirm area, back or an outside touch closes it. The static show builds, fills and shows
 * one in a single call.
 */
package com.telmenex.customwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telmenex.customwidget.R;

/**
 * 单按钮Dialog，吐丝类
 */
public class SingleDialog extends Dialog implements View.OnClickListener {

    private String content;

    public SingleDialog(Context context) {
        super(context, R.style.dialog_style);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_single, null);
        setContentView(view);
        findViewById(R.id.fragment_confirm).setOnClickListener(this);
        ((TextView) findViewById(R.id.textViewContent)).setText(content);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public SingleDialog initWith(String content) {
        this.content = content;
        return this;
    }

    public static void show(Context context, String msg) {
        new SingleDialog(context).initWith(msg).show();
    }

}
