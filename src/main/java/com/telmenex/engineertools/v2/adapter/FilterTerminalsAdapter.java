/*
 * Backs a searchable list of terminals, one row per terminal showing its name, reusing the
 * contract item layout. The constructor copies the terminals into a master list and a visible
 * list. filter rebuilds the visible list from the master list, and getCount, getItem and getView
 * read only the visible list, so positions refer to the filtered order.
 */
package com.telmenex.engineertools.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmenex.constant.Util;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.model.TerminalResponse;

import java.util.ArrayList;

public class FilterTerminalsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<TerminalResponse> allTerminals;
    /**
     * Always a subset of allTerminals kept in master-list order; it is rebuilt only by filter.
     */
    private ArrayList<TerminalResponse> filteredTerminals;

    public FilterTerminalsAdapter(Context context, ArrayList<TerminalResponse> allTerminals) {
        this.context = context;
        this.allTerminals = new ArrayList<>();
        this.filteredTerminals = new ArrayList<>();
        // A null input leaves both lists empty, so the list shows nothing instead of failing.
        if (allTerminals != null) {
            this.allTerminals.addAll(allTerminals);
            this.filteredTerminals.addAll(allTerminals);
        }
    }

    @Override
    public int getCount() {
        return filteredTerminals.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public TerminalResponse getItem(int position) {
        return filteredTerminals.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_new_contract_item,
                    parent, false);
            ViewHolder holder = new ViewHolder();
            holder.textview_new_contract_item_name = (TextView) convertView.findViewById(
                    R.id.textview_new_contract_item_name);
            convertView.setTag(holder);
        }
        // Each inflated row is given its holder as its tag, so this cast holds for recycled rows
        // as well.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.textview_new_contract_item_name.setText(getItem(position).getTerminal_name());
        return convertView;
    }

    class ViewHolder {
        public TextView textview_new_contract_item_name;
    }

    /**
     * Case-insensitive substring match on the terminal name. Example: "gps" keeps "GPS-Box 2" and
     * drops "Tracker". A null or empty filter restores every terminal.
     */
    public void filter(String terminalNameFilter) {
        filteredTerminals.clear();
        if (Util.isNullOrEmpty(terminalNameFilter)) {
            filteredTerminals.addAll(allTerminals);
        } else {
            for (TerminalResponse terminalResponse : allTerminals) {
                if (terminalResponse.getTerminal_name().toLowerCase()
                        .contains(terminalNameFilter.toLowerCase())) {
                    filteredTerminals.add(terminalResponse);
                }
            }
        }
        notifyDataSetChanged();
    }

}
