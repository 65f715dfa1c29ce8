/*
 * A SwipeRefreshLayout that calls an optional listener for each touch move it handles while its
 * child is already at the top and cannot scroll up; the touch is then processed by the parent as
 * usual.
 */
package com.telmenex.customwidget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

// 滚动到顶部再下拉
public class ListenCannotScrollUpSwipeRefreshLayout extends SwipeRefreshLayout {

    public void setOnCannotScrollUpListener(CannotScrollUpListener listener) {
        this.listener = listener;
    }

    private CannotScrollUpListener listener;

    public interface CannotScrollUpListener {
        void onCannotScrollUp();
    }

    public ListenCannotScrollUpSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ListenCannotScrollUpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Fires on every ACTION_MOVE, not once per gesture, so one pull can call the listener many
        // times.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && !canChildScrollUp() && listener != null) {
            listener.onCannotScrollUp();
        }
        return super.onTouchEvent(ev);
    }
}
