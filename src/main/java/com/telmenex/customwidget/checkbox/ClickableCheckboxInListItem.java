/*
 * An image that acts as a check box inside list items: it holds a checked flag, shows the checked
 * or unchecked icon to match, and toggles itself on tap. Every change goes through setIsChecked,
 * which also informs the optional listener.
 */
package com.telmenex.customwidget.checkbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.telmenex.customwidget.R;

public class ClickableCheckboxInListItem extends ImageView {

    /**
     * False until setIsChecked runs; no listener is told about the initial state, since listeners
     * can only be attached after construction.
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
        if (isChecked == true) {
            this.setImageResource(R.mipmap.icon_check);
        } else {
            this.setImageResource(R.mipmap.icon_unckecked);
        }
        // The listener hears every call, including calls from code that pass an unchanged value,
        // so setting state while binding a list row also notifies it.
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(ClickableCheckboxInListItem.this, isChecked);
        }
    }

    public OnCheckedChangeListener onCheckedChangeListener;

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public ClickableCheckboxInListItem(Context context) {
        super(context);
        init();
    }

    public ClickableCheckboxInListItem(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    /**
     * Starts unchecked. Each tap toggles the state through setIsChecked, which notifies the
     * listener once.
     */
    private void init() {
        this.setImageResource(R.mipmap.icon_unckecked);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setIsChecked(!isChecked());
            }
        });
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View v, boolean isChecked);
    }

}
