/*
 * Runs a free-text search as the user types and lists the matches. Each edit of the navigation-bar
 * field calls MapService.searchInCity with the full text. A receiver, live only while the fragment
 * is resumed, refills the shared list in place and refreshes the adapter. Tapping a row opens
 * either navigation to that place or the result map at that row, chosen by the toNavi argument.
 */
package com.telmenex.mapservice.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telmenex.base.BaseFragment;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.MapService;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.R;
import com.telmenex.mapservice.navi.BaiduNaviActivtiy;

import java.util.ArrayList;

public class SearchInputFragment extends BaseFragment implements TextWatcher, AdapterView.OnItemClickListener {

    public static final String TAG = SearchInputFragment.class.getName();

    /**
     * Created on the first onResume and kept, so onPause unregisters the instance that was
     * registered.
     */
    private TheReceiver receiver;

    /**
     * The adapter holds this same list object, so results must be copied in with clear and addAll;
     * assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<Place> places = new ArrayList<>();
    private SearchInputAdapter adapter;
    private ListView lvPlaces;

    private static final String ARG_TO_NAVI = "toNavi";

    /**
     * Read from the arguments that newInstance(boolean) sets, so it survives recreation. The
     * no-argument factory leaves it false, so taps open the result map.
     */
    private boolean toNavi;

    /**
     * Sets an empty Bundle, so getArguments is non-null and toNavi reads as false.
     */
    public static SearchInputFragment newInstance() {
        SearchInputFragment fragment = new SearchInputFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static SearchInputFragment newInstance(boolean toNavi) {
        SearchInputFragment fragment = new SearchInputFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_TO_NAVI, toNavi);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Re-read on each view creation, so the value comes from the arguments and not from
        // earlier field state.
        toNavi = getArguments() != null && getArguments().getBoolean(ARG_TO_NAVI);
        // The layout's root is the ListView itself, hence the cast and returning it as the
        // fragment view.
        lvPlaces = (ListView) inflater.inflate(R.layout.fragment_map_search_input, container, false);
        adapter = new SearchInputAdapter(getActivity(), places);
        lvPlaces.setAdapter(adapter);
        lvPlaces.setOnItemClickListener(this);
        return lvPlaces;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View title = View.inflate(getActivity(), R.layout.view_navigation_bar_search_input, null);
        title.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        EditText editText = (EditText) title.findViewById(R.id.view_navigation_bar_search_input_et_input);
        editText.addTextChangedListener(this);
        // Focusing the field right away lets typing start without a tap; the listener was attached
        // above.
        title.findViewById(R.id.view_navigation_bar_search_input_et_input).requestFocus();
        getNavigationBar().addTitleView(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (receiver == null)
            receiver = new TheReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MapService.BROADCAST_SEARCH_RESULTS);
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(receiver);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Fires on every edit, so each keystroke starts a new search; any results broadcast that
     * arrives replaces the list.
     */
    @Override
    public void afterTextChanged(Editable s) {
        MapService.searchInCity(getActivity(), s.toString(), null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Navigation gets only the tapped place, while the result map gets the whole list with the
        // tapped position.
        if (toNavi)
            BaiduNaviActivtiy.start(getActivity(), places.get(position), false, 0);
        else
        ResultMapActivity.startActivity(getActivity(), places, position);
    }

    private class TheReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Results from any BROADCAST_SEARCH_RESULTS sender land here while the fragment is
            // resumed, not only ones started by this screen.
            ArrayList<Place> datas = intent.getParcelableArrayListExtra(MapService.EXTRA_PLACE_LIST);
            places.clear();
            places.addAll(datas);
            adapter.notifyDataSetChanged();
            Log.i(TAG, "onReceive: "+datas.toString());
        }
    }
}
