/*
 * Shows a date picker in a support dialog fragment and keeps the chosen date in mCalendar, its
 * only copy. The header switches the animator between the day list at child 0 and the year list at
 * child 1. The pickers read the date and year range through the DatePickerController methods and
 * report picks through onDayOfMonthSelected or onYearSelected. Each pick goes through dateChanged,
 * which refreshes the header and then tells each registered listener, so the pickers follow. Done
 * passes the calendar fields to the callback and dismisses the dialog.
 */
package com.telmenex.datetimepicker;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog that prompts the user for a date: a day page and a year page, switched from the header.
 * Done hands the picked year, zero-based month and day to the listener.
 */
public class DatePickerDialog extends DialogFragment implements DatePickerController, View.OnClickListener {

    private static final int MONTH_AND_DAY_VIEW = 0;
    private static final int YEAR_VIEW = 1;
    /**
     * Year range given to the pickers through getMinYear and getMaxYear.
     */
    private static final int MAX_YEAR = 2037;
    private static final int MIN_YEAR = 1902;

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * Told when the selected date changes, so the pickers can follow it.
     */
    public interface OnDateChangedListener {
        void onDateChanged();
    }

    /**
     * Starts at the current time in the default zone and locale; getFirstDayOfWeek follows that
     * locale.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    private final ArrayList<OnDateChangedListener> mListeners = new ArrayList<>();
    private OnDateSetListener mCallBack;

    private LinearLayout mMonthAndDayView;
    private TextView mMonthView;
    private TextView mDayView;
    private TextView mYearView;
    private AccessibleDateAnimator mAnimator;
    private DayPickerView mDayPickerView;
    private YearPickerView mYearPickerView;

    public DatePickerDialog() {
    }

    /**
     * month is zero-based like Calendar.MONTH; only the date fields are set, so the time of day
     * stays at the time of creation.
     */
    public static DatePickerDialog newInstance(OnDateSetListener onDateSetListener, int year, int month, int day) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.mCallBack = onDateSetListener;
        dialog.mCalendar.set(Calendar.YEAR, year);
        dialog.mCalendar.set(Calendar.MONTH, month);
        dialog.mCalendar.set(Calendar.DAY_OF_MONTH, day);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window feature is requested before the inflated view becomes the dialog's content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.date_picker_dialog, container, false);
        mMonthAndDayView = (LinearLayout) view.findViewById(R.id.date_picker_month_and_day);
        mMonthView = (TextView) view.findViewById(R.id.date_picker_month);
        mDayView = (TextView) view.findViewById(R.id.date_picker_day);
        mYearView = (TextView) view.findViewById(R.id.date_picker_year);
        mMonthAndDayView.setOnClickListener(this);
        mYearView.setOnClickListener(this);

        mAnimator = (AccessibleDateAnimator) view.findViewById(R.id.date_picker_animator);
        AlphaAnimation in = new AlphaAnimation(0f, 1f);
        in.setDuration(300);
        mAnimator.setInAnimation(in);
        AlphaAnimation out = new AlphaAnimation(1f, 0f);
        out.setDuration(300);
        mAnimator.setOutAnimation(out);
        // DayPickerView registers itself in its constructor, so clearing first drops listeners
        // left from an earlier view.
        mListeners.clear();
        mDayPickerView = new DayPickerView(getActivity(), this);
        mYearPickerView = new YearPickerView(getActivity(), this);
        // The order of adding sets child indexes 0 and 1, matching MONTH_AND_DAY_VIEW and
        // YEAR_VIEW.
        mAnimator.addView(mDayPickerView);
        mAnimator.addView(mYearPickerView);

        view.findViewById(R.id.date_picker_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    // The month is passed zero-based, straight from Calendar.MONTH.
                    mCallBack.onDateSet(DatePickerDialog.this, mCalendar.get(Calendar.YEAR),
                            mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
                }
                dismiss();
            }
        });
        updateDisplay();
        setCurrentView(MONTH_AND_DAY_VIEW);
        return view;
    }

    private void setCurrentView(int viewIndex) {
        mMonthAndDayView.setSelected(viewIndex == MONTH_AND_DAY_VIEW);
        mYearView.setSelected(viewIndex == YEAR_VIEW);
        // Switching only when the page differs avoids replaying the fade.
        if (mAnimator.getDisplayedChild() != viewIndex) {
            mAnimator.setDisplayedChild(viewIndex);
        }
        // The pulse and the announcement still run when the page is already shown.
        Utils.getPulseAnimator(viewIndex == YEAR_VIEW ? mYearView : mMonthAndDayView, 0.9f, 1.05f).start();
        Utils.tryAccessibilityAnnounce(mAnimator, getString(viewIndex == YEAR_VIEW ? R.string.select_year : R.string.select_day));
    }

    private void updateDisplay() {
        // Month index 2 picks the third short name of the default locale, in upper case.
        mMonthView.setText(new DateFormatSymbols().getShortMonths()[mCalendar.get(Calendar.MONTH)].toUpperCase(Locale.getDefault()));
        // Day 5 shows as "05".
        mDayView.setText(String.format(Locale.getDefault(), "%02d", mCalendar.get(Calendar.DAY_OF_MONTH)));
        mYearView.setText(String.valueOf(mCalendar.get(Calendar.YEAR)));
        long millis = mCalendar.getTimeInMillis();
        // The animator speaks this date when its window opens.
        mAnimator.setDateMillis(millis);
        // The month-and-day block is described as a date without the year.
        mMonthAndDayView.setContentDescription(DateUtils.formatDateTime(getActivity(), millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR));
    }

    private void dateChanged() {
        // The header is updated before the listeners are told.
        updateDisplay();
        for (OnDateChangedListener listener : mListeners) {
            listener.onDateChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Any other click, which here is the month-and-day block, opens the day page.
        setCurrentView(v.getId() == R.id.date_picker_year ? YEAR_VIEW : MONTH_AND_DAY_VIEW);
    }

    @Override
    public int getFirstDayOfWeek() {
        return mCalendar.getFirstDayOfWeek();
    }

    @Override
    public int getMaxYear() {
        return MAX_YEAR;
    }

    @Override
    public int getMinYear() {
        return MIN_YEAR;
    }

    @Override
    public SimpleMonthAdapter.CalendarDay getSelectedDay() {
        // A fresh copy on each call, so callers cannot change mCalendar through it.
        return new SimpleMonthAdapter.CalendarDay(mCalendar);
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
        dateChanged();
    }

    @Override
    public void onYearSelected(int year) {
        // Keeps the day inside the month, so February 29 becomes February 28 in a common year.
        int maxDay = Utils.getDaysInMonth(mCalendar.get(Calendar.MONTH), year);
        if (mCalendar.get(Calendar.DAY_OF_MONTH) > maxDay) {
            mCalendar.set(Calendar.DAY_OF_MONTH, maxDay);
        }
        mCalendar.set(Calendar.YEAR, year);
        dateChanged();
        // After a year is picked, the day page comes back.
        setCurrentView(MONTH_AND_DAY_VIEW);
    }

    @Override
    public void registerOnDateChangedListener(OnDateChangedListener listener) {
        // No duplicate check: a listener added twice is told twice.
        mListeners.add(listener);
    }
}
