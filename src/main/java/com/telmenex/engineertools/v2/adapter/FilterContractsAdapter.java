/*
 * Backs a searchable list of contracts, one row per contract showing its name. The constructor
 * copies the given contracts into a master list and a visible list. filter rebuilds the visible
 * list from the master list, and the count, items and rows all read the visible list.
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
import com.telmenex.engineertools.v2.model.Contract;

import java.util.ArrayList;

public class FilterContractsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Contract> allContracts;
    /**
     * Positions passed to getItem and getView index this filtered list, not allContracts.
     */
    private ArrayList<Contract> filteredContracts;

    public FilterContractsAdapter(Context context, ArrayList<Contract> allContracts) {
        this.context = context;
        this.allContracts = new ArrayList<>();
        this.filteredContracts = new ArrayList<>();
        // A null input gives an empty adapter rather than an exception.
        if (allContracts != null) {
            this.allContracts.addAll(allContracts);
            this.filteredContracts.addAll(allContracts);
        }
    }

    @Override
    public int getCount() {
        return filteredContracts.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Contract getItem(int position) {
        return filteredContracts.get(position);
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
        // Works for both new and recycled rows, because every inflated row gets a holder as its
        // tag.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.textview_new_contract_item_name.setText(getItem(position).getName());
        return convertView;
    }

    class ViewHolder {
        public TextView textview_new_contract_item_name;
    }

    /**
     * Case-insensitive substring match on the name. Example: "ab" matches "Cable" and keeps it; a
     * null or empty filter restores every contract in the original order.
     */
    public void filter(String nameFilter) {
        filteredContracts.clear();
        if (Util.isNullOrEmpty(nameFilter)) {
            filteredContracts.addAll(allContracts);
        } else {
            for (Contract contract : allContracts) {
                if (contract.getName().toLowerCase().contains(nameFilter.toLowerCase())) {
                    filteredContracts.add(contract);
                }
            }
        }
        notifyDataSetChanged();
    }

}
