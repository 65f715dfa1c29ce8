/*
 * Backs a searchable list of SIM cards, one row per SIM showing its ICCID, reusing the contract
 * item layout. The constructor copies the SIMs into a master list and a visible list. filter
 * rebuilds the visible list from the master list, and the count, items and rows read only the
 * visible list.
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
import com.telmenex.engineertools.v2.model.SimResponse;

import java.util.ArrayList;

public class FilterSimsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SimResponse> allSims;
    /**
     * The list that getCount, getItem and getView index; it is a subset of allSims in their
     * original order.
     */
    private ArrayList<SimResponse> filteredSims;

    public FilterSimsAdapter(Context context, ArrayList<SimResponse> allSims) {
        this.context = context;
        this.allSims = new ArrayList<>();
        this.filteredSims = new ArrayList<>();
        // A null input gives an empty adapter.
        if (allSims != null) {
            this.allSims.addAll(allSims);
            this.filteredSims.addAll(allSims);
        }
    }

    @Override
    public int getCount() {
        return filteredSims.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public SimResponse getItem(int position) {
        return filteredSims.get(position);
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
        // The holder is set as the tag when a row is inflated, so recycled rows can be rebound
        // directly.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.textview_new_contract_item_name.setText(getItem(position).getIccid());
        return convertView;
    }

    class ViewHolder {
        public TextView textview_new_contract_item_name;
    }

    /**
     * Only the query is lower-cased; each ICCID is matched as stored. Example: "8986" keeps every
     * ICCID containing those digits. A null or empty filter shows all SIMs again.
     */
    public void filter(String nameFilter) {
        filteredSims.clear();
        if (Util.isNullOrEmpty(nameFilter)) {
            filteredSims.addAll(allSims);
        } else {
            for (SimResponse simResponse : allSims) {
                if (simResponse.getIccid().contains(nameFilter.toLowerCase())) {
                    filteredSims.add(simResponse);
                }
            }
        }
        notifyDataSetChanged();
    }

}
