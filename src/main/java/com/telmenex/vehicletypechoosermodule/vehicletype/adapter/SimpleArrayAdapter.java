/*
 * Binds a list of arbitrary objects to single-TextView rows and filters them by case-insensitive
 * prefix. Both the row text and the filter read one field, named by filterAttribute, through
 * reflection. The constructor picks one of three click listeners from the type string and records
 * the choice in flag. getView's click handler switches on flag to cast the row's item to Brand,
 * Type or Series and pass it on. SimpleTextFilter snapshots values into mOriginalValues on its
 * first run and filters from that snapshot; publishResults swaps the result into values, which
 * getCount, getItem and getView read.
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
import android.widget.TextView;

import com.telmenex.logex.Log;
import com.telmenex.vehicletypechoosermodule.vehicletype.VehicleBrandFragment;
import com.telmenex.vehicletypechoosermodule.vehicletype.VehicleSeriesFragment;
import com.telmenex.vehicletypechoosermodule.vehicletype.VehicleTypeFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SimpleArrayAdapter<T> extends BaseAdapter implements Filterable {
    /**
     * Private tags naming which listener was stored; they are only compared with each other in the
     * click switch.
     */
    private static final String BRAND_LISTENER = "brand_listener";
    private static final String SERIAL_LISTENER = "serial_listener";
    private static final String TYPE_LISENER = "type_listner";
    Context context;
    int resource;
    ArrayList<T> values;
    private String filterAttribute;
    SimpleArrayAdapter<T>.SimpleTextFilter simpleTextFilter;
    ArrayList<T> mOriginalValues;
    VehicleBrandFragment.OnBrandClickListener brandClickListener;
    VehicleSeriesFragment.OnSerialClickListener serialClickListener;
    VehicleTypeFragment.OnTypeClickListener typeClickListener;
    /**
     * Stays empty when the constructor did not match a type, and then no case in the click switch
     * matches, so clicks do nothing.
     */
    private String flag = "";

    /**
     * listener must implement the interface that matches type ("brand", "type" or "series"), or
     * the cast throws ClassCastException. A null listener or any other type string leaves flag
     * empty. A non-null listener with a null type makes the string switch throw
     * NullPointerException.
     */
    public SimpleArrayAdapter(Context context, int resource, ArrayList<T> values,
                              String filterAttribute, Object listener, String type) {
        this.context = context;
        this.resource = resource;
        this.values = values;
        this.filterAttribute = filterAttribute;
        this.simpleTextFilter = new SimpleTextFilter();
        if (listener != null) {
            switch (type) {
                case "brand":
                    brandClickListener = (VehicleBrandFragment.OnBrandClickListener) listener;
                    flag = BRAND_LISTENER;
                    break;
                case "type":
                    typeClickListener = (VehicleTypeFragment.OnTypeClickListener) listener;
                    flag = TYPE_LISENER;
                    break;
                case "series":
                    serialClickListener = (VehicleSeriesFragment.OnSerialClickListener) listener;
                    flag = SERIAL_LISTENER;
                    break;
            }
        }
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(resource, null);
        try {
            // The cast requires the layout resource's root view to be a TextView; otherwise the
            // ClassCastException is caught and the row keeps the layout's own text and has no
            // click handler.
            TextView tvText = (TextView) convertView;
            T value = values.get(position);
            // getDeclaredField finds only fields declared by the item's own runtime class, not
            // inherited ones. A missing name is caught below, leaving the row unbound.
            Field field = value.getClass().getDeclaredField(filterAttribute);
            field.setAccessible(true);
            CharSequence text = field.get(value).toString();
            tvText.setText(text);
            tvText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (flag) {
                        case BRAND_LISTENER:
                            // position is captured at bind time, so the click reads whatever
                            // values holds at that index when the tap happens.
                            brandClickListener.onBrandClicked((com.telmenex.klicenservice.model.Brand) values.get(position));
                            break;
                        case TYPE_LISENER:
                            typeClickListener.onTypeClicked((com.telmenex.klicenservice.model.Type) values.get(position));
                            break;
                        case SERIAL_LISTENER:
                            serialClickListener.onSerialClicked((com.telmenex.klicenservice.model.Series) values.get(position));
                            break;
                    }
                }
            });
        } catch (ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (simpleTextFilter == null) {
            simpleTextFilter = new SimpleTextFilter();
        }
        return simpleTextFilter;
    }

    class SimpleTextFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Only the first run copies values. Later runs filter this copy, so items narrowed out
            // by an earlier constraint return when the constraint changes.
            if (mOriginalValues == null) {
                synchronized (SimpleTextFilter.class) {
                    mOriginalValues = new ArrayList<>(values);
                }
            }
            if (TextUtils.isEmpty(constraint)) {
                // A fresh copy, so that values is never the snapshot object itself after
                // publishing.
                results.values = new ArrayList<>(mOriginalValues);
                results.count = mOriginalValues.size();
            } else {
                String compareValue = constraint.toString().toLowerCase();
                ArrayList<T> matches = new ArrayList<>();
                for (T value : mOriginalValues) {
                    try {
                        Field field = value.getClass().getDeclaredField(filterAttribute);
                        field.setAccessible(true);
                        // Example: the constraint "Au" becomes "au", which keeps an item whose
                        // field reads "Audi" and drops "Saab". Any exception, including a null
                        // field value, only skips that item.
                        if (field.get(value).toString().toLowerCase().startsWith(compareValue)) {
                            matches.add(value);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
            values = (ArrayList<T>) results.values;
            Log.e("filterValues", values.toString());
            // An empty result invalidates the list; any other result notifies a change.
            if (values.size() == 0) {
                notifyDataSetInvalidated();
            } else {
                notifyDataSetChanged();
            }
        }
    }

}
