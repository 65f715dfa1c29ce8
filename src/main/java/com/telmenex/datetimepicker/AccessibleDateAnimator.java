/*
 * Speaks the selected date, with weekday and year, when its window opens, in place of the text its
 * pages would give.
 */
package com.telmenex.datetimepicker;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ViewAnimator;

/**
 * The page switcher of the pickers. When its window opens it announces the selected date.
 */
public class AccessibleDateAnimator extends ViewAnimator {
    /**
     * Stays 0 until setDateMillis is called; DatePickerDialog.updateDisplay sets it.
     */
    private long mDateMillis;

    public AccessibleDateAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDateMillis(long dateMillis) {
        mDateMillis = dateMillis;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // Clearing first leaves only the date to be spoken.
            event.getText().clear();
            int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY;
            event.getText().add(DateUtils.formatDateTime(getContext(), mDateMillis, flags));
            // Returning true skips the children's text for this event.
            return true;
        }
        return super.dispatchPopulateAccessibilityEvent(event);
    }
}
