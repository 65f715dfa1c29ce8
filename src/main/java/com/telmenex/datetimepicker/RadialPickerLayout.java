/*
 * Keeps the chosen hour of day and minute and shows them on a drawn clock face, with AM and PM
 * buttons laid over it in 12-hour mode. A touch on the face goes through pickAt, which turns the
 * point into an angle and a distance from the centre, updates mHourOfDay or mMinute for the face
 * shown and calls the listener. The buttons flip the hour by twelve and report a Calendar
 * constant. initialize has to run first, since it sets the mode and the buttons. ClockFace reads
 * the outer fields each time it draws, so pickAt, initialize and setCurrentItemShowing invalidate
 * it after a change.
 */
package com.telmenex.datetimepicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * The time page: a clock face showing either the hours or the minutes, plus AM and PM buttons in
 * 12-hour mode. Touching the face picks the value under the finger; lifting the finger after an
 * hour reports it with autoAdvance true. Hours are always reported as the hour of day (0-23).
 * <p/>
 * Face geometry: centre of the view, radius R = half the smaller side less a margin. Hours 1-12
 * sit on the outer ring (0.8 R, 12 at the top, clockwise); in 24-hour mode 13-23 and 00 sit on
 * the inner ring (0.5 R, 00 at the top). Minutes go round the outer ring, one per 6 degrees.
 */
public class RadialPickerLayout extends FrameLayout {

    /**
     * newValue is the hour of day for HOUR_INDEX, the minute for MINUTE_INDEX, or Calendar.AM or
     * Calendar.PM for AMPM_INDEX; autoAdvance is true only when the finger is lifted.
     */
    public interface OnValueSelectedListener {
        void onValueSelected(int pickerIndex, int newValue, boolean autoAdvance);
    }

    /**
     * The indexes come from DateTimePickerDialog, so both sides read the reported pickerIndex the
     * same way.
     */
    private static final int HOUR_INDEX = DateTimePickerDialog.HOUR_INDEX;
    private static final int MINUTE_INDEX = DateTimePickerDialog.MINUTE_INDEX;
    private static final int AMPM_INDEX = DateTimePickerDialog.AMPM_INDEX;

    private OnValueSelectedListener mListener;
    private final ClockFace mFace;
    private final TextView mAmView;
    private final TextView mPmView;
    private boolean mIs24HourMode;
    /**
     * Hour of day, 0-23, in both modes.
     */
    private int mHourOfDay;
    private int mMinute;
    private int mCurrentItemShowing = HOUR_INDEX;

    public RadialPickerLayout(Context context) {
        super(context);
        Resources res = context.getResources();
        mFace = new ClockFace(context);
        // The face is added first, so FrameLayout draws the buttons over it and offers them
        // touches first.
        addView(mFace, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // In the default locale, index 0 is the AM string and index 1 the PM string.
        String[] amPm = new DateFormatSymbols().getAmPmStrings();
        mAmView = makeAmPmButton(context, amPm[0], Gravity.LEFT | Gravity.BOTTOM, Calendar.AM);
        mPmView = makeAmPmButton(context, amPm[1], Gravity.RIGHT | Gravity.BOTTOM, Calendar.PM);
        setMinimumHeight(res.getDimensionPixelSize(R.dimen.time_picker_min_height));
    }

    /**
     * Builds a square button sized from resources, sets it in the corner given by gravity with
     * equal margins, and makes it call setAmOrPm with its constant.
     */
    private TextView makeAmPmButton(Context context, String text, int gravity, final int amOrPm) {
        TextView button = new TextView(context);
        int size = getResources().getDimensionPixelSize(R.dimen.time_picker_ampm_size);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.time_picker_ampm_bg);
        button.setTextColor(getResources().getColorStateList(R.color.date_picker_header_text));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setAmOrPm(amOrPm);
            }
        });
        LayoutParams params = new LayoutParams(size, size, gravity);
        int margin = getResources().getDimensionPixelSize(R.dimen.time_picker_ampm_margin);
        params.setMargins(margin, margin, margin, margin);
        addView(button, params);
        return button;
    }

    public void setOnValueSelectedListener(OnValueSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Sets the state without calling the listener; the page that is shown does not change.
     */
    public void initialize(Context context, int hourOfDay, int minute, boolean is24HourMode) {
        mHourOfDay = hourOfDay;
        mMinute = minute;
        mIs24HourMode = is24HourMode;
        mAmView.setVisibility(is24HourMode ? GONE : VISIBLE);
        mPmView.setVisibility(is24HourMode ? GONE : VISIBLE);
        updateAmPm();
        mFace.invalidate();
    }

    public int getCurrentItemShowing() {
        return mCurrentItemShowing;
    }

    /**
     * Shows the hour face (HOUR_INDEX) or the minute face (MINUTE_INDEX), fading in when animateCircle.
     */
    public void setCurrentItemShowing(int index, boolean animateCircle) {
        // Any other index, such as AMPM_INDEX, is ignored and the page stays as it is.
        if (index != HOUR_INDEX && index != MINUTE_INDEX) {
            return;
        }
        mCurrentItemShowing = index;
        mFace.invalidate();
        if (animateCircle) {
            // Alpha is set to 0 first so the fade starts from invisible.
            mFace.setAlpha(0f);
            mFace.animate().alpha(1f).setDuration(200).start();
        }
    }

    private void setAmOrPm(int amOrPm) {
        int current = mHourOfDay < 12 ? Calendar.AM : Calendar.PM;
        if (amOrPm != current) {
            // Adding 12 mod 24 switches the half: 9 becomes 21 and 21 becomes 9. Choosing the half
            // already set leaves the hour alone but is still reported.
            mHourOfDay = (mHourOfDay + 12) % 24;
        }
        updateAmPm();
        if (mListener != null) {
            mListener.onValueSelected(AMPM_INDEX, amOrPm, false);
        }
    }

    private void updateAmPm() {
        mAmView.setSelected(mHourOfDay < 12);
        mPmView.setSelected(mHourOfDay >= 12);
    }

    /** Picks the value at (x, y) on the face; reports it and returns true if there is one. */
    private boolean pickAt(float x, float y, boolean fingerUp) {
        // Offset from the centre of the face, which fills this layout.
        float dx = x - mFace.getWidth() / 2f;
        float dy = y - mFace.getHeight() / 2f;
        float radius = mFace.radius();
        double distance = Math.sqrt(dx * dx + dy * dy);
        // Only touches between 0.2 R and 1.1 R count; a false return at ACTION_DOWN ends the
        // face's handling of that gesture.
        if (distance > radius * 1.1f || distance < radius * 0.2f) {
            return false;
        }
        // Degrees clockwise from 12 o'clock.
        double degrees = (Math.toDegrees(Math.atan2(dx, -dy)) + 360) % 360;
        if (mCurrentItemShowing == HOUR_INDEX) {
            // Rounds to the nearest 30° step: 100° gives 3, and 350° gives 12, which mod 12 is the
            // 12 o'clock slot 0.
            int hour = (int) Math.round(degrees / 30) % 12;
            if (mIs24HourMode) {
                // 0.65 R lies between the inner ring at 0.5 R and the outer ring at 0.8 R.
                boolean inner = distance < radius * 0.65f;
                // Outer ring 1-12, inner ring 13-23 and 00.
                hour = inner ? (hour == 0 ? 0 : hour + 12) : (hour == 0 ? 12 : hour);
            } else if (mHourOfDay >= 12) {
                // In 12-hour mode the current half is kept: the 12 o'clock slot gives 0 in AM and
                // 12 in PM, and 3 o'clock in PM gives 15.
                hour += 12;
            }
            mHourOfDay = hour;
            mFace.invalidate();
            if (mListener != null) {
                // fingerUp is passed on as autoAdvance.
                mListener.onValueSelected(HOUR_INDEX, hour, fingerUp);
            }
        } else {
            // 357° gives round(59.5) = 60, which mod 60 is 0.
            mMinute = (int) Math.round(degrees / 6) % 60;
            mFace.invalidate();
            if (mListener != null) {
                mListener.onValueSelected(MINUTE_INDEX, mMinute, fingerUp);
            }
        }
        return true;
    }

    /** The clock face itself; touches on it pick values. */
    private class ClockFace extends View {
        private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mHandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mInnerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean mTracking;

        ClockFace(Context context) {
            super(context);
            Resources res = context.getResources();
            mCirclePaint.setColor(res.getColor(R.color.time_picker_circle));
            mHandPaint.setColor(res.getColor(R.color.date_picker_accent));
            mHandPaint.setStrokeWidth(res.getDisplayMetrics().density * 2);
            mTextPaint.setColor(res.getColor(R.color.date_picker_text));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(res.getDimension(R.dimen.time_picker_number_text));
            mInnerTextPaint.set(mTextPaint);
            mInnerTextPaint.setTextSize(res.getDimension(R.dimen.time_picker_inner_number_text));
        }

        float radius() {
            // Half the smaller side less an 8 dp margin.
            return Math.min(getWidth(), getHeight()) / 2f - getResources().getDisplayMetrics().density * 8;
        }

        private float[] point(double degrees, float distance) {
            double rad = Math.toRadians(degrees);
            // Sine gives x and minus cosine gives y, because screen y grows downward; 90° at
            // distance d lands d to the right of the centre.
            return new float[]{getWidth() / 2f + (float) (Math.sin(rad) * distance), getHeight() / 2f - (float) (Math.cos(rad) * distance)};
        }

        private void drawLabel(Canvas canvas, String text, double degrees, float distance, Paint paint) {
            float[] p = point(degrees, distance);
            // Moving the baseline by -(ascent + descent) / 2 centres the text vertically on the
            // point.
            canvas.drawText(text, p[0], p[1] - (paint.descent() + paint.ascent()) / 2, paint);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float r = radius();
            // Before layout the size is 0, so the radius is negative and nothing is drawn.
            if (r <= 0) {
                return;
            }
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mCirclePaint);
            double handDegrees;
            float handLength;
            if (mCurrentItemShowing == HOUR_INDEX) {
                for (int i = 0; i < 12; i++) {
                    // The outer ring shows 12, then 1-11, every 30°.
                    drawLabel(canvas, String.valueOf(i == 0 ? 12 : i), i * 30, r * 0.8f, mTextPaint);
                    if (mIs24HourMode) {
                        // The inner ring shows 00, then 13-23, at the same angles.
                        drawLabel(canvas, i == 0 ? "00" : String.valueOf(i + 12), i * 30, r * 0.5f, mInnerTextPaint);
                    }
                }
                handDegrees = (mHourOfDay % 12) * 30;
                // In 24-hour mode, hours 0 and 13-23 point at the inner ring: 15 points to 90° at
                // 0.5 R, while 12 stays on the outer ring.
                handLength = mIs24HourMode && (mHourOfDay == 0 || mHourOfDay > 12) ? r * 0.5f : r * 0.8f;
            } else {
                for (int i = 0; i < 60; i += 5) {
                    // Labels every five minutes, 00 to 55, at 30° steps.
                    drawLabel(canvas, String.format("%02d", i), i * 6, r * 0.8f, mTextPaint);
                }
                handDegrees = mMinute * 6;
                handLength = r * 0.8f;
            }
            float[] end = point(handDegrees, handLength);
            canvas.drawLine(getWidth() / 2f, getHeight() / 2f, end[0], end[1], mHandPaint);
            // A translucent disc the size of the text marks the hand's end; alpha goes back to 255
            // because the same paint draws the line on the next frame.
            mHandPaint.setAlpha(80);
            canvas.drawCircle(end[0], end[1], mTextPaint.getTextSize(), mHandPaint);
            mHandPaint.setAlpha(255);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Tracking starts only if the touch hit the ring; otherwise false is returned
                    // and the rest of the gesture goes elsewhere.
                    mTracking = pickAt(event.getX(), event.getY(), false);
                    return mTracking;
                case MotionEvent.ACTION_MOVE:
                    if (mTracking) {
                        // Moves outside the ring pick nothing, but tracking continues.
                        pickAt(event.getX(), event.getY(), false);
                    }
                    return mTracking;
                case MotionEvent.ACTION_UP:
                    if (mTracking) {
                        mTracking = false;
                        // Only the pick on lift reports fingerUp as true.
                        pickAt(event.getX(), event.getY(), true);
                    }
                    return true;
                default:
                    // Cancel and other actions end tracking without a report.
                    mTracking = false;
                    return true;
            }
        }
    }
}
