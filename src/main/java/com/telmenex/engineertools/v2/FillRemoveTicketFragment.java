/*
 * Edits the data recorded when devices are removed under an existing ticket, then uploads it. Two
 * child fragments supply the vehicle details and the location, and a list adapter tracks which of
 * the ticket's terminals are marked for removal. That selection is stored in shared preferences
 * under a per-ticket key as a JSON list, loaded when the view is built and written back on each
 * pause. The upload button builds an UpdateRemoveTicketRequest, checks the location and vehicle
 * fields, and sends it through TicketService. On success it deletes the cached data and closes the
 * activity.
 */
package com.telmenex.engineertools.v2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmenex.base.BackFragment;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.customwidget.listview.NoneScrollableListView;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.adapter.RemoveTicketTerminalsAdapter;
import com.telmenex.engineertools.v2.model.TicketDetail;
import com.telmenex.engineertools.v2.model.UpdateRemoveTicketRequest;
import com.telmenex.engineertools.v2.model.response.ResponseBase;

import java.util.ArrayList;
import java.util.Calendar;

public class FillRemoveTicketFragment extends BackFragment {

    public static final String TAG = FillRemoveTicketFragment.class.getName();

    /**
     * The ticket is set directly on the new instance; after recreation it comes back from the
     * saved bundle instead.
     */
    public static FillRemoveTicketFragment newInstance(TicketDetail ticketDetail){
        FillRemoveTicketFragment fragment = new FillRemoveTicketFragment();
        fragment.ticketDetail = ticketDetail;
        return fragment;
    }

    public TicketDetail ticketDetail;

    private FillVehicleInfoFragment fillVehicleInfoFragment;

    private FillLocationInfoFragment fillLocationInfoFragment;

    private RemoveTicketTerminalsAdapter adapter;

    /**
     * Set by deleteCache after a successful upload, so the pause that follows writes no selection
     * back.
     */
    private boolean cacheDeleted;

    @Override
    protected String getTitle() {
        return "更改信息";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The ticket is restored before the child fragments and the list are set up, so a
        // recreated fragment builds the same screen.
        if (savedInstanceState != null){
            ticketDetail = savedInstanceState.getParcelable(TAG + "ticketDetail");
        }

        View view = inflater.inflate(R.layout.fragment_fill_remove_ticket, container, false);

        // Without a ticket, nothing below is set up and the upload button gets no listener, so the
        // upload path can rely on both child fragments existing.
        if (ticketDetail != null) {
            // The child manager keeps its fragments across recreation, so a child is added only
            // when none with that tag exists. Otherwise the existing one is reused with its state.
            if (getChildFragmentManager().findFragmentByTag(FillVehicleInfoFragment.TAG) == null) {
                fillVehicleInfoFragment = FillVehicleInfoFragment.newInstance(ticketDetail.getTicket().getId(), ticketDetail.getVehicle());
                getChildFragmentManager().beginTransaction().add(R.id.frameLayout_fill_remove_ticket_vehicle_info_container, fillVehicleInfoFragment, FillVehicleInfoFragment.TAG).commit();
            } else {
                fillVehicleInfoFragment = (FillVehicleInfoFragment) getChildFragmentManager().findFragmentByTag(FillVehicleInfoFragment.TAG);
            }
            if (getChildFragmentManager().findFragmentByTag(FillLocationInfoFragment.TAG) == null) {
                fillLocationInfoFragment = FillLocationInfoFragment.newInstance();
                getChildFragmentManager().beginTransaction().add(R.id.frameLayout_fill_remove_ticket_location_container, fillLocationInfoFragment, FillLocationInfoFragment.TAG).commit();
            } else {
                fillLocationInfoFragment = (FillLocationInfoFragment) getChildFragmentManager().findFragmentByTag(FillLocationInfoFragment.TAG);
            }

            NoneScrollableListView listViewTerminals = (NoneScrollableListView) view.findViewById(R.id.listView_fill_remove_ticket_terminals);
            if (ticketDetail != null && ticketDetail.getDismantle_ticket() != null) {
                if (ticketDetail.getTicket() != null) {
                    // If anything in this block throws, for example Gson on malformed saved text,
                    // adapter stays null and the upload sends an empty terminal list.
                    try {
                        ArrayList<Integer> needRemoveTerminalsID = null;
                        // The key joins the class name, the ticket id and a fixed suffix; for
                        // ticket 42 it is TAG + "42needRemoveTerminalsID". onPause and deleteCache
                        // use the same key.
                        String saved = SharePreferenceUtil.get(getActivity(), TAG + ticketDetail.getTicket().getId() + "needRemoveTerminalsID");
                        if (!Util.isNullOrEmpty(saved)){
                            // When nothing is saved, the adapter receives null as its initial
                            // selection.
                            needRemoveTerminalsID = new Gson().fromJson(saved, new TypeToken<ArrayList<Integer>>(){}.getType());
                        }
                        adapter = new RemoveTicketTerminalsAdapter(getActivity(), ticketDetail.getDismantle_ticket().getTerminals(), needRemoveTerminalsID);
                        listViewTerminals.setAdapter(adapter);
                    }catch (Exception ex){}
                }
            }
            view.findViewById(R.id.button_create_install_confirm).setOnClickListener(new UploadClickListener());
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null){
        }
    }

    /**
     * The selection is written on every pause so it survives leaving the screen. It is cleared
     * only by deleteCache after a successful upload, and no later pause writes it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (!cacheDeleted && adapter != null && adapter.getNeedRemoveTerminalsID() != null) {
                if (ticketDetail != null && ticketDetail.getTicket() != null) {
                    SharePreferenceUtil.put(getActivity(), TAG + ticketDetail.getTicket().getId() + "needRemoveTerminalsID", new Gson().toJson(adapter.getNeedRemoveTerminalsID()));
                }
            }
        }catch (Exception ex){}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the ticket goes into the bundle; the terminal selection is recovered from shared
        // preferences.
        if (outState != null && ticketDetail != null){
            outState.putParcelable(TAG + "ticketDetail", ticketDetail);
        }
    }

    class UploadClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            UpdateRemoveTicketRequest updateRemoveTicketRequest = new UpdateRemoveTicketRequest();
            updateRemoveTicketRequest.setVehicle(fillVehicleInfoFragment.getVehicleInfo());
            // The removal time is in Unix seconds: milliseconds divided by 1000 and cast to int,
            // so 1,700,000,000,123 ms becomes 1,700,000,000.
            updateRemoveTicketRequest.setRemove_time((int)(Calendar.getInstance().getTimeInMillis() / 1000));
            // Sends an empty list rather than null when there is no adapter.
            updateRemoveTicketRequest.setRemove_terminals(adapter != null ? adapter.getNeedRemoveTerminalsID() : new ArrayList<Integer>());

            // getLocation returns null while the address text is empty. The calls below get the
            // same cached Place back.
            if (fillLocationInfoFragment.getLocation() == null){
                ToastUtil.showShortToast(getActivity(), "请填写地址信息");
            }else{
                updateRemoveTicketRequest.setLatitude(fillLocationInfoFragment.getLocation().getLatitude());
                updateRemoveTicketRequest.setLongitude(fillLocationInfoFragment.getLocation().getLongitude());
                updateRemoveTicketRequest.setRemove_address(fillLocationInfoFragment.getLocation().getAddress());

                // A non-empty tip describes a missing vehicle field, and the upload proceeds only
                // when the tip is empty.
                String vehicleInfoCheckTip = updateRemoveTicketRequest.getVehicle().checkRequiredTip();
                if (!Util.isNullOrEmpty(vehicleInfoCheckTip)){
                    ToastUtil.showShortToast(getActivity(), vehicleInfoCheckTip);
                }else{

                    updateRemoveTicketRequest.setRemove_terminals(adapter != null ? adapter.getNeedRemoveTerminalsID() : new ArrayList<Integer>());

                    // The ticket id selects the ticket to update and is also part of the cache
                    // key.
                    if (ticketDetail != null && ticketDetail.getTicket() != null) {

                        showProgressDialog("正在上传数据...");
                        TicketService.uploadRemoveInfo(getActivity(), ticketDetail.getTicket().getId(), updateRemoveTicketRequest, new OnRequestCompletedListener<ResponseBase>() {
                            @Override
                            public void completed(ResponseBase responseBase) {
                                dismissProgressDialog();
                                // A null response is shown as a network error. A nonzero code
                                // shows the server's message and leaves the cached data in place.
                                if (responseBase == null) {
                                    ToastUtil.showShortToast(getActivity(), "网络错误");
                                } else if (responseBase.getCode() != 0) {
                                    ToastUtil.showShortToast(getActivity(), responseBase.getMsg());
                                } else {
                                    // The cache is cleared before finishing, so the pause caused
                                    // by finish finds cacheDeleted set and writes nothing back.
                                    deleteCache();
                                    getActivity().finish();
                                }
                            }
                        });

                    } else {
                        ToastUtil.showShortToast(getActivity(), "未能获取到订单ID，请退出程序重试");
                    }
                }
            }
        }
    }

    /**
     * The flag is set first, so it holds even if the removal below throws. The method removes the
     * saved vehicle info and the terminal selection for this ticket.
     */
    private void deleteCache(){
        cacheDeleted = true;
        try {
            FillVehicleInfoFragment.deleteSavedVehicleInfo(getActivity(), ticketDetail.getTicket().getId());
            if (adapter != null && adapter.getNeedRemoveTerminalsID() != null) {
                if (ticketDetail != null && ticketDetail.getTicket() != null) {
                    SharePreferenceUtil.remove(getActivity(), TAG + ticketDetail.getTicket().getId() + "needRemoveTerminalsID");
                }
            }
        }catch (Exception ex){}
    }

}
