package com.telmenex.datetimepicker;

import android.content.Context;
import android.widget.ListView;

/**
 * Scrolling list of months to pick a day from; kept on the controller's selected day.
 */
public class DayPickerView extends ListView implements DatePickerDialog.OnDateChangedListener {

    private final DatePickerController mController;
    private final SimpleMonthAdapter mAdapter;

    public DayPickerView(Context context, DatePickerController controller) {
        super(context);
        mController = controller;
        mAdapter = new SimpleMonthAdapter(context, controller);
        setAdapter(mAdapter);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setSelector(android.R.color.transparent);
        controller.registerOnDateChangedListener(this);
        onDateChanged();
    }

    /**
     * Marks the controller's selected day and scrolls its month into view.
     */
    @Override
    public void onDateChanged() {
        SimpleMonthAdapter.CalendarDay day = mController.getSelectedDay();
        mAdapter.setSelectedDay(day);
        setSelection(mAdapter.getPositionOf(day));
    }
}
