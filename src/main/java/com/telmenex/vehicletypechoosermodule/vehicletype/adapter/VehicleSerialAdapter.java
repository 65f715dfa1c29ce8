/*
 * Shows Series names in a filterable list and marks the last clicked series with an icon. A click
 * stores the series in chosenSeries, redraws every row so the icon moves, then reports the series
 * to the listener if one was given. ArrayFilter matches by case-insensitive name prefix against
 * mOriginalList. That list is snapshotted on the first filter run or replaced by updateSeriesData.
 * publishResults swaps the result into list, which getCount, getItem and getView read.
 */
package com.telmenex.vehicletypechoosermodule.vehicletype.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.klicenservice.model.Series;
import com.telmenex.vehicletypechoosermodule.R;
import com.telmenex.vehicletypechoosermodule.vehicletype.VehicleSeriesFragment;

import java.util.ArrayList;
import java.util.List;

public class VehicleSerialAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private List<Series> list;
    private ArrayList<Series> mOriginalList;
    ArrayFilter arrayFilter;
    private VehicleSeriesFragment.OnSerialClickListener serialClickListener;
    /**
     * getView compares this by reference, so a series that is equal in content but a different
     * object is not marked.
     */
    private Series chosenSeries;

    /**
     * Replaces only the filter source with a copy; list and the visible rows change on the next
     * filter run, not here.
     */
    public void updateSeriesData(ArrayList<Series> list) {
        mOriginalList = new ArrayList<>(list);
    }

    @Deprecated
    public VehicleSerialAdapter(Context context, List<Series> list) {
        this.context = context;
        this.list = list;
    }

    public VehicleSerialAdapter(Context context, List<Series> list, VehicleSeriesFragment.OnSerialClickListener serialClickListener) {
        this(context,list);
        this.serialClickListener = serialClickListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Series getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_vehicle_serial_item, parent, false);
            holder = new ViewHolder();
            holder.tvSerial = (TextView) convertView.findViewById(R.id.fragment_vehicle_serial_item_tv_serial);
            holder.seriesChosenIcon = (ImageView) convertView
                    .findViewById(R.id.vehicle_series_chosen);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvSerial.setText(getItem(position).getName());
        // Set on every bind, so only the row of the last clicked series shows the icon.
        holder.seriesChosenIcon.setVisibility(getItem(position) == chosenSeries ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time against list as it stands at click time.
                chosenSeries = list.get(position);
                notifyDataSetChanged();
                if (serialClickListener != null) {
                    serialClickListener.onSerialClicked(list.get(position));
                }
            }
        });
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (arrayFilter == null) {
            arrayFilter = new ArrayFilter();
        }
        return arrayFilter;
    }

    class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // Only the first run snapshots list; every later run filters this snapshot unless
            // updateSeriesData has replaced it.
            if (mOriginalList == null) {
                synchronized (ArrayFilter.class) {
                    mOriginalList = new ArrayList<Series>(list);
                }
            }
            if (TextUtils.isEmpty(prefix)) {
                // An empty prefix publishes the snapshot object itself, so list and mOriginalList
                // share one ArrayList until the next non-empty result or updateSeriesData.
                results.values = mOriginalList;
                results.count = mOriginalList.size();
            } else {
                ArrayList<Series> matches = new ArrayList<Series>();
                String prefixString = prefix.toString().toLowerCase();
                synchronized (ArrayFilter.class) {
                    for (Series series : mOriginalList) {
                        String valueText = series.getName().toLowerCase();
                        // Example: the prefix "A" matches both "a4" and "A6" because both sides
                        // are lowercased. A null name throws here, since nothing in this loop
                        // catches it.
                        if (valueText.startsWith(prefixString)) {
                            matches.add(series);
                        }
                    }
                }
                results.values = matches;
                results.count = matches.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            list = (List<Series>) results.values;
            // No matches invalidates the list; otherwise the rows are redrawn from the new list.
            if (results.count == 0) {
                notifyDataSetInvalidated();
            } else {
                notifyDataSetChanged();
            }
        }
    }

    private class ViewHolder {
        TextView tvSerial;
        ImageView seriesChosenIcon;
    }
}
