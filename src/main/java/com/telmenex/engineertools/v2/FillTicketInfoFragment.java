/*
 * Collects installation details for one ticket: vehicle data from a child fragment, terminals
 * through a TerminalAdapter, and an address that is typed or filled in from a location broadcast.
 * On confirm it checks every field, uploads the cached photos, then uploads the install info, and
 * closes the activity on success. The draft InstallTicket is kept as JSON in shared preferences
 * under the ticket id. It is read in onCreateView, written in onPause and removed by
 * deleteSavedInstallTicketInfo. The location receiver is active between onResume and onPause, and
 * photo-upload progress arrives as event-bus Intents between onStart and onStop.
 */
package com.telmenex.engineertools.v2;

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
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.telmenex.base.BackFragment;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.customwidget.listview.NoneScrollableListView;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.adapter.TerminalAdapter;
import com.telmenex.engineertools.v2.dialog.UploadPhotoProgressDialog;
import com.telmenex.engineertools.v2.model.InstallTicket;
import com.telmenex.engineertools.v2.model.Photo;
import com.telmenex.engineertools.v2.model.TicketDetail;
import com.telmenex.mapservice.MapService;
import com.telmenex.mapservice.Place;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.HashMap;

public class FillTicketInfoFragment extends BackFragment implements View.OnClickListener {

    /**
     * The ticket is put straight into the field, not into an arguments bundle, so after the
     * fragment is recreated it comes back only from the saved state read in onCreateView.
     */
    public static FillTicketInfoFragment newInstance(TicketDetail ticketDetail) {
        FillTicketInfoFragment fragment = new FillTicketInfoFragment();
        fragment.ticketDetail = ticketDetail;
        return fragment;
    }

    public static final String TAG = FillTicketInfoFragment.class.getName();

    /**
     * The ticket being filled in, which supplies the id, type, vehicle and install locations.
     */
    public TicketDetail ticketDetail;
    /**
     * The draft being built. It stays null until it is loaded from preferences, or until onResume
     * creates an empty one.
     */
    public InstallTicket installTicket;
    private TerminalAdapter adapter;
    private FillVehicleInfoFragment fillVehicleInfoFragment;
    private Button button_create_install_confirm;
    private EditText editTextAddress;
    private UploadPhotoProgressDialog uploadPhotoProgressDialog;
    private LocationReceiver locationReceiver;

    @Override
    protected String getTitle() {
        return "信息录入";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same key that onSaveInstanceState writes the ticket under.
            ticketDetail = savedInstanceState.getParcelable(TAG + "ticketDetail");
        }
        // Any exception leaves installTicket as it was, and onResume then supplies an empty draft.
        // This includes a null ticketDetail and JSON that fails to parse.
        try {
            // The preference key is the ticket id as a decimal string, for example id 1024 gives
            // "1024".
            String installTicketString = SharePreferenceUtil.get(getActivity(), Integer.toString(ticketDetail.getTicket().getId()));
            if (!Util.isNullOrEmpty(installTicketString)) {
                Gson gson = new Gson();
                installTicket = gson.fromJson(installTicketString, InstallTicket.class);
            }
        } catch (Exception e) {
            // ignore
        }

        View view = inflater.inflate(R.layout.fragment_new_fill_ticket_info, container, false);

        // Without a ticket, the bare layout is returned with no child fragment, click listeners or
        // adapter.
        if (ticketDetail != null) {
            fillVehicleInfoFragment = FillVehicleInfoFragment.newInstance(ticketDetail.getTicket().getId(), ticketDetail.getVehicle());
            // With no child fragments yet, the vehicle fragment is added. Otherwise it replaces
            // whatever sits in the container, such as a child restored by the system, so only the
            // fresh instance held in the field is shown.
            if (Util.isNullOrEmpty(getChildFragmentManager().getFragments())) {
                getChildFragmentManager().beginTransaction()
                        .add(R.id.framelayout_fill_ticket_info_vehicle_info_container, fillVehicleInfoFragment, FillVehicleInfoFragment.TAG)
                        .commit();
            } else {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.framelayout_fill_ticket_info_vehicle_info_container, fillVehicleInfoFragment, FillVehicleInfoFragment.TAG)
                        .commit();
            }

            editTextAddress = (EditText)view.findViewById(R.id.text_fill_ticket_info_address);
            view.findViewById(R.id.linearlayout_fill_ticket_info_address).setOnClickListener(this);

            NoneScrollableListView listview_fill_ticket_info_terminals = (NoneScrollableListView)view.findViewById(R.id.listview_fill_ticket_info_terminals);
            // The adapter and the confirm button's listener are set up only when the install
            // ticket, the vehicle and its install locations are all present. Otherwise adapter
            // stays null and the confirm button does nothing.
            if (ticketDetail.getInstall_ticket() != null &&
                    ticketDetail.getVehicle() != null &&
                    ticketDetail.getVehicle().getInstall_locations() != null) {
                adapter = new TerminalAdapter(getActivity(), this, ticketDetail.getInstall_ticket().getInstall_counts(), ticketDetail.getVehicle().getInstall_locations());
                listview_fill_ticket_info_terminals.setAdapter(adapter);

                button_create_install_confirm = (Button)view.findViewById(R.id.button_create_install_confirm);
                button_create_install_confirm.setOnClickListener(this);
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Guarantees a non-null draft for the location receiver, onPause and the confirm click.
        if (installTicket == null) {
            installTicket = new InstallTicket();
        }

        if (adapter != null) {
            // Pushes terminals restored from the draft back into the list.
            adapter.setFilledTerminals(installTicket.getTerminals());
        }

        // One receiver is reused. It is registered on every resume and unregistered on every
        // pause, so the calls stay paired.
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MapService.BROADCAST_MY_LOCATION);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(locationReceiver, intentFilter);
        // The reply arrives at LocationReceiver, which fills the coordinates and address.
        MapService.requestMyLocation(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locationReceiver);

        // If adapter or ticketDetail is null, the exception is swallowed and nothing is written.
        try {
            installTicket.setTerminals(adapter.getFilledTerminals());
            Gson gson = new Gson();
            String installTicketString = gson.toJson(installTicket, InstallTicket.class);
            // Same key that onCreateView reads, so the draft survives leaving and reopening the
            // screen.
            SharePreferenceUtil.put(getActivity(), Integer.toString(ticketDetail.getTicket().getId()), installTicketString);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_create_install_confirm:
                if (installTicket == null) {
                    ToastUtil.showShortToast(getActivity(), "数据异常，请返回重试");
                    return;
                }

                // Seconds since the epoch, truncated to int.
                installTicket.setInstall_time((int) (Calendar.getInstance().getTimeInMillis() / 1000));
                // Vehicle data and terminals are copied into the draft before any check, so a
                // failed check still leaves them in the draft.
                installTicket.setVehicle(fillVehicleInfoFragment.getVehicleInfo());
                installTicket.setTerminals(adapter.getFilledTerminals());
                // The trimmed text box wins over any address the receiver stored earlier. Blank
                // text stops here.
                String address = editTextAddress.getText().toString().trim();
                if (Util.isNullOrEmpty(address)) {
                    ToastUtil.showShortToast(getActivity(), "请填写地址信息");
                    return;
                }
                installTicket.setInstall_address(address);

                // A non-empty tip from the vehicle check means a required vehicle field is
                // missing, and the tip itself is shown.
                String vehicleCheckTip = installTicket.getVehicle().checkRequiredTip();
                if (!Util.isNullOrEmpty(vehicleCheckTip)) {
                    ToastUtil.showShortToast(getActivity(), vehicleCheckTip);
                    return;
                }

                // Terminals are checked in order, and the first failing check ends the click with
                // a single toast naming the field to complete.
                for (InstallTicket.Terminal t : installTicket.getTerminals()) {
                    if (t.getId() == 0) {
                        ToastUtil.showShortToast(getActivity(), "请补全【设备号】");
                        return;
                    }
                    if (Util.isNullOrEmpty(t.getSims())) {
                        ToastUtil.showShortToast(getActivity(), "请补全【ICCID卡号】");
                        return;
                    }
                    // A terminal whose model is "K6" in any letter case needs exactly two SIMs.
                    // For example, one SIM shows the same toast as having no SIM.
                    if (!Util.isNullOrEmpty(t.getTerminalModel()) && t.getTerminalModel().toLowerCase().contentEquals("k6") && t.getSims().size() != 2) {
                        ToastUtil.showShortToast(getActivity(), "请补全【ICCID卡号】");
                        return;
                    }
                    if (t.getLocation() == 0) {
                        ToastUtil.showShortToast(getActivity(), "请补全【安装位置】");
                        return;
                    }
                }

                // Only after the adapter's own validity check passes are the photos looked at.
                if (!adapter.isTerminalsValid()) {
                    ToastUtil.showShortToast(getActivity(), "设备号和合同不匹配");
                } else {
                    // Photos cached by InstallPhotoFragment for this ticket id. Null means none
                    // were cached.
                    HashMap<String, Photo> photoHashMap = InstallPhotoFragment.getCachePhoto(getActivity(), ticketDetail.getTicket().getId());
                    if (photoHashMap == null) {
                        ToastUtil.showShortToast(getActivity(), "请先补全照片信息");
                    } else {
                        // When this check returns false, the click ends here with no further
                        // action in this method.
                        boolean isSuccess = InstallPhotoFragment.checkPhoto(getActivity(), photoHashMap, installTicket, ticketDetail.getTicket().getId());
                        if (isSuccess) {
                            if (uploadPhotoProgressDialog == null) {
                                uploadPhotoProgressDialog = new UploadPhotoProgressDialog(getActivity());
                            }
                            uploadPhotoProgressDialog.show();
                            // Upload is two stages: photos first, then the install info, but only
                            // after the photo stage reports error code 0.
                            TicketService.uploadPhotos(getActivity(), ticketDetail.getTicket().getId(), ticketDetail.getTicket().getType(), photoHashMap, TAG, new TicketService.OnUploadPhotoResultListener() {
                                @Override
                                public void onResult(int errorCode, String message) {
                                    // Closes both the base progress dialog and the photo dialog
                                    // before either reporting an error or moving on.
                                    dismissProgressDialog();
                                    if (uploadPhotoProgressDialog != null) {
                                        uploadPhotoProgressDialog.dismiss();
                                        // Clearing the field makes late progress events get
                                        // ignored, and the next upload builds a new dialog.
                                        uploadPhotoProgressDialog = null;
                                    }
                                    if (errorCode != 0) {
                                        ToastUtil.showShortToast(getActivity(), message);
                                    } else {
                                        showProgressDialog("正在上传数据...");
                                        TicketService.uploadInstallInfo(getActivity(), ticketDetail.getTicket().getId(), installTicket, new TicketService.OnUploadInstallCompleted() {
                                            @Override
                                            public void completed(int errorCode, String message) {
                                                dismissProgressDialog();
                                                if (errorCode != 0) {
                                                    ToastUtil.showShortToast(getActivity(), message);
                                                } else {
                                                    ToastUtil.showShortToast(getActivity(), "信息上传成功");
                                                    // Success closes the whole activity, not only this
                                                    // fragment.
                                                    getActivity().finish();
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }
                break;
            case R.id.linearlayout_fill_ticket_info_address:
                // The receiver is registered while the fragment is resumed, so the reply refills
                // the address box.
                MapService.requestMyLocation(getActivity());
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The draft is saved only once one exists, and it is refreshed from the terminal list
            // and the vehicle fragment first.
            if (installTicket != null) {
                // No adapter is built for a ticket without install info or install locations.
                if (adapter != null) {
                    installTicket.setTerminals(adapter.getFilledTerminals());
                }
                installTicket.setVehicle(fillVehicleInfoFragment.getVehicleInfo());
                outState.putParcelable(TAG + "installTicket", installTicket);
            }
            if (ticketDetail != null) {
                outState.putParcelable(TAG + "ticketDetail", ticketDetail);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard is needed because EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops progress events once the fragment is no longer visible.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for every posted Intent, so the action is filtered
     * before touching the dialog.
     */
    public void onEventMainThread(Intent intent) {
        if (intent.getAction() == "upload_photo_progress") {
            if (uploadPhotoProgressDialog != null) {
                // Each count defaults to -1 when its extra is missing, and the values are passed
                // on to the dialog as they are.
                int count_success = intent.getIntExtra("success", -1);
                int count_fail = intent.getIntExtra("fail", -1);
                int total = intent.getIntExtra("total", -1);
                uploadPhotoProgressDialog.updateProgress(count_success, count_fail, total);
            }
        }
    }

    /**
     * Removes the draft stored under the same key that onPause writes, for example ticket 1024
     * removes "1024".
     */
    public static void deleteSavedInstallTicketInfo(Context context, int ticketID) {
        SharePreferenceUtil.remove(context, Integer.toString(ticketID));
    }

    /**
     * Receives location broadcasts requested from onResume and from the address row.
     */
    private class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == MapService.BROADCAST_MY_LOCATION) {
                Place place = intent.getParcelableExtra(MapService.EXTRA_PLACE);
                // A broadcast without a place is ignored. Otherwise the draft gets the coordinates
                // and address, and the text box is updated so the confirm check sees that address.
                if (place != null) {
                    installTicket.setLatitude(place.getLatitude());
                    installTicket.setLongitude(place.getLongitude());
                    installTicket.setInstall_address(place.getAddress());
                    if (editTextAddress != null) {
                        editTextAddress.setText(place.getAddress());
                    }
                    ToastUtil.showShortToast(getActivity(), "已定位");
                }
            }
        }
    }
}
