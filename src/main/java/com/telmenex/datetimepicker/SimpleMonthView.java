/*
 * Turns one month into a drawn grid and turns taps back into dates. setMonthParams stores the
 * month and derives the day count and the number of blank leading cells. onMeasure, onDraw and
 * getDayFromLocation all rebuild the same geometry from those values: a title band, a weekday
 * band, then rows of seven cells. Until setMonthParams is called the day count is zero, so no day
 * rows are measured or drawn. The listener gets a CalendarDay only when a finger lifts over a real
 * day.
 */
package com.telmenex.datetimepicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * Draws one month: its title, the weekday initials and a grid of days, seven columns starting at
 * the week start. A tap on a day is reported to the listener.
 */
public class SimpleMonthView extends View {

    public interface OnDayClickListener {
        void onDayClick(SimpleMonthView view, SimpleMonthAdapter.CalendarDay day);
    }

    private final Paint mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWeekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTitleHeight;
    private final int mWeekHeight;
    private final int mRowHeight;
    private final int mTextColor;
    private final int mAccentColor;

    private int mYear;
    private int mMonth;
    private int mSelectedDay = -1;
    private int mWeekStart = Calendar.SUNDAY;
    private int mDaysInMonth;
    private int mFirstColumn;
    private OnDayClickListener mListener;

    public SimpleMonthView(Context context) {
        super(context);
        Resources res = context.getResources();
        mTitleHeight = res.getDimensionPixelSize(R.dimen.date_picker_month_title_height);
        mWeekHeight = res.getDimensionPixelSize(R.dimen.date_picker_week_height);
        mRowHeight = res.getDimensionPixelSize(R.dimen.date_picker_day_row_height);
        mTextColor = res.getColor(R.color.date_picker_text);
        mAccentColor = res.getColor(R.color.date_picker_accent);
        mTitlePaint.setTextSize(res.getDimension(R.dimen.date_picker_month_title_text));
        mTitlePaint.setFakeBoldText(true);
        mTitlePaint.setColor(mTextColor);
        mTitlePaint.setTextAlign(Paint.Align.CENTER);
        mWeekPaint.setTextSize(res.getDimension(R.dimen.date_picker_week_text));
        mWeekPaint.setColor(res.getColor(R.color.date_picker_text_secondary));
        mWeekPaint.setTextAlign(Paint.Align.CENTER);
        mDayPaint.setTextSize(res.getDimension(R.dimen.date_picker_day_text));
        mDayPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedPaint.setColor(mAccentColor);
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        mListener = listener;
    }

    /**
     * @param month       zero-based
     * @param selectedDay the day to mark, or -1
     * @param weekStart   Calendar.SUNDAY ... Calendar.SATURDAY
     */
    public void setMonthParams(int year, int month, int selectedDay, int weekStart) {
        mYear = year;
        mMonth = month;
        mSelectedDay = selectedDay;
        mWeekStart = weekStart;
        mDaysInMonth = Utils.getDaysInMonth(month, year);
        Calendar first = Calendar.getInstance();
        // clear() wipes the time of day and other fields taken from "now", so the computed weekday
        // and month length depend only on year and month.
        first.clear();
        first.set(year, month, 1);
        // Counts the blank cells before the 1st. The +7 keeps the operand non-negative before the
        // modulo. Example: weekStart MONDAY (2) and a month starting on SUNDAY (1) gives (1 - 2 +
        // 7) % 7 = 6, so the 1st sits in the last column.
        mFirstColumn = (first.get(Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
        // The row count can change with the month, so the height must be measured again, not just
        // redrawn.
        requestLayout();
        invalidate();
    }

    private int rows() {
        // Ceiling of cells / 7. Example: 6 blanks + 31 days gives (6 + 31 + 6) / 7 = 6 rows; 0
        // blanks + 28 days gives 34 / 7 = 4 rows.
        return (mFirstColumn + mDaysInMonth + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the width from the spec whatever its mode; the height comes only from the bands
        // and the row count.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mTitleHeight + mWeekHeight + rows() * mRowHeight);
    }

    private float columnCenter(int column) {
        // Each column gets a seventh of the width inside the padding; the result is a float, so
        // columns do not drift from rounding.
        float cell = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        return getPaddingLeft() + cell * column + cell / 2;
    }

    private static float baseline(Paint paint, float centerY) {
        // ascent is negative and descent positive, so (ascent + descent) / 2 is the glyph box's
        // middle relative to the baseline; subtracting it puts that middle on centerY.
        return centerY - (paint.descent() + paint.ascent()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(mYear, mMonth, 1);
        String title = DateUtils.formatDateTime(getContext(), month.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY);
        canvas.drawText(title, getWidth() / 2f, baseline(mTitlePaint, mTitleHeight / 2f), mTitlePaint);

        for (int column = 0; column < 7; column++) {
            // Maps a column to Calendar's 1..7 weekday, wrapping past SATURDAY. Example: weekStart
            // SATURDAY (7), column 1 gives (7 - 1 + 1) % 7 + 1 = 1, SUNDAY.
            int dayOfWeek = (mWeekStart - 1 + column) % 7 + 1;
            String label = DateUtils.getDayOfWeekString(dayOfWeek, DateUtils.LENGTH_SHORTEST);
            canvas.drawText(label, columnCenter(column),
                    baseline(mWeekPaint, mTitleHeight + mWeekHeight / 2f), mWeekPaint);
        }

        // Half the smaller cell side, less 2 px, so the selection circle fits its cell both ways.
        float radius = Math.min(mRowHeight, (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f) / 2f - 2;
        for (int day = 1; day <= mDaysInMonth; day++) {
            // Index in the grid counting the blanks; cell / 7 is the row and cell % 7 the column.
            int cell = mFirstColumn + day - 1;
            float x = columnCenter(cell % 7);
            float y = mTitleHeight + mWeekHeight + (cell / 7) * mRowHeight + mRowHeight / 2f;
            // mDayPaint is shared by all days, so its color is set on both branches; otherwise
            // white would carry over to the days after the selected one.
            if (day == mSelectedDay) {
                canvas.drawCircle(x, y, radius, mSelectedPaint);
                mDayPaint.setColor(Color.WHITE);
            } else {
                mDayPaint.setColor(mTextColor);
            }
            canvas.drawText(String.valueOf(day), x, baseline(mDayPaint, y), mDayPaint);
        }
    }

    /** The day under (x, y), or -1 outside the days. */
    private int getDayFromLocation(float x, float y) {
        float top = mTitleHeight + mWeekHeight;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Rejects touches above the day rows and in the side padding. There is no bottom check:
        // below the last row the day number passes mDaysInMonth and is rejected at the end.
        if (y < top || x < getPaddingLeft() || x >= getPaddingLeft() + width) {
            return -1;
        }
        // Example: inner width 700 and x 250 past the left padding give 250 * 7 / 700 = 2.5, so
        // column 2.
        int column = (int) ((x - getPaddingLeft()) * 7 / width);
        int row = (int) ((y - top) / mRowHeight);
        // Inverts the cell formula used in onDraw; blank leading cells give 0 or less.
        int day = row * 7 + column - mFirstColumn + 1;
        return day >= 1 && day <= mDaysInMonth ? day : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int day = getDayFromLocation(event.getX(), event.getY());
            if (day > 0 && mListener != null) {
                // mMonth is passed on unchanged, so it is still zero-based.
                mListener.onDayClick(this, new SimpleMonthAdapter.CalendarDay(mYear, mMonth, day));
            }
        }
        // Consuming every event, ACTION_DOWN included, keeps the gesture coming to this view until
        // its ACTION_UP.
        return true;
    }
}
