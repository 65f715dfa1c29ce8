/*
 * A white, centered number drawn over the location icon, for use as a numbered marker; the
 * two-argument constructor does all the styling, while the one-argument one leaves a plain
 * TextView.
 */
package com.telmenex.customwidget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telmenex.constant.SystemUtil;

public class MapNumberMarker extends TextView{

    public MapNumberMarker(Context context) {
        super(context);
    }

    public MapNumberMarker(Context context, int number) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Concatenation turns the int into its decimal text; setText(int) would read it as a
        // string resource id instead.
        setText(number+"");
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        setGravity(Gravity.CENTER);
        // Bottom padding shrinks the content area, so the centered number sits 2.5dp above the
        // background's middle.
        setPadding(0,0,0, SystemUtil.dip2px(getContext(),5));
        setBackgroundResource(R.mipmap.icon_location);
    }
}
