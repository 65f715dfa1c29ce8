/*
 * Builds the repair-ticket form for one ticket. It lists the ticket's terminals, and tapping one
 * opens a dialog of repair types. Some types are cached per terminal in shared preferences under
 * the ticket id; others hand off to RepairTicketPhotoActivity. The address comes from a location
 * broadcast or from typed text. Submitting checks the cached repairs, photos and vehicle fields,
 * then uploads the photos, and sends repairTicket only after the photo upload reports code 0. The
 * fields currentClickTerminal and repairTicket carry state between the two dialogs' callbacks and
 * are saved across recreation.
 */
package com.telmenex.engineertools.v2;

import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.telmenex.base.BackFragment;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.customwidget.listview.NoneScrollableListView;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.adapter.RepairTerminalAdapter;
import com.telmenex.engineertools.v2.dialog.UploadPhotoProgressDialog;
import com.telmenex.engineertools.v2.model.Photo;
import com.telmenex.engineertools.v2.model.RepairTicket;
import com.telmenex.engineertools.v2.model.TicketDetail;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.MapService;
import com.telmenex.mapservice.Place;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class FillRepairTicketFragment extends BackFragment implements AdapterView.OnItemClickListener{

    public static final String TAG = FillRepairTicketFragment.class.getName();

    /**
     * The array index is the list position that the type switch below dispatches on, and for
     * positions 2, 4 and 5 it also sets the stored repair type (position + 1). Reordering entries
     * changes both, so keep it in step with the switch.
     */
    public static final String[] REPAIR_TYPE = new String[]{"换设备", "只换SIM卡","换SD卡", "设备和SIM卡都换", "更换GNSS天线", "更换GSM天线", "更换安装位置", "删除此设备的维护信息"};

    /**
     * Set only by newInstance or restored state, and read by onCreateView and initView, so it must
     * be non-null before the view is created.
     */
    private TicketDetail ticketDetail;
    /**
     * Holds the address, coordinates, vehicle info and repair list that toUpload finally sends.
     */
    private RepairTicket repairTicket;
    private RepairTerminalAdapter adapter;

    /**
     * Built in code rather than inflated, and reused as the content view of the single repair-type
     * dialog.
     */
    private ListView lvRepairTypes;
    private AlertDialog dialog;

    /**
     * Maps each terminal id to its cached Repair. It is reloaded from shared preferences on every
     * resume and submit rather than kept as the source of truth.
     */
    private HashMap<Integer, RepairTicket.Repair> repairMap;

    @ViewById(R.id.fragment_v2_fill_repair_ticket_et_address)
    EditText etAddress;
    @ViewById(R.id.fragment_v2_fill_repair_ticket_nslv_terminals)
    NoneScrollableListView nslvRepairTerminals;

    /**
     * Written by the terminal click and read by the repair-type click, which runs later in the
     * dialog. It is saved in the instance state so a pending choice survives recreation.
     */
    private TicketDetail.RepairTicket.Terminal currentClickTerminal;
    private UploadPhotoProgressDialog uploadPhotoProgressDialog;

    private TheReceiver receiver;

    /**
     * Returns the generated FillRepairTicketFragment_ subclass and sets the field directly rather
     * than through arguments, so after recreation ticketDetail comes back only through
     * onSaveInstanceState.
     */
    public static FillRepairTicketFragment newInstance(TicketDetail ticketDetail){
        FillRepairTicketFragment fillRepairTicketFragment = new FillRepairTicketFragment_();
        fillRepairTicketFragment.ticketDetail = ticketDetail;
        return fillRepairTicketFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 从saveInstanceState中恢复状态
        if (savedInstanceState != null)
        {
            ticketDetail = savedInstanceState.getParcelable("ticketDetail");
            currentClickTerminal = savedInstanceState.getParcelable("currentClickTerminal");
            // The restored ticket keeps any address and coordinates already received, so a new
            // ticket is made only when nothing was saved.
            repairTicket = savedInstanceState.getParcelable("repairTicket");
        }

        if (repairTicket == null) {
            repairTicket = new RepairTicket();
            // Stores the time in whole seconds, e.g. 12345 ms becomes 12.
            repairTicket.setRepair_time(System.currentTimeMillis() / 1000);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("ticketDetail", ticketDetail);
        outState.putParcelable("currentClickTerminal", currentClickTerminal);
        outState.putParcelable("repairTicket", repairTicket);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_v2_fill_repair_ticket, container, false);

        // After recreation, or on return from the back stack, the child FragmentManager still holds
        // FillVehicleInfoFragment. It is added only when no fragment with its TAG exists, so a
        // second copy is never stacked in the container.
        if (getChildFragmentManager().findFragmentByTag(FillVehicleInfoFragment.TAG) == null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_v2_fill_repair_ticket_fl_vehicle_container,
                            FillVehicleInfoFragment.newInstance(ticketDetail.getTicket().getId(), ticketDetail.getVehicle()),
                            FillVehicleInfoFragment.TAG)
                    .commit();
        }

        // A new ListView is made per view creation. The repairTypeClickListener field is already
        // set by its initializer when the fragment is constructed, so the listener is never null
        // here.
        lvRepairTypes = new ListView(getActivity());
        lvRepairTypes.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, REPAIR_TYPE));
        lvRepairTypes.setOnItemClickListener(repairTypeClickListener);

        return view;
    }

    @Override
    protected String getTitle() {
        return "更改信息";
    }

    @AfterViews
    void initView() {
        // Terminal positions in this adapter are the same indices onItemClick uses on
        // getTerminals().
        adapter = new RepairTerminalAdapter(getActivity(), true, ticketDetail.getRepair_ticket().getTerminals());
        nslvRepairTerminals.setAdapter(adapter);

        nslvRepairTerminals.setOnItemClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering a subscriber that is already registered makes EventBus throw, so
        // registration is guarded; onStop unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered here and unregistered in onPause. The location request's
        // reply arrives as a local broadcast handled by TheReceiver.
        if (receiver == null) {
            receiver = new TheReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(MapService.BROADCAST_MY_LOCATION);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        MapService.requestMyLocation(getActivity());

        // Reloading on every resume shows repair types written to the cache by this screen's
        // dialog, or by another screen while it was in front.
        repairMap = FillRepairTypeFragment.getCacheRepair(getActivity(), ticketDetail.getTicket().getId());
        adapter.setRepairMap(repairMap);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, ticketDetail.getRepair_ticket().getTerminals().get(position).toString());
        // Remembers the terminal before opening the dialog, because the type listener only
        // receives the type's position.
        currentClickTerminal = ticketDetail.getRepair_ticket().getTerminals().get(position);
        // The dialog is created once and reused, because lvRepairTypes can belong to only one
        // dialog.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getActivity())
                    .setView(lvRepairTypes)
                    .setTitle("选择维修类型")
                    .create();
        }
        dialog.show();
    }

    private AdapterView.OnItemClickListener repairTypeClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.i(TAG, "position = " + position);
            dialog.dismiss();
            switch (position)
            {
                case 0: // 换设备
                case 1: // 只换SIM卡
                case 3: // 设备和SIM卡都换
                case 6: // 更换安装位置
                    // These types pass the position and terminal on to the activity and write
                    // nothing to the cache here.
                    RepairTicketPhotoActivity.startRepairTypeActivity(getActivity(), position, currentClickTerminal, ticketDetail);
                    break;
                case 2: // 换SD卡
                case 4: // 更换GNSS天线
                case 5: // 更换GSM天线
                    //保存类型，并跳转到照片页面
                    Gson gson = new Gson();
                    // Read, modify, write: entries for other terminals are kept, and choosing a
                    // type again for the same terminal only overwrites its repair_type.
                    HashMap<Integer, RepairTicket.Repair> repairMap = FillRepairTypeFragment.getCacheRepair(getActivity(), ticketDetail.getTicket().getId());
                    if (repairMap == null) {
                        repairMap = new HashMap<>();
                    }
                    if (!repairMap.containsKey(currentClickTerminal.getId())) {
                        RepairTicket.Repair repair = new RepairTicket.Repair();
                        repair.setTerminal_id(currentClickTerminal.getId());
                        repairMap.put(currentClickTerminal.getId(), repair);
                    }
                    // Stores position + 1, e.g. GNSS antenna at position 4 is saved as type 5.
                    repairMap.get(currentClickTerminal.getId()).setRepair_type(position+1);
                    String repairsJson = gson.toJson(repairMap);
                    // The cache key is "repairs" followed by the ticket id, the same key the
                    // cached map is read back from, so repairs stay separate per ticket.
                    SharePreferenceUtil.put(getActivity(), "repairs" + ticketDetail.getTicket().getId(), repairsJson);

                    RepairTicketPhotoActivity.startRepairPhotoActivity(getActivity(), ticketDetail, currentClickTerminal.getNumber(), currentClickTerminal.getId());
                    break;

                case 7: //删除此设备维护信息
                    gson = new Gson();
                    repairMap = FillRepairTypeFragment.getCacheRepair(getActivity(), ticketDetail.getTicket().getId());
                    if (repairMap == null) {
                        repairMap = new HashMap<>();
                    }
                    // 删除维修记录
                    repairMap.remove(currentClickTerminal.getId());
                    repairsJson = gson.toJson(repairMap);
                    SharePreferenceUtil.put(getActivity(), "repairs" + ticketDetail.getTicket().getId(), repairsJson);
                    adapter.setRepairMap(repairMap);
                    adapter.notifyDataSetChanged();
                    // 删除照片
                    HashMap<String, Photo> photoMap = RepairPhotoFragment.getCachePhoto(getActivity(), ticketDetail.getTicket().getId());
                    if (photoMap != null) {
                        Set<String> needDeleteKeys = new HashSet<String>();
                        for (String key : photoMap.keySet()) {
                            // Matching on "_" + id + "_" avoids prefix clashes, e.g. id 12 matches
                            // "a_12_b" but not "a_123_b".
                            if (key.contains("_" + currentClickTerminal.getId() + "_")) {
                                needDeleteKeys.add(key);
                            }
                        }
                        // Keys are gathered first and removed in a second loop, because removing
                        // from a HashMap while iterating its keySet throws
                        // ConcurrentModificationException.
                        for (String needDeleteKey : needDeleteKeys) {
                            photoMap.remove(needDeleteKey);
                        }
                        repairsJson = gson.toJson(photoMap);
                        // Photos are cached under a separate key, "photo.repair." plus the ticket
                        // id.
                        SharePreferenceUtil.put(getActivity(), "photo.repair." + ticketDetail.getTicket().getId(), repairsJson);
                    }
                // Case 7 runs on into default, which only breaks.
                default:
                    break;
            }
        }
    };

    /**
     * 提交按钮点击事件
     */
    @Click(R.id.fragment_v2_fill_repair_ticket_tv_submit)
    void toUpload() {
        try {
            Log.i(TAG, "start to upload repair info");
            // Typed text is used only when repairTicket has no address yet. Once a location
            // broadcast has set one, it is sent instead of the field's contents. Text is trimmed,
            // so an all-space entry counts as empty.
            if (Util.isNullOrEmpty(repairTicket.getRepair_address())) {
                String address = etAddress.getText().toString().trim();
                if (Util.isNullOrEmpty(address)) {
                    ToastUtil.showShortToast(getActivity(), "请填写地址信息");
                    return;
                } else {
                    repairTicket.setRepair_address(address);
                }
            }

            repairMap = FillRepairTypeFragment.getCacheRepair(getActivity(), ticketDetail.getTicket().getId());
            HashMap<String, Photo> photoMap = RepairPhotoFragment.getCachePhoto(getActivity(), ticketDetail.getTicket().getId());
            // Both caches must hold at least one entry before anything is validated or sent.
            if (repairMap == null || repairMap.isEmpty()) {
                dismissProgressDialog();
                ToastUtil.showShortToast(getActivity(), "维修信息为空");
                return;
            }

            if (photoMap == null || photoMap.isEmpty()) {
                dismissProgressDialog();
                ToastUtil.showShortToast(getActivity(), "维修照片为空");
                return;
            }

            Log.d(TAG, repairMap.toString());
            Log.d(TAG, photoMap.toString());

            // 检验车辆信息必填项
            FillVehicleInfoFragment fillVehicleInfoFragment = (FillVehicleInfoFragment) getChildFragmentManager().findFragmentByTag(FillVehicleInfoFragment.TAG);
            // checkRequiredTip returns null when every required vehicle field is filled, otherwise
            // the message to show.
            if (fillVehicleInfoFragment.getVehicleInfo().checkRequiredTip() != null) {
                ToastUtil.showShortToast(getActivity(), fillVehicleInfoFragment.getVehicleInfo().checkRequiredTip());
                dismissProgressDialog();
                return;
            }

            repairTicket.setVehicle(fillVehicleInfoFragment.getVehicleInfo());

            // The list is cleared and rebuilt from the cache on every submit, so pressing submit
            // twice does not duplicate repairs.
            repairTicket.getRepair_list().clear();
            for (Map.Entry<Integer, RepairTicket.Repair> integerRepairEntry : repairMap.entrySet()) {
                repairTicket.getRepair_list().add(integerRepairEntry.getValue());
            }

            // 检验照片
            boolean checkPhoto = RepairPhotoFragment.checkPhoto(getActivity(), photoMap, repairTicket);
            // A false result stops the submit before any upload dialog is shown.
            if (!checkPhoto) {
                dismissProgressDialog();
                return;
            }

            // Created once and reused. onEventMainThread updates its counts while the photos
            // upload.
            if (uploadPhotoProgressDialog == null) {
                uploadPhotoProgressDialog = new UploadPhotoProgressDialog(getActivity());
            }
            uploadPhotoProgressDialog.show();

            // 上传照片
            TicketService.uploadPhotos(getActivity(), ticketDetail.getTicket().getId(), ticketDetail.getTicket().getType(), photoMap, TAG, new TicketService.OnUploadPhotoResultListener() {
                @Override
                public void onResult(int code, String msg) {
                    if (uploadPhotoProgressDialog != null) {
                        uploadPhotoProgressDialog.dismiss();
                    }
                    ToastUtil.showShortToast(getActivity(), msg);
                    if (code == 0) {
                        // 照片上传成功，开始上传维修工单
                        showProgressDialog("正在上传数据...");
                        TicketService.uploadRepairTicket(getActivity(), ticketDetail.getTicket().getId(), repairTicket, TAG, new TicketService.OnUploadRepairTicketResultListener() {
                            @Override
                            public void onResult(int code, String msg) {
                                dismissProgressDialog();
                                ToastUtil.showShortToast(getActivity(), msg);

                                // 上传成功，关闭当前界面
                                if (code == 0) {
                                    // The screen closes only when the ticket upload reports code
                                    // 0. On other codes the form stays open to be submitted again.
                                    getActivity().finish();
                                }
                            }
                        });
                    } else {
                        dismissProgressDialog();
                    }
                }
            });

        } catch (Exception e) {
            // An exception thrown while validating or starting the upload is logged, closes the
            // progress dialog and shows a parse-error toast.
            e.printStackTrace();
            dismissProgressDialog();
            ToastUtil.showShortToast(getActivity(), "数据解析出错");
        }
    }

    /**
     * Called by EventBus on the main thread for each posted Intent. Missing success, fail or total
     * extras are passed on as -1.
     */
    public void onEventMainThread(Intent intent) {
        if (intent.getAction() == "upload_photo_progress" && uploadPhotoProgressDialog != null) {
            int success = intent.getIntExtra("success", -1);
            int fail = intent.getIntExtra("fail", -1);
            int total = intent.getIntExtra("total", -1);
            uploadPhotoProgressDialog.updateProgress(success, fail, total);
        }
    }

    /**
     * Each location broadcast overwrites the address and coordinates and writes the address into
     * etAddress, so a later fix replaces text the user typed.
     */
    private class TheReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case MapService.BROADCAST_MY_LOCATION:
                    Place place = intent.getParcelableExtra(MapService.EXTRA_PLACE);
                    Log.i(TAG, "receive my location: " + place.toString());
                    repairTicket.setRepair_address(place.getAddress());
                    repairTicket.setLatitude(place.getLatitude());
                    repairTicket.setLongitude(place.getLongitude());
                    etAddress.setText(repairTicket.getRepair_address());
                    break;
            }
        }
    }
}
