/*
 * Shows twelve fixed category buttons for a city-wide search and opens the result map when results
 * arrive. A click shows a progress dialog and asks MapService.searchInCity for that button's
 * keyword. A local-broadcast receiver, registered only between onResume and onPause, dismisses the
 * dialog and launches ResultMapActivity with the returned places. Tapping the navigation-bar title
 * swaps this fragment for SearchInputFragment, for free-text search.
 */
package com.telmenex.mapservice.search;

import android.app.ProgressDialog;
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
import android.widget.LinearLayout;

import com.telmenex.base.BackFragment;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.MapService;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchInCityFragment extends BackFragment implements View.OnClickListener {

    public static final String TAG = SearchInCityFragment.class.getName();
    /**
     * Built in onCreateView on the host activity; onClick shows it and TheReceiver dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * Created lazily once and reused, so onPause unregisters the same instance that onResume
     * registered.
     */
    private TheReceiver receiver;

    public static SearchInCityFragment newInstance() {
        return new SearchInCityFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_search_in_city, container, false);
        // Every button shares this fragment as its listener; onClick tells them apart by view id.
        view.findViewById(R.id.fragment_map_search_in_city_btn_00).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_in_city_btn_01).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_in_city_btn_02).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_in_city_btn_03).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_in_city_btn_10).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_in_city_btn_11).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_in_city_btn_12).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_in_city_btn_13).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_in_city_btn_20).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_in_city_btn_21).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_in_city_btn_22).setOnClickListener(this);
        view.findViewById(R.id.fragment_map_search_in_city_btn_23).setOnClickListener(this);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("检索中...");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View title = View.inflate(getActivity(), R.layout.view_navigation_bar_search, null);
        title.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // The title view takes the full bar size from the MATCH_PARENT params set above.
        getNavigationBar().addTitleView(title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the no-argument factory, so taps in the input list open the result map, not
                // navigation; the back-stack entry lets Back return to this grid.
                getFragmentManager().beginTransaction()
                        .replace(R.id.frameLayout_activity_body_container, SearchInputFragment.newInstance(), SearchInputFragment.TAG)
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("searchInCityPage");

        // Registration is tied to the resumed state, so a results broadcast sent while this
        // fragment is paused never reaches it.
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
        MobclickAgent.onPageEnd("searchInCityPage");
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        // The dialog goes up before the id is checked; only TheReceiver takes it down again.
        progressDialog.show();
        int i = v.getId();
        // Each branch sends one fixed keyword with null as the third argument; the outcome comes
        // back through the results broadcast, not through a return value.
        if (i == R.id.fragment_map_search_in_city_btn_00) {
            // 超市
            MapService.searchInCity(getActivity(), "超市", null);
        } else if (i == R.id.fragment_map_search_in_city_btn_01) {
            // 美食
            MapService.searchInCity(getActivity(), "美食", null);
        } else if (i == R.id.fragment_map_search_in_city_btn_02) {
            // 银行
            MapService.searchInCity(getActivity(), "银行", null);
        } else if (i == R.id.fragment_map_search_in_city_btn_03) {
            // 酒店
            MapService.searchInCity(getActivity(), "酒店", null);
        } else if (i == R.id.fragment_map_search_in_city_btn_10) {
            // 加油站
            MapService.searchInCity(getActivity(), "加油站", null);
        } else if (i == R.id.fragment_map_search_in_city_btn_11) {
            // 地铁
            MapService.searchInCity(getActivity(), "地铁", null);
        } else if (i == R.id.fragment_map_search_in_city_btn_12) {
            // 公交站
            MapService.searchInCity(getActivity(), "公交站", null);
        } else if (i == R.id.fragment_map_search_in_city_btn_13) {
            // 停车场
            MapService.searchInCity(getActivity(), "停车场", null);
        } else if (i == R.id.fragment_map_search_in_city_btn_20) {
            // ATM
            MapService.searchInCity(getActivity(), "ATM", null);
        } else if (i == R.id.fragment_map_search_in_city_btn_21) {
            // 电影院
            MapService.searchInCity(getActivity(), "电影院", null);
        } else if (i == R.id.fragment_map_search_in_city_btn_22) {
            // 景点
            MapService.searchInCity(getActivity(), "景点", null);
        } else if (i == R.id.fragment_map_search_in_city_btn_23) {
            // 学校
            MapService.searchInCity(getActivity(), "学校", null);
        }
    }

    /**
     * Inner class, so it reaches progressDialog and the host activity through the enclosing
     * fragment.
     */
    private class TheReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            progressDialog.dismiss();
            // The place list is carried under MapService.EXTRA_PLACE_LIST in the broadcast intent.
            ArrayList<Place> places = intent.getParcelableArrayListExtra(MapService.EXTRA_PLACE_LIST);
            Log.i(TAG, places.toString());
            // Passes 0 as the index, while SearchNearByFragment passes -1 and SearchInputFragment
            // passes the tapped row.
            ResultMapActivity.startActivity(getActivity(), places, 0);
        }
    }
}
