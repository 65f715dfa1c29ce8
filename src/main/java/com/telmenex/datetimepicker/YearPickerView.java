/*
 * Shows a list of years taken from the controller. Rows are computed on demand as min year +
 * position, and a click maps a position back the same way. The view registers with the controller,
 * refreshes and re-centres itself on each date change, and runs that once at construction. The
 * controller's selected day decides which row is highlighted.
 */
package com.telmenex.datetimepicker;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * List of the years from the controller's min to max year; the selected year is highlighted and a
 * tapped year goes to the controller.
 */
public class YearPickerView extends ListView implements AdapterView.OnItemClickListener, DatePickerDialog.OnDateChangedListener {

    private final DatePickerController mController;
    private final YearAdapter mAdapter = new YearAdapter();
    private final int mRowHeight;

    public YearPickerView(Context context, DatePickerController controller) {
        super(context);
        mController = controller;
        mRowHeight = context.getResources().getDimensionPixelSize(R.dimen.date_picker_year_row_height);
        setAdapter(mAdapter);
        setOnItemClickListener(this);
        setDividerHeight(0);
        setVerticalFadingEdgeEnabled(true);
        // Registers and then runs onDateChanged once, so the starting selection is highlighted and
        // scrolled to.
        controller.registerOnDateChangedListener(this);
        onDateChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mController.onYearSelected(mController.getMinYear() + position);
    }

    /**
     * Highlights the controller's selected year and scrolls it to the middle.
     */
    @Override
    public void onDateChanged() {
        mAdapter.notifyDataSetChanged();
        // Row index of the selected year; the year itself is min year + position.
        final int position = mController.getSelectedDay().year - mController.getMinYear();
        // Posted so the scroll runs on a later pass of the UI thread, after the adapter change
        // above has been taken up.
        post(new Runnable() {
            @Override
            public void run() {
                // Offset from the top that centres the row. Example: height 600 and row 60 give
                // 300 - 30 = 270. The max with 0 keeps it non-negative while the height is still
                // smaller than a row, for example 0.
                setSelectionFromTop(position, Math.max(0, getHeight() / 2 - mRowHeight / 2));
            }
        });
    }

    private class YearAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Inclusive range: min 1900 and max 2100 give 201 rows.
            return mController.getMaxYear() - mController.getMinYear() + 1;
        }

        @Override
        public Integer getItem(int position) {
            return mController.getMinYear() + position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their old text, size and color, so all three are set again below
            // for every position; only the layout params and gravity are set once, on new views.
            TextView view = (TextView) convertView;
            Resources res = getResources();
            if (view == null) {
                view = new TextView(getContext());
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mRowHeight));
                view.setGravity(Gravity.CENTER);
            }
            int year = getItem(position);
            boolean selected = year == mController.getSelectedDay().year;
            view.setText(String.valueOf(year));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 24 : 17);
            view.setTextColor(res.getColor(selected ? R.color.date_picker_accent : R.color.date_picker_text));
            view.setContentDescription(String.valueOf(year));
            return view;
        }
    }
}
