/*
 * A two-button prompt. initWith stores the message, both button labels and a listener, and it must
 * be called before show, since onCreate copies those fields into the layout's text views. A tap on
 * either button area dismisses the dialog and then calls leftClick or rightClick. Back or an
 * outside touch also closes it, without calling the listener.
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
 * Alert Dialog
 * 示例代码：
 * new SingleChooseDialog(context).initWith("我是文字", "取消", "转义", new OnItemClickListener() {
 *
 * @Override public void leftClick() {
 * <p/>
 * }
 * @Override public void rightClick() {
 * <p/>
 * }
 * }).show();
 */
public class SingleChooseDialog extends Dialog implements View.OnClickListener {

    private OnItemClickListener onItemClickListener;

    private String content;
    private String left;
    private String right;

    public SingleChooseDialog(Context context) {
        super(context, R.style.dialog_style);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_single_choose, null);
        setContentView(view);
        ((TextView) findViewById(R.id.textViewContent)).setText(content);
        ((TextView) findViewById(R.id.textViewLeft)).setText(left);
        ((TextView) findViewById(R.id.textViewRight)).setText(right);
        findViewById(R.id.relativeLayoutLeft).setOnClickListener(this);
        findViewById(R.id.relativeLayoutRight).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first, so the listener runs with this dialog already closed.
        dismiss();
        if (onItemClickListener != null) {
            if (v.getId() == R.id.relativeLayoutLeft) {
                onItemClickListener.leftClick();
            } else {
                onItemClickListener.rightClick();
            }
        }
    }

    public SingleChooseDialog initWith(String content, String left, String right, OnItemClickListener onItemClickListener) {
        this.content = content;
        this.left = left;
        this.right = right;
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public interface OnItemClickListener {
        void leftClick();

        void rightClick();
    }

}
