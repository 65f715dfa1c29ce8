/*
 * Lets a technician photograph up to three repair positions for one terminal of a ticket, storing
 * each shot in photoMaps under a key of the form "ticketId_terminalId_position". A tap on an image
 * view saves that view's key in currentIVid, builds tempPhoto and starts the camera with an output
 * file in the application's picture cache. On a RESULT_OK callback tempPhoto is put in the map,
 * and onResume redraws the thumbnails from it. The map is kept in the saved-state bundle, and on
 * each pause it is also written as JSON to shared preferences keyed by ticket id, which onCreate
 * reads back on a fresh start. Static helpers let other code read or remove that cached map and
 * check that every terminal of a repair ticket has a photo.
 */
package com.telmenex.engineertools.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmenex.base.BackFragment;
import com.telmenex.constant.BitmapUtil;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.TheApplication;
import com.telmenex.engineertools.v2.model.Photo;
import com.telmenex.engineertools.v2.model.RepairTicket;
import com.telmenex.engineertools.v2.model.TicketDetail;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.base.NavigationBar;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_v2_repair_photo)
public class RepairPhotoFragment extends BackFragment implements View.OnClickListener {

    public static final String TAG = RepairPhotoFragment.class.getName();
    /**
     * The ticket id is appended, e.g. ticket 57 gives "photo.repair.57", so one entry holds the
     * map for all terminals of that ticket.
     */
    public static final String PREFIX_PHOTO_CACHE_KEY = "photo.repair.";
    private TicketDetail ticketDetail;
    private String terminalName;
    private int terminalId;
    /**
     * May also hold entries for other terminals of the same ticket, loaded from the cache;
     * onResume ignores them and onPause writes them back unchanged.
     */
    private HashMap<String, Photo> photoMaps = new HashMap<>();

    @ViewById(R.id.fragment_v2_repair_photo_iv_1)
    ImageView ivPhoto1;

    @ViewById(R.id.fragment_v2_repair_photo_iv_2)
    ImageView ivPhoto2;

    @ViewById(R.id.fragment_v2_repair_photo_iv_3)
    ImageView ivPhoto3;

    @ViewById(R.id.fragment_v2_repair_photo_tv_terminal_name)
    TextView tvTerminalName;

    /**
     * Key of the view last tapped, used as the map key when the camera result arrives.
     */
    private String currentIVid;
    /**
     * Saved with currentIVid in onSaveInstanceState, so the camera result can still be matched if
     * the fragment is recreated while the camera is open.
     */
    private Photo tempPhoto;//当前正在拍摄的照片的信息
    private int picWidth;
    private int picHeight;
    /**
     * Each position number is both the key suffix and the request code passed to
     * startActivityForResult.
     */
    private static final int PIC_TYPE_LOCATION1 = 1;
    private static final int PIC_TYPE_LOCATION2 = 2;
    private static final int PIC_TYPE_LOCATION3 = 3;


    // 静态工厂方法
    public static RepairPhotoFragment newInstance(TicketDetail ticketDetail, String terminalName, int terminalId) {
        // Instantiates the generated subclass so the @ViewById fields and @AfterViews method are
        // wired; the arguments are plain fields, which is why onCreate and onSaveInstanceState
        // carry them through the bundle.
        RepairPhotoFragment fragment = new RepairPhotoFragment_();
        fragment.ticketDetail = ticketDetail;
        fragment.terminalName = terminalName;
        fragment.terminalId = terminalId;
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a first start ticketDetail must already have been set by newInstance, because its
        // ticket id forms the cache key.
        if(savedInstanceState != null){
            ticketDetail = savedInstanceState.getParcelable("ticketDetail");
            terminalName = savedInstanceState.getString("terminalName");
            terminalId = savedInstanceState.getInt("terminalId");

            HashMap<String, Photo> rePhotoMaps = (HashMap<String, Photo>) savedInstanceState.getSerializable("photoMaps");
            if(rePhotoMaps != null && !rePhotoMaps.isEmpty()){
                photoMaps.putAll(rePhotoMaps);
            }
            tempPhoto = savedInstanceState.getParcelable("tempPhoto");
            currentIVid = savedInstanceState.getString("currentIVid");
        }else{
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, Photo>>() {
            }.getType();

            HashMap<String, Photo> cachePhotoMaps = gson.fromJson(SharePreferenceUtil.get(
                    getActivity(), PREFIX_PHOTO_CACHE_KEY + ticketDetail.getTicket().getId()), type);
            // A cached map replaces the current one only when it is non-empty; otherwise the map
            // stays empty.
            if(cachePhotoMaps != null && !cachePhotoMaps.isEmpty()){
                photoMaps.clear();
                photoMaps.putAll(cachePhotoMaps);
            }
            Log.d(TAG, photoMaps.toString());
        }

        // Square thumbnail side: screen width minus 26 dp of margins, split three ways; e.g. 1080
        // px at density 3 gives (1080 - 78) / 3 = 334 px.
        picWidth = (SystemUtil.getScreenWidth(getActivity()) - SystemUtil.dip2px(getActivity(), 26)) / 3;
        picHeight = picWidth;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("ticketDetail", ticketDetail);
        outState.putString("terminalName", terminalName);
        outState.putInt("terminalId", terminalId);
        outState.putSerializable("photoMaps", photoMaps);
        outState.putParcelable("tempPhoto", tempPhoto);
        outState.putString("currentIVid", currentIVid);
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        navigationBar.setTitleText("照片录入");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The whole map is saved on every pause, so photos persist across leaving the screen until
        // removeCachePhoto deletes the entry.
        Gson gson = new Gson();
        String str = gson.toJson(photoMaps);
        SharePreferenceUtil.put(getActivity(), PREFIX_PHOTO_CACHE_KEY + ticketDetail.getTicket().getId(), str);
    }

    @AfterViews
    void initView() {
        tvTerminalName.setText(terminalName);

        int ticketId = ticketDetail.getTicket().getId();
        // Each tag is the map key for its position, e.g. ticket 57 and terminal 9 give "57_9_1";
        // onClick reads it back.
        ivPhoto1.setTag(ticketId + "_" + terminalId + "_" + PIC_TYPE_LOCATION1);
        ivPhoto2.setTag(ticketId + "_" + terminalId + "_" + PIC_TYPE_LOCATION2);
        ivPhoto3.setTag(ticketId + "_" + terminalId + "_" + PIC_TYPE_LOCATION3);

        ivPhoto1.setOnClickListener(this);
        ivPhoto2.setOnClickListener(this);
        ivPhoto3.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // onActivityResult runs before onResume when the camera returns, so a newly taken photo is
        // already in the map here; each thumbnail is decoded from the stored file path at picWidth
        // by picHeight.
        if (!photoMaps.isEmpty()) {
            for (Map.Entry<String, Photo> entry : photoMaps.entrySet()) {
                if (entry.getKey().equals(ticketDetail.getTicket().getId() + "_" + terminalId + "_" + PIC_TYPE_LOCATION1)) {
                    ivPhoto1.setImageBitmap(BitmapUtil.getThumbBitmap(entry.getValue().getUrl(), picWidth, picHeight));
                } else if (entry.getKey().equals(ticketDetail.getTicket().getId() + "_" + terminalId + "_" + PIC_TYPE_LOCATION2)) {
                    ivPhoto2.setImageBitmap(BitmapUtil.getThumbBitmap(entry.getValue().getUrl(), picWidth, picHeight));
                } else if (entry.getKey().equals(ticketDetail.getTicket().getId() + "_" + terminalId + "_" + PIC_TYPE_LOCATION3)) {
                    ivPhoto3.setImageBitmap(BitmapUtil.getThumbBitmap(entry.getValue().getUrl(), picWidth, picHeight));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A new Photo is built on every tap, replacing any capture that never returned.
        currentIVid = v.getTag().toString();
        tempPhoto = new Photo();
        if (photoMaps.containsKey(currentIVid)) {//如果覆盖原有照片，则不更改数据库的id
            tempPhoto.setId(photoMaps.get(currentIVid).getId());
        }

        // The second-resolution timestamp makes a retake write a new file instead of overwriting
        // the earlier one, unless both shots fall in the same second.
        String picFileName = ticketDetail.getVehicle_owner().getName() + "_" + ticketDetail.getTicket().getId() + "_" + Util.formatDate(System.currentTimeMillis(), "yyyyMMddHHmmss") + ".jpg";
        File picFile = new File(((TheApplication) (getActivity()).getApplication()).getPicCache(), picFileName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to this file; the Photo keeps only its path, not any
        // data returned in the result intent.
        Uri picFileUri = Uri.fromFile(picFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, picFileUri);

        tempPhoto.setTicketid(ticketDetail.getTicket().getId());
        tempPhoto.setUrl(picFileUri.getPath());
        //获取图片
        switch (v.getId()) {
            case R.id.fragment_v2_repair_photo_iv_1:
                tempPhoto.setType(Photo.TYPE.REPAIR1);
                this.startActivityForResult(intent, PIC_TYPE_LOCATION1);
                break;
            case R.id.fragment_v2_repair_photo_iv_2:
                tempPhoto.setType(Photo.TYPE.REPAIR2);
                this.startActivityForResult(intent, PIC_TYPE_LOCATION2);
                break;
            case R.id.fragment_v2_repair_photo_iv_3:
                tempPhoto.setType(Photo.TYPE.REPAIR3);
                this.startActivityForResult(intent, PIC_TYPE_LOCATION3);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked; currentIVid decides the slot. A cancelled capture leaves the
        // map and any earlier photo in that slot unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (tempPhoto == null) {
                Toast.makeText(getActivity(), "未能生成文件，请重试", Toast.LENGTH_SHORT).show();
            } else {
                photoMaps.put(currentIVid, tempPhoto);
            }
        }
    }


    @Click(R.id.activity_body_container_btn_save)
    void savePhoto() {
        Log.i(TAG, "repair ticket save photo: " + terminalName);
        Log.d(TAG, photoMaps.toString());
        int ticketId = ticketDetail.getTicket().getId();
        // One photo at any of this terminal's three positions is enough to finish; not all three
        // are required.
        if (photoMaps.containsKey(ticketId + "_" + terminalId + "_" + PIC_TYPE_LOCATION1) ||
                photoMaps.containsKey(ticketId + "_" + terminalId + "_" + PIC_TYPE_LOCATION2) ||
                photoMaps.containsKey(ticketId + "_" + terminalId + "_" + PIC_TYPE_LOCATION3)) {
            getActivity().finish();
        } else {
            ToastUtil.showShortToast(getActivity(), "请拍照");
        }
    }

    /**
     * Returns the whole ticket's map as written by onPause, covering every terminal.
     */
    public static HashMap<String, Photo> getCachePhoto(Context context, int ticketId) {
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, Photo>>() {
        }.getType();

        return gson.fromJson(SharePreferenceUtil.get(
                context, PREFIX_PHOTO_CACHE_KEY + ticketId), type);
    }

    public static void removeCachePhoto(Context context, int ticketId) {
        SharePreferenceUtil.remove(
                context, PREFIX_PHOTO_CACHE_KEY + ticketId);
    }

    /**
     * For each repair, looks for any key containing "_terminalId_", e.g. terminal 9 matches
     * "57_9_1"; the first terminal without a match gets a toast and false is returned, and an
     * empty repair list gives true.
     */
    public static boolean checkPhoto(Context context, HashMap<String, Photo> photoMaps, RepairTicket repairTicket) {
        for (RepairTicket.Repair repair : repairTicket.getRepair_list()) {
            boolean hasPhoto = false;
            for (String key : photoMaps.keySet()) {
                // keys are "ticketId_terminalId_position"
                if (key.contains("_" + repair.getTerminal_id() + "_")) {
                    hasPhoto = true;
                    break;
                }
            }

            if (!hasPhoto) {
                ToastUtil.showShortToast(context, "设备" + repair.getTerminal_id() + "没有照片");
                return false;
            }
        }

        return true;
    }

}
