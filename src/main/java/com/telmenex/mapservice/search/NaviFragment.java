/*
 * Screen for picking a navigation destination: tapping the destination field opens a search input
 * fragment, and the other entry opens a map picker activity. When it is built with a destination
 * through newInstance, it shows that place's title and adds a navigation bar menu that launches
 * BaiduNaviActivtiy in dynamic mode with the stored vehicle ID.
 */
package com.telmenex.mapservice.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmenex.base.BackFragment;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.R;
import com.telmenex.mapservice.navi.BaiduNaviActivtiy;
import com.telmenex.navigationbar.base.NavigationBar;

public class NaviFragment extends BackFragment implements View.OnClickListener {

    public static final String TAG = NaviFragment.class.getName();
    private Place initDestination;
    private int vehicleID;

    /**
     * A public no-argument constructor lets the system rebuild the fragment, after which the
     * arguments set by newInstance restore its state.
     */
    public NaviFragment() {
        super();
    }

    /**
     * The destination and vehicle ID go into the arguments Bundle, so a fragment rebuilt by the
     * system keeps them and its start menu.
     */
    public static NaviFragment newInstance(Place initDestination, int vehicleID) {
        NaviFragment fragment = new NaviFragment();
        Bundle args = new Bundle();
        args.putParcelable("initDestination", initDestination);
        args.putInt("vehicleID", vehicleID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments the destination stays null and the vehicle ID stays 0, so no title is
        // shown and no start menu is added.
        if (getArguments() != null) {
            initDestination = getArguments().getParcelable("initDestination");
            vehicleID = getArguments().getInt("vehicleID");
        }
        View view = inflater.inflate(R.layout.fragment_map_navi, container, false);
        TextView tvDestination = (TextView) view.findViewById(R.id.fragment_map_navi_tv_input_destination);
        view.findViewById(R.id.fragment_map_navi_tv_choose_destination).setOnClickListener(this);
        tvDestination.setOnClickListener(this);
        // The field keeps its layout text unless an initial destination was given.
        if (initDestination != null) {
            tvDestination.setText(initDestination.getTitle());
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The menu text and listener are set here only when a destination was given; otherwise
        // this method adds nothing to the bar.
        if (initDestination != null) {
            getNavigationBar().setMenuText("开始导航");
            getNavigationBar().setOnMenuClickListener(new NavigationBar.OnMenuClickListener() {
                @Override
                public void onMenuClick() {
                    // Always asks for dynamic navigation; with vehicle ID 0 the navigation
                    // screen's handler skips every position request, so guidance keeps the
                    // original destination.
                    BaiduNaviActivtiy.start(getActivity(),initDestination,true,vehicleID);
                }
            });
        }
    }

    @Override
    protected String getTitle() {
        return "导航";
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.fragment_map_navi_tv_input_destination) {
            // Replaces the shared body container and adds the transaction to the back stack, so
            // pressing back returns to this fragment.
            getFragmentManager().beginTransaction()
                    .replace(R.id.frameLayout_activity_body_container, SearchInputFragment.newInstance(true),
                            SearchInputFragment.TAG)
                    .addToBackStack(null)
                    .commit();
        } else if (i == R.id.fragment_map_navi_tv_choose_destination) {
            // The map picker runs as its own activity instead of inside the container.
            startActivity(new Intent(getActivity(), ChooseLatLngMapActivity.class));
        }
    }
}
