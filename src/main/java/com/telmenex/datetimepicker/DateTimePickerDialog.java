/*
 * Shows a dialog where the user picks a date and then a time of day, all held in one Calendar that
 * every picker writes into. A header of month-and-day, year, hour and minute fields chooses, on
 * click, which of the day, year or time views the animator displays. Picking a day jumps to the
 * hour view, and picking a year returns to the day view. The time view reports hour, minute and
 * AM/PM picks through onValueSelected, which sets the Calendar and the header text. The Done
 * button hands the Calendar to the listener and dismisses, and the picked time and hour mode
 * survive re-creation through the saved Bundle.
 */
package com.telmenex.datetimepicker;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmenex.logex.Log;
import com.nineoldandroids.animation.ObjectAnimator;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog that prompts the user for a date and a time of day, the time using a {@link RadialPickerLayout}.
 */
public class DateTimePickerDialog extends DialogFragment implements DatePickerController,
        View.OnClickListener, RadialPickerLayout.OnValueSelectedListener {

    public static final String TAG = DateTimePickerDialog.class.getName();

    /**
     * Indices that the time view passes to onValueSelected and that setCurrentItemShowing takes,
     * telling hour, minute and AM/PM apart.
     */
    public static final int HOUR_INDEX = 0;
    public static final int MINUTE_INDEX = 1;
    public static final int AMPM_INDEX = 2;

    /**
     * Start delay in milliseconds, applied only to the first header pulse after the dialog opens;
     * mDelayAnimation turns it off afterward.
     */
    public static final int ANIMATION_DELAY = 500;

    /**
     * Bundle keys under which onSaveInstanceState stores the Calendar time and the hour mode, read
     * back in onCreate.
     */
    private static final String KEY_TIME_MILLIS = "time_millis";
    private static final String KEY_IS_24_HOUR = "is_24_hour";

    /**
     * Shared by all instances and built with the default locale when the class loads; "dd" gives a
     * two-digit day such as 05, and "yyyy" a four-digit year.
     */
    private static SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("dd", Locale.getDefault());
    private static SimpleDateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy", Locale.getDefault());


    /**
     * Values of mCurrentView. MONTH_AND_DAY_VIEW, YEAR_VIEW and HOUR_VIEW are also used as
     * animator child indexes, so they must match the order views are added in onCreateView;
     * MINUTE_VIEW shares the HOUR_VIEW child.
     */
    private static final int UNINITIALIZED = -1;
    private static final int MONTH_AND_DAY_VIEW = 0;
    private static final int YEAR_VIEW = 1;
    private static final int HOUR_VIEW = 2;
    private static final int MINUTE_VIEW = 3;

    private OnDatetimeSetListener mListener;
    private TextView mSelectedDayTextView;
    private TextView mSelectedMonthTextView;

    /**
     * The one value the dialog edits: every date and time pick writes here, and the Done button
     * passes this same instance to the listener.
     */
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * True shows hours 00-23 and hides the AM/PM field; false shows 1-12 together with AM/PM.
     */
    private boolean mIs24HourMode = true;

    /**
     * Taken from the default Calendar when the instance is created, and handed to the day view
     * through getFirstDayOfWeek.
     */
    private int mWeekStart = mCalendar.getFirstDayOfWeek();
    /**
     * Year bounds given to the pickers through getMaxYear and getMinYear; the same constants gate
     * the deprecated factory.
     */
    private int mMaxYear = MAX_YEAR;
    private int mMinYear = MIN_YEAR;

    /**
     * Which header field and picker is active; starts as UNINITIALIZED, so the first
     * setCurrentView call counts as a change.
     */
    private int mCurrentView = UNINITIALIZED;

    private Button mDoneButton;

    private LinearLayout mMonthAndDayTextView;
    private TextView mYearTextView;
    private AccessibleTextView mHourTextView;
    private AccessibleTextView mMinuteTextView;
    private AccessibleTextView mAmpmTextView;

    private RadialPickerLayout mTimePickerView;
    private DayPickerView mDayPickerView;
    private YearPickerView mYearPickerView;

    private AccessibleDateAnimator mAnimator;

    /**
     * Stays true until the first pulse has been set up, so only that pulse waits ANIMATION_DELAY.
     */
    private boolean mDelayAnimation = true;

    private DateFormatSymbols mDateFormatSymbols = new DateFormatSymbols();

    private final static int MAX_YEAR = 2037;
    private final static int MIN_YEAR = 1902;

    /**
     * When true, an hour pick flagged autoAdvance moves both the header highlight and the time
     * view on to minutes.
     */
    private boolean mAllowAutoAdvance = true;
    /**
     * Loaded from resources in onCreateView. The description strings prefix the animator's content
     * description, and the select strings are spoken when a view is entered.
     */
    private String mDayPickerDescription;
    private String mSelectDay;
    private String mYearPickerDescription;
    private String mSelectYear;
    private String mHourPickerDescription;
    private String mSelectHours;
    private String mMinutePickerDescription;
    private String mSelectMinutes;

    /**
     * Called when Done is pressed, with the dialog and the dialog's own Calendar field.
     */
    public static interface OnDatetimeSetListener {
        void onDatetimeSet(DateTimePickerDialog dialog, Calendar time);
    }


    public void setOnDatetimeSetListener(OnDatetimeSetListener listener) {
        mListener = listener;
    }

    /**
     * Create a new DateTimePickerDialog instance.
     *
     * @return a new DateTimePickerDialog instance
     */
    public static DateTimePickerDialog newInstance() {
        return new DateTimePickerDialog();
    }

    /**
     * Starts from the given epoch millis in 24-hour mode.
     */
    public static DateTimePickerDialog newInstance(long millsFromEpoch) {
        DateTimePickerDialog ret = new DateTimePickerDialog();
        ret.initialize(millsFromEpoch, true);
        return ret;
    }

    /**
     * Starts from the given epoch millis with the chosen hour mode; the year range is not checked
     * on this path.
     */
    public static DateTimePickerDialog newInstance(long millsFromEpoch, boolean is24Hours) {
        DateTimePickerDialog ret = new DateTimePickerDialog();
        ret.initialize(millsFromEpoch, is24Hours);
        return ret;
    }

    /**
     * Month is zero-based, as Calendar.MONTH expects; seconds and milliseconds keep the values of
     * the moment the instance was created.
     */
    @Deprecated
    public static DateTimePickerDialog newInstance(int year, int month, int day, int hourOfDay,
            int minute) {
        DateTimePickerDialog ret = new DateTimePickerDialog();
        ret.initialize(year, month, day, hourOfDay, minute);
        return ret;
    }

    /**
     * Throws IllegalArgumentException for a year outside MIN_YEAR..MAX_YEAR inclusive, e.g. 2038
     * or 1901. The other fields go to the Calendar unchecked, so with the default lenient
     * Calendar, day 32 of month 0 rolls over to day 1 of month 1.
     */
    private void initialize(int year, int month, int day, int hourOfDay, int minute) {

        if (year > MAX_YEAR) {
            throw new IllegalArgumentException("year end must < " + MAX_YEAR);
        }

        if (year < MIN_YEAR) {
            throw new IllegalArgumentException("year end must > " + MIN_YEAR);
        }

        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mCalendar.set(Calendar.MINUTE, minute);
    }

    /**
     * Replaces the whole Calendar time and the hour mode; used by the factories and by onCreate to
     * restore saved state.
     */
    private void initialize(long millsFromEpoch, boolean is24Hours) {
        mCalendar.setTimeInMillis(millsFromEpoch);
        mIs24HourMode = is24Hours;
    }

    private void setCurrentView(final int viewIndex) {
        setCurrentView(viewIndex, false);
    }

    /**
     * Each case starts a pulse on the matching header field. The header selection and the visible
     * animator child change only when the view actually changes or forceRefresh is set. The date
     * cases also refresh their picker and set and announce an accessibility description. The time
     * cases instead move the time view between its hour and minute items.
     */
    private void setCurrentView(final int viewIndex, boolean forceRefresh) {
        long millis = mCalendar.getTimeInMillis();

        switch (viewIndex) {
            case MONTH_AND_DAY_VIEW:
                ObjectAnimator pulseAnimator = Utils.getPulseAnimator(mMonthAndDayTextView, 0.9f,
                        1.05f);
                if (mDelayAnimation) {
                    pulseAnimator.setStartDelay(ANIMATION_DELAY);
                    mDelayAnimation = false;
                }
                // Runs before the change check, so the day view is refreshed on every call, even
                // when it is already displayed.
                mDayPickerView.onDateChanged();
                if (mCurrentView != viewIndex || forceRefresh) {
                    mMonthAndDayTextView.setSelected(true);
                    mYearTextView.setSelected(false);
                    mHourTextView.setSelected(false);
                    mMinuteTextView.setSelected(false);
                    mAnimator.setDisplayedChild(MONTH_AND_DAY_VIEW);
                    mCurrentView = viewIndex;
                }
                pulseAnimator.start();

                String monthAndDayDate = DateUtils.formatDateTime(getActivity(),
                        millis,
                        DateUtils.FORMAT_SHOW_DATE);
                mAnimator.setContentDescription(mDayPickerDescription + ": " + monthAndDayDate);
                Utils.tryAccessibilityAnnounce(mAnimator, mSelectDay);
                break;
            case YEAR_VIEW:
                ObjectAnimator yearPulseAnimator = Utils.getPulseAnimator(mYearTextView, 0.85f,
                        1.1f);
                if (mDelayAnimation) {
                    yearPulseAnimator.setStartDelay(ANIMATION_DELAY);
                    mDelayAnimation = false;
                }
                // Like the day view, refreshed on every call, whether or not the view changes.
                mYearPickerView.onDateChanged();
                if (mCurrentView != viewIndex || forceRefresh) {
                    mMonthAndDayTextView.setSelected(false);
                    mYearTextView.setSelected(true);
                    mHourTextView.setSelected(false);
                    mMinuteTextView.setSelected(false);
                    mAnimator.setDisplayedChild(YEAR_VIEW);
                    mCurrentView = viewIndex;
                }
                yearPulseAnimator.start();
                // Formats the long directly, since DateFormat.format(Object) accepts a Number as
                // epoch millis.
                String yearDate = YEAR_FORMAT.format(millis);
                mAnimator.setContentDescription(mYearPickerDescription + ": " + yearDate);
                Utils.tryAccessibilityAnnounce(mAnimator, mSelectYear);
                break;
            case HOUR_VIEW:
                ObjectAnimator hourPulseAnimator = Utils.getPulseAnimator(mHourTextView, 0.9f,
                        1.05f);
                if (mDelayAnimation) {
                    hourPulseAnimator.setStartDelay(ANIMATION_DELAY);
                    mDelayAnimation = false;
                }

                if (mCurrentView != viewIndex || forceRefresh) {
                    mMonthAndDayTextView.setSelected(false);
                    mYearTextView.setSelected(false);
                    mHourTextView.setSelected(true);
                    mMinuteTextView.setSelected(false);
                    mCurrentView = viewIndex;

                    // Hour and minute share one animator child, so the child switches only when a
                    // date view was showing.
                    if (mAnimator.getDisplayedChild() != HOUR_VIEW) {
                        mAnimator.setDisplayedChild(HOUR_VIEW);
                    }
                    // The circle animates only when coming from the minute item, not when the hour
                    // item already shows.
                    setCurrentItemShowing(HOUR_INDEX, mTimePickerView.getCurrentItemShowing() == MINUTE_INDEX);

                }
                hourPulseAnimator.start();
                break;
            case MINUTE_VIEW:
                ObjectAnimator minutePulseAnimator = Utils.getPulseAnimator(mMinuteTextView, 0.9f,
                        1.05f);
                if (mDelayAnimation) {
                    minutePulseAnimator.setStartDelay(ANIMATION_DELAY);
                    mDelayAnimation = false;
                }
                if (mCurrentView != viewIndex || forceRefresh) {
                    mMonthAndDayTextView.setSelected(false);
                    mYearTextView.setSelected(false);
                    mHourTextView.setSelected(false);
                    mMinuteTextView.setSelected(true);
                    mCurrentView = viewIndex;

                    if (mAnimator.getDisplayedChild() != HOUR_VIEW) {
                        mAnimator.setDisplayedChild(HOUR_VIEW);
                    }
                    // Animates only when coming from the hour item.
                    setCurrentItemShowing(MINUTE_INDEX, mTimePickerView.getCurrentItemShowing() == HOUR_INDEX);

                }
                minutePulseAnimator.start();
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A re-created dialog goes on from the picked time and mode saved below.
        if (bundle != null) {
            initialize(bundle.getLong(KEY_TIME_MILLIS), bundle.getBoolean(KEY_IS_24_HOUR));
        }
        // Keeps the soft keyboard hidden in the host activity's window.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_TIME_MILLIS, mCalendar.getTimeInMillis());
        outState.putBoolean(KEY_IS_24_HOUR, mIs24HourMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the dialog title bar; window features must be requested before the dialog's
        // content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.date_time_picker_dialog, container, false);

        mMonthAndDayTextView = (LinearLayout) view.findViewById(R.id.date_time_picker_month_and_day);
        mYearTextView = (TextView) view.findViewById(R.id.date_time_picker_year);
        mHourTextView = (AccessibleTextView) view.findViewById(R.id.date_time_picker_hours);
        mMinuteTextView = (AccessibleTextView) view.findViewById(R.id.date_time_picker_minutes);
        mAmpmTextView = (AccessibleTextView) view.findViewById(R.id.date_time_picker_ampm);
        mSelectedMonthTextView = (TextView) view.findViewById(R.id.date_time_picker_month);
        mSelectedDayTextView = (TextView) view.findViewById(R.id.date_time_picker_day);

        // The AM/PM field is shown only in 12-hour mode.
        mAmpmTextView.setVisibility(mIs24HourMode ? View.GONE : View.VISIBLE);

        mDoneButton = (Button) view.findViewById(R.id.done);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, Done only dismisses, and the picked value is not passed
                // anywhere.
                if (mListener != null) {
                    mListener.onDatetimeSet(DateTimePickerDialog.this, mCalendar);
                }

                DateTimePickerDialog.this.dismiss();
            }
        });

        // Switch the picker view when a header field is clicked.
        mMonthAndDayTextView.setOnClickListener(this);
        mYearTextView.setOnClickListener(this);
        mHourTextView.setOnClickListener(this);
        mMinuteTextView.setOnClickListener(this);

        // Obtain the strings for the Accessibility descriptions for each view
        Resources res = getResources();
        mDayPickerDescription = res
                .getString(R.string.day_picker_description);
        mYearPickerDescription = res
                .getString(R.string.year_picker_description);
        mHourPickerDescription = res
                .getString(R.string.hour_picker_description);
        mMinutePickerDescription = res
                .getString(R.string.minute_picker_description);
        mSelectDay = res.getString(R.string.select_day);
        mSelectYear = res.getString(R.string.select_year);
        mSelectHours = res.getString(R.string.select_hours);
        mSelectMinutes = res.getString(R.string.select_minutes);

        mAnimator = (AccessibleDateAnimator) view.findViewById(R.id.animator);
        mAnimator.setDateMillis(mCalendar.getTimeInMillis());
        // Switching between children cross-fades, each fade lasting 300 ms.
        AlphaAnimation inAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        inAlphaAnimation.setDuration(300);
        mAnimator.setInAnimation(inAlphaAnimation);
        AlphaAnimation outAlphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        outAlphaAnimation.setDuration(300);
        mAnimator.setOutAnimation(outAlphaAnimation);

        mDayPickerView = new DayPickerView(getActivity(), this);
        mYearPickerView = new YearPickerView(getActivity(), this);
        mTimePickerView = new RadialPickerLayout(getActivity());

        mTimePickerView.setOnValueSelectedListener(this);
        // The time view starts from the Calendar's hour as 0-23 and its minute, in either mode.
        mTimePickerView.initialize(getActivity(), mCalendar.get(Calendar.HOUR_OF_DAY),
                mCalendar.get(Calendar.MINUTE), mIs24HourMode);

        // This add order fixes child indexes 0, 1 and 2, which the MONTH_AND_DAY_VIEW, YEAR_VIEW
        // and HOUR_VIEW constants rely on.
        mAnimator.addView(mDayPickerView);
        mAnimator.addView(mYearPickerView);
        mAnimator.addView(mTimePickerView);

        // Fills the header silently, then forces the day view so the header selection and the
        // animator child are set up from the start.
        updateDisplay(false);
        setCurrentView(MONTH_AND_DAY_VIEW, true);

        return view;
    }

    @Override
    public int getFirstDayOfWeek() {
        return mWeekStart;
    }

    @Override
    public int getMinYear() {
        return mMinYear;
    }

    @Override
    public int getMaxYear() {
        return mMaxYear;
    }

    /**
     * Built from the current Calendar on each call.
     */
    @Override
    public SimpleMonthAdapter.CalendarDay getSelectedDay() {
        return new SimpleMonthAdapter.CalendarDay(mCalendar);
    }

    @Override
    public void registerOnDateChangedListener(DatePickerDialog.OnDateChangedListener listener) {

    }

    /**
     * Writes all three date fields and then jumps to the hour view, so a date pick leads straight
     * into choosing the time.
     */
    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
        setCurrentView(HOUR_VIEW);
        updateDisplay(true);
    }

    /**
     * The day is clamped to maxDay for the current month in the new year before the year is set,
     * so a lenient Calendar does not roll over. For example, day 29 of February moved to a
     * non-leap year becomes day 28 instead of day 1 of March.
     */
    @Override
    public void onYearSelected(int year) {
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        int maxDay = Utils.getDaysInMonth(mCalendar.get(Calendar.MONTH), year);
        if (day > maxDay) {
            mCalendar.set(Calendar.DAY_OF_MONTH, maxDay);
        }

        mCalendar.set(Calendar.YEAR, year);
        setCurrentView(MONTH_AND_DAY_VIEW);
        updateDisplay(true);
    }

    /**
     * Maps each header field's id to its view; other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.date_time_picker_year) {
            setCurrentView(YEAR_VIEW);
        } else if (id == R.id.date_time_picker_month_and_day) {
            setCurrentView(MONTH_AND_DAY_VIEW);
        } else if (id == R.id.date_time_picker_hours) {
            setCurrentView(HOUR_VIEW);
        } else if (id == R.id.date_time_picker_minutes) {
            setCurrentView(MINUTE_VIEW);
        }
    }

    /**
     * Rewrites the header from the Calendar: the short month name upper-cased, the two-digit day,
     * the four-digit year, the minute, and the hour in the current mode. When announce is true,
     * the full date with its year is spoken, and setHour and setMinute speak the hour and minute
     * too.
     */
    private void updateDisplay(boolean announce) {
        // Calendar.MONTH is zero-based, matching the index into getShortMonths.
        mSelectedMonthTextView.setText(mDateFormatSymbols.getShortMonths()[mCalendar.get(Calendar.MONTH)].toUpperCase(Locale.getDefault()));
        mSelectedDayTextView.setText(DAY_FORMAT.format(mCalendar.getTime()));
        mYearTextView.setText(YEAR_FORMAT.format(mCalendar.getTime()));

        setMinute(mCalendar.get(Calendar.MINUTE), announce);

        if (mIs24HourMode) {
            setHour(mCalendar.get(Calendar.HOUR_OF_DAY), announce);
        } else {
            // Calendar.HOUR gives 0-11; setHour shows 0 as 12.
            setHour(mCalendar.get(Calendar.HOUR), announce);
            mAmpmTextView.setText(mCalendar.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.getDefault()));
        }
        // Accessibility.
        long millis = mCalendar.getTimeInMillis();
        mAnimator.setDateMillis(millis);
        // The header description leaves out the year, which has its own field.
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;
        String monthAndDayDate = DateUtils.formatDateTime(getActivity(), millis, flags);
        mMonthAndDayTextView.setContentDescription(monthAndDayDate);
        if (announce) {
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
            String fullDate = DateUtils.formatDateTime(getActivity(), millis, flags);
            Utils.tryAccessibilityAnnounce(mAnimator, fullDate);
        }
    }

    /**
     * Calendar.AM is 0 and Calendar.PM is 1, matching the order of getAmPmStrings. Any other value
     * shows the placeholder string.
     */
    private void updateAmPmDisplay(int amOrPm) {
        String[] amPmStrings = new DateFormatSymbols().getAmPmStrings();
        String am = amPmStrings[0];
        String pm = amPmStrings[1];

        if (amOrPm == Calendar.AM) {
            mAmpmTextView.setText(am);
        } else if (amOrPm == Calendar.PM) {
            mAmpmTextView.setText(pm);
        } else {
            mAmpmTextView.setText(R.string.time_placeholder);
        }
    }

    private void setCurrentItemShowing(int index, boolean animateCircle) {
        mTimePickerView.setCurrentItemShowing(index, animateCircle);
    }

    /**
     * The time view reports hour, minute or AM/PM picks here, and each one is written into the
     * Calendar.
     */
    @Override
    public void onValueSelected(int pickerIndex, int newValue, boolean autoAdvance) {
        if (pickerIndex == HOUR_INDEX) {

            // When the picker advances to minutes, moves the header highlight there too, without
            // calling setCurrentView, so there is no pulse.
            if (mAllowAutoAdvance && autoAdvance) {
                mHourTextView.setSelected(false);

                mMinuteTextView.setSelected(true);
                mCurrentView = MINUTE_VIEW;
            }
            setHour(newValue, false);
            // The hour is spoken as a plain number, with the select-minutes prompt appended when
            // the view moves on.
            String announcement = String.format("%d", newValue);
            if (mAllowAutoAdvance && autoAdvance) {
                // animateCircle is true here because the view moves from hours to minutes.
                setCurrentItemShowing(MINUTE_INDEX, true);
                announcement += ". " + mSelectMinutes;
            }
            Utils.tryAccessibilityAnnounce(mTimePickerView, announcement);
        } else if (pickerIndex == MINUTE_INDEX) {
            setMinute(newValue, true);
        } else if (pickerIndex == AMPM_INDEX) {
            // Calendar.AM_PM takes the AM or PM constant directly, so newValue is expected to be 0
            // or 1.
            mCalendar.set(Calendar.AM_PM, newValue);
            updateAmPmDisplay(newValue);
            Log.i("info", newValue + "");
        }
    }

    /**
     * In 24-hour mode, sets HOUR_OF_DAY and shows two digits, e.g. 7 as "07". In 12-hour mode,
     * reduces the value modulo 12 and sets Calendar.HOUR, which keeps the current AM/PM. It then
     * shows 0 as 12, so 0 and 12 both show "12" and 13 shows "1".
     */
    private void setHour(int value, boolean announce) {
        String format;
        if (mIs24HourMode) {
            format = "%02d";
            mCalendar.set(Calendar.HOUR_OF_DAY, value);
        } else {
            format = "%d";
            value = value % 12;
            mCalendar.set(Calendar.HOUR, value);
            if (value == 0) {
                value = 12;
            }
        }

        CharSequence text = String.format(format, value);
        mHourTextView.setText(text);
        if (announce) {
            Utils.tryAccessibilityAnnounce(mTimePickerView, text);
        }
    }

    /**
     * A value of 60 wraps to 0 without carrying into the hour. The minute is shown with two digits
     * in the default locale, e.g. 5 as "05".
     */
    private void setMinute(int value, boolean announce) {
        if (value == 60) {
            value = 0;
        }
        mCalendar.set(Calendar.MINUTE, value);
        CharSequence text = String.format(Locale.getDefault(), "%02d", value);
        if (announce) {
            Utils.tryAccessibilityAnnounce(mTimePickerView, text);
        }
        mMinuteTextView.setText(text);
    }
}
