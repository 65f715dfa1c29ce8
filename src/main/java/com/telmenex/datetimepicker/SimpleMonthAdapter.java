/*
 * Supplies the day picker's rows. Each position maps to a year and month counted from the
 * controller's min year, twelve per year, and getView binds a reused or new SimpleMonthView to it.
 * The selected day is kept here and given only to the row of its month. Taps come back through
 * onDayClick, which tells the controller and then marks the day.
 */
package com.telmenex.datetimepicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.Calendar;

/**
 * One SimpleMonthView per row, for every month from January of the controller's min year to
 * December of its max year. A tapped day goes to the controller and becomes the selected day.
 */
public class SimpleMonthAdapter extends BaseAdapter implements SimpleMonthView.OnDayClickListener {

    /**
     * A day of a month; month is zero-based, as in Calendar.MONTH.
     */
    public static class CalendarDay {
        public int year;
        public int month;
        public int day;

        public CalendarDay(Calendar calendar) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }

    private final Context mContext;
    private final DatePickerController mController;
    private CalendarDay mSelectedDay;

    public SimpleMonthAdapter(Context context, DatePickerController controller) {
        mContext = context;
        mController = controller;
        mSelectedDay = controller.getSelectedDay();
    }

    public void setSelectedDay(CalendarDay day) {
        mSelectedDay = day;
        notifyDataSetChanged();
    }

    /** The row that shows the month of day. */
    public int getPositionOf(CalendarDay day) {
        // Example: min year 1902, March 2000 (month 2) gives 98 * 12 + 2 = 1178.
        return (day.year - mController.getMinYear()) * 12 + day.month;
    }

    @Override
    public int getCount() {
        // With DatePickerDialog's 1902 and 2037 this is 136 * 12 = 1632 rows.
        return (mController.getMaxYear() - mController.getMinYear() + 1) * 12;
    }

    @Override
    public CalendarDay getItem(int position) {
        // The inverse of getPositionOf: 1178 gives 1902 + 98 = 2000 and month 2, on day 1.
        return new CalendarDay(mController.getMinYear() + position / 12, position % 12, 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleMonthView view;
        if (convertView instanceof SimpleMonthView) {
            view = (SimpleMonthView) convertView;
        } else {
            view = new SimpleMonthView(mContext);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            view.setOnDayClickListener(this);
        }
        CalendarDay month = getItem(position);
        // -1 tells a row from any other month that nothing is selected in it.
        int selected = mSelectedDay != null && mSelectedDay.year == month.year && mSelectedDay.month == month.month ? mSelectedDay.day : -1;
        view.setMonthParams(month.year, month.month, selected, mController.getFirstDayOfWeek());
        return view;
    }

    @Override
    public void onDayClick(SimpleMonthView view, CalendarDay day) {
        mController.onDayOfMonthSelected(day.year, day.month, day.day);
        // With DatePickerDialog as controller, the call above already makes DayPickerView set the
        // selected day, so it is set again here.
        setSelectedDay(day);
    }
}
