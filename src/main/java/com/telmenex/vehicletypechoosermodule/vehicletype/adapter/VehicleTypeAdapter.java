/*
 * Feeds an expandable list with group headings and, under each heading, the names of that group's
 * vehicle types. Group i's rows are children.get(i), so the two lists must stay index-aligned and
 * equal in length. Counts and views read the lists live, which is why the owner only has to refill
 * them and call notifyDataSetChanged.
 */
package com.telmenex.vehicletypechoosermodule.vehicletype.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.telmenex.klicenservice.model.Type;
import com.telmenex.vehicletypechoosermodule.R;

import java.util.ArrayList;

/**
 * Vehicle types grouped by model year ("2015款", "未知"). The lists are the fragment's own, which it
 * refills in place before notifyDataSetChanged.
 */
public class VehicleTypeAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<String> groups;
    /**
     * One inner list per entry of groups, at the same index. A group with no types needs an empty
     * list rather than a missing one, or getChildrenCount and getChild run past the end.
     */
    private ArrayList<ArrayList<Type>> children;

    public VehicleTypeAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<Type>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Type getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions only within one group, so children of different groups share ids;
        // hasStableIds returning false tells the list not to rely on them across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view passed back by the list is reused, so only the text is set on each call; the
            // same holds for child rows.
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_vehicle_type_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.fragment_vehicle_type_group_tv_batch)).setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_vehicle_type_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.fragment_vehicle_type_item_tv_name)).setText(getChild(groupPosition, childPosition).getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on a type row reach the list's child click listener.
        return true;
    }
}
