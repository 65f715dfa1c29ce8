/*
 * Lets the date picker views read the first weekday, the allowed year range and the selected day,
 * and report day and year picks back to the dialog that hosts them.
 */
package com.telmenex.datetimepicker;

interface DatePickerController {

    public abstract int getFirstDayOfWeek();

    public abstract int getMaxYear();
    public abstract int getMinYear();
    public abstract SimpleMonthAdapter.CalendarDay getSelectedDay();
    public abstract void onDayOfMonthSelected(int year, int month, int day);
    public abstract void onYearSelected(int year);
    public abstract void registerOnDateChangedListener(DatePickerDialog.OnDateChangedListener datePickerDialog);
}
