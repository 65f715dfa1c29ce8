package com.telmenex.mapservice.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmenex.mapservice.Place;

import java.util.ArrayList;

/**
 * Rows of the free-text search: the place's title over its address. It shows the very list it
 * was given, so the owner refills that list and calls notifyDataSetChanged.
 */
public class SearchInputAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Place> places;

    public SearchInputAdapter(Context context, ArrayList<Place> places) {
        this.context = context;
        this.places = places;
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Place getItem(int position) {
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Place place = places.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(place.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(place.getAddress());
        return convertView;
    }
}
