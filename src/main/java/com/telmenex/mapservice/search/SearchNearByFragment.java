/*
 * Offers twelve category cells for a search around one Place and opens the result map with what
 * comes back. The Place arrives through the fragment arguments and is read in onCreateView. A
 * click shows a progress dialog and asks MapService.searchNearBy, using the tapped cell's tag as
 * the keyword. A local-broadcast receiver, live only while the fragment is resumed, dismisses the
 * dialog and launches ResultMapActivity.
 */
package com.telmenex.mapservice.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmenex.base.BackFragment;
import com.telmenex.mapservice.MapService;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchNearByFragment extends BackFragment implements View.OnClickListener {

    public static final String TAG = SearchNearByFragment.class.getName();

    /**
     * Argument key for the center place; SearchActivity uses the same string for its intent extra,
     * but the two are separate bundles.
     */
    private static final String EXTRA_PLACE = "place";

    /**
     * Center for every near-by search; set in onCreateView from the arguments.
     */
    private Place searchPlace;
    private TheReceiver receiver;

    /**
     * Storing the place in arguments rather than a field lets it survive fragment recreation.
     */
    public static SearchNearByFragment newInstance(Place place) {
        SearchNearByFragment fragment = new SearchNearByFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_PLACE, place);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_search_near_by, container, false);
        // The keyword sent for each cell comes from its view tag, not its id, so each cell needs a
        // tag in the layout.
        view.findViewById(R.id.fragment_map_search_near_by_ll_00).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_near_by_ll_01).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_near_by_ll_02).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_near_by_ll_03).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_near_by_ll_10).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_near_by_ll_11).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_near_by_ll_12).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_near_by_ll_13).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_near_by_ll_20).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_near_by_ll_21).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_near_by_ll_22).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_near_by_ll_23).setOnClickListener(this);
        // newInstance always sets arguments, so getArguments is non-null when created through it.
        searchPlace = getArguments().getParcelable(EXTRA_PLACE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("searchNearByPage");

        // Lazily built once and reused, so register and unregister act on the same receiver.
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
        MobclickAgent.onPageEnd("searchNearByPage");
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(receiver);
    }

    @Override
    public void onHomeClick() {
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        // showProgressDialog comes from the base class; TheReceiver calls dismissProgressDialog
        // when results arrive.
        showProgressDialog("正在搜索...");
        // The tag's toString is the keyword; 2000 is passed as the fourth argument and searchPlace
        // as the center.
        MapService.searchNearBy(getActivity(), v.getTag().toString(), searchPlace, 2000);
        if (v.getId() == R.id.fragment_map_search_near_by_ll_00) {


        } else if (v.getId() == R.id.fragment_map_search_near_by_ll_01) {


        } else if (v.getId() == R.id.fragment_map_search_near_by_ll_02) {


        } else if (v.getId() == R.id.fragment_map_search_near_by_ll_03) {


        } else if (v.getId() == R.id.fragment_map_search_near_by_ll_10) {


        } else if (v.getId() == R.id.fragment_map_search_near_by_ll_11) {


        } else if (v.getId() == R.id.fragment_map_search_near_by_ll_12) {


        } else if (v.getId() == R.id.fragment_map_search_near_by_ll_13) {


        } else if (v.getId() == R.id.fragment_map_search_near_by_ll_20) {


        } else if (v.getId() == R.id.fragment_map_search_near_by_ll_21) {


        } else if (v.getId() == R.id.fragment_map_search_near_by_ll_22) {


        } else if (v.getId() == R.id.fragment_map_search_near_by_ll_23) {

        }
    }

    /**
     * Inner class, so it reaches the host activity and the base-class dialog through the enclosing
     * fragment.
     */
    private class TheReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            dismissProgressDialog();

            // The filter registers only BROADCAST_SEARCH_RESULTS, so intents delivered through it
            // match this case.
            switch (intent.getAction()) {
                case MapService.BROADCAST_SEARCH_RESULTS:
                    ArrayList<Place> places = intent.getParcelableArrayListExtra(MapService.EXTRA_PLACE_LIST);
                    // Passes -1 as the index, where the in-city grid passes 0 and the input list
                    // passes the tapped row.
                    ResultMapActivity.startActivity(getActivity(), places, -1);
                    break;
            }
        }
    }
}
