/*
 * Shows an editable address for the current position and hands it to the hosting screen as a
 * Place. On each resume it registers a local broadcast receiver for the location action and asks
 * MapService for a fix, and it drops the receiver again on pause. Place events delivered through
 * EventBus between start and stop fill the address box and replace the stored Place. getLocation
 * combines that Place with the address text currently typed.
 */
package com.telmenex.engineertools.v2;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.receiver.BaiduLocationReceiver;
import com.telmenex.mapservice.MapService;
import com.telmenex.mapservice.Place;

import de.greenrobot.event.EventBus;

public class FillLocationInfoFragment extends Fragment {

    public static final String TAG = FillLocationInfoFragment.class.getName();

    public static FillLocationInfoFragment newInstance(){
        return new FillLocationInfoFragment();
    }

    private EditText editTextLocation;

    private LinearLayout linearLayoutLocation;

    private BaiduLocationReceiver locationReceiver;

    private Place currentLocation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fill_location_info, container, false);
        editTextLocation = (EditText) view.findViewById(R.id.editText_fill_location_info_location);
        linearLayoutLocation = (LinearLayout)view.findViewById(R.id.linearLayout_fill_location_info_location);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (locationReceiver == null){
            locationReceiver = new BaiduLocationReceiver();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(MapService.BROADCAST_MY_LOCATION);
        // Location broadcasts are taken only between resume and pause, and the same receiver
        // object is reused on each resume.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(locationReceiver, filter);

        // A new fix is requested on every resume, not only the first.
        MapService.requestMyLocation(getActivity());

    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locationReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Keeps the latest Place and shows its address, overwriting any address the user typed before
     * this event.
     */
    public void onEvent(Place place){
        this.currentLocation = place;
        editTextLocation.setText(place.getAddress());
        ToastUtil.showShortToast(getActivity(), "已定位");
    }

    public Place getLocation(){
        // With no fix yet, a Place at latitude and longitude 0.0 is created, so a typed address
        // without a fix is returned with zero coordinates.
        if (currentLocation == null){
            currentLocation = new Place(0.0, 0.0);
        }
        // The typed text always replaces the located address. The same Place object is kept and
        // modified, so repeated calls return that one instance, or null while the trimmed text is
        // empty.
        currentLocation.setAddress(editTextLocation.getText().toString().trim());
        if (Util.isNullOrEmpty(currentLocation.getAddress())){
            return null;
        }

        return currentLocation;
    }
}
