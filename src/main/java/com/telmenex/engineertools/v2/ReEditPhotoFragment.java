/*
 * Lets the user photograph one terminal of a ticket in three slots (terminal ID, install location,
 * wiring) and keeps the shots in a map keyed "ticketId_terminalId_type". onCreate fills the map
 * from saved state or from a per-ticket JSON cache in SharedPreferences. A click on a slot builds
 * a pending Photo and its target file and launches the camera, and onActivityResult stores that
 * Photo in the map. onResume draws the thumbnails, and onPause writes the whole map back to the
 * cache. savePhoto accepts only when the required keys exist, and the static helpers let other
 * code read, delete and validate a ticket's cached map.
 */
package com.telmenex.engineertools.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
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
import com.telmenex.engineertools.v2.model.TicketDetail;
import com.telmenex.engineertools.v2.model.TicketType;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.base.NavigationBar;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_v2_reedit_photo)
public class ReEditPhotoFragment extends BackFragment implements View.OnClickListener{
    public static final String TAG = ReEditPhotoFragment.class.getName();
    /**
     * The preference key is this prefix plus the ticket id, such as "photo.reedit.42". onCreate,
     * onPause, getCachePhoto and removeCachePhoto all build it the same way, so changing it stops
     * earlier caches from being found.
     */
    public static final String PREFIX_PHOTO_CACHE_KEY = "photo.reedit.";

    /**
     * Each of these values is both the startActivityForResult request code and the last segment of
     * a photoMaps key. onActivityResult ignores requestCode and relies on currentIVid instead.
     */
    private static final int PIC_TYPE_TERMINAL = 1; // 终端ID
    private static final int PIC_TYPE_POSITION = 2; // 安装位置
    private static final int PIC_TYPE_WIRING = 3; // 接线安装图

    private TicketDetail ticketDetail;
    private String terminalName;
    private int terminalId;

    /**
     * Square thumbnail side in pixels, computed once in onCreate.
     */
    private int picWidth, picHeight;

    @ViewById(R.id.fragment_v2_reedit_photo_tv_terminal)
    TextView tvTerminal;

    @ViewById(R.id.fragment_v2_reedit_photo_iv_terminal)
    ImageView ivTerminal;

    @ViewById(R.id.fragment_v2_reedit_photo_iv_position)
    ImageView ivPosition;

    @ViewById(R.id.fragment_v2_reedit_photo_iv_wiring)
    ImageView ivWiring;

    @ViewById(R.id.fragment_v2_reedit_photo_save)
    TextView tvSave;

    /**
     * Holds the pending capture between onClick and onActivityResult. onSaveInstanceState saves
     * both values, so they survive a recreation while the camera is in front.
     */
    private Photo tempPhoto;
    private String currentIVid;
    /**
     * Because the cache is per ticket, not per terminal, this map can also hold other terminals'
     * entries. Those entries are carried along and written back unchanged.
     */
    private HashMap<String, Photo> photoMaps = new HashMap<>();

    public static ReEditPhotoFragment newInstance(TicketDetail ticketDetail, String terminalName, int terminalId){
        ReEditPhotoFragment fragment = new ReEditPhotoFragment_();
        fragment.ticketDetail = ticketDetail;
        fragment.terminalName = terminalName;
        fragment.terminalId = terminalId;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start needs a non-null ticketDetail here, because its ticket id forms the cache
        // key.
        if (savedInstanceState != null) {
            // 系统在后台回收，再一次拉起的情况下
            this.ticketDetail = savedInstanceState.getParcelable("ticketDetail");
            this.terminalName = savedInstanceState.getString("terminalName");
            this.terminalId = savedInstanceState.getInt("terminalId");
            HashMap<String, Photo> rePhotoMaps = (HashMap<String, Photo>)savedInstanceState.getSerializable("photoMaps");
            if (rePhotoMaps != null && !rePhotoMaps.isEmpty()) {
                this.photoMaps.putAll(rePhotoMaps);
            }
            this.tempPhoto = savedInstanceState.getParcelable("tempPhoto");
            this.currentIVid = savedInstanceState.getString("currentIVid");
        } else {
            // 从缓存中获取已选择路径
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, Photo>>(){}.getType();
            // Gson returns null for null input, so a missing cache leaves the map empty.
            HashMap<String, Photo> cachePhotoMaps = gson.fromJson(SharePreferenceUtil.get(getActivity(), PREFIX_PHOTO_CACHE_KEY + ticketDetail.getTicket().getId())
                    , type);
            if (cachePhotoMaps != null && !cachePhotoMaps.isEmpty()) {
                this.photoMaps.clear();
                this.photoMaps.putAll(cachePhotoMaps);
            }
            Log.d(TAG, photoMaps.toString());
        }

        // Three thumbnails share the screen width minus a 26dp margin. For example, with a 1080 px
        // screen and 78 px for the margin, the side is (1080-78)/3 = 334 px.
        picWidth = (SystemUtil.getScreenWidth(getActivity()) - SystemUtil.dip2px(getActivity(), 26)) / 3;
        picHeight = picWidth;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("ticketDetail", this.ticketDetail);
        outState.putString("terminalName", this.terminalName);
        outState.putInt("terminalId", this.terminalId);
        outState.putSerializable("photoMaps", this.photoMaps);
        outState.putParcelable("tempPhoto", this.tempPhoto);
        outState.putString("currentIVid", this.currentIVid);
    }

    @AfterViews
    void initViews() {
        GradientDrawable gd = new GradientDrawable();

        // The colour is set only for install or repair tickets. Any other type gets a drawable
        // with no colour set.
        gd.setCornerRadius(12);
        if (this.ticketDetail.getTicket().getType() == TicketType.INSTALL.getIndex()) {
            gd.setColor(getResources().getColor(R.color.v2_ticket_install));
        } else if (this.ticketDetail.getTicket().getType() == TicketType.REPAIR.getIndex()) {
            gd.setColor(getResources().getColor(R.color.v2_ticket_repair));
        }

        this.tvSave.setBackgroundDrawable(gd);
        this.tvTerminal.setText(this.terminalName);
        int ticketId = ticketDetail.getTicket().getId();
        // The tag has the form "ticketId_terminalId_type", such as "42_7_1". It is the photoMaps
        // key, and savePhoto rebuilds it the same way.
        this.ivTerminal.setTag(ticketId + "_" + this.terminalId + "_" + PIC_TYPE_TERMINAL);
        this.ivPosition.setTag(ticketId + "_" + this.terminalId + "_" + PIC_TYPE_POSITION);
        this.ivWiring.setTag(ticketId + "_" + this.terminalId + "_" + PIC_TYPE_WIRING);

        this.ivTerminal.setOnClickListener(this);
        this.ivPosition.setOnClickListener(this);
        this.ivWiring.setOnClickListener(this);
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        navigationBar.setTitleText("照片录入");
    }

    @Override
    public void onClick(View v) {
        // The tag is the key string set in initViews, so the click maps straight to its photoMaps
        // slot.
        this.currentIVid = v.getTag().toString();
        tempPhoto = new Photo();
        // 设置旧的photoID
        if (this.photoMaps.containsKey(currentIVid)) {
            tempPhoto.setId(this.photoMaps.get(currentIVid).getId());
        }

        // 初始化图片路径参数
        String picFileName = ticketDetail.getVehicle_owner().getName() + "_" + ticketDetail.getTicket().getId() + "_"
                + Util.formatDate(System.currentTimeMillis(), "yyyyMMddHHmmss") + ".jpg";
        File picFile = new File(((TheApplication)getActivity().getApplication()).getPicCache(),
                picFileName);

        // 打开相机，开始拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri picFileUri = Uri.fromFile(picFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, picFileUri);

        tempPhoto.setTicketid(this.ticketDetail.getTicket().getId());
        tempPhoto.setUrl(picFileUri.getPath());
        tempPhoto.setTerminalid(terminalId);
        // The view id picks both the Photo type and the request code. The default case sets no
        // type and starts no camera.
        switch (v.getId()) {
            case R.id.fragment_v2_reedit_photo_iv_terminal:
                tempPhoto.setType(Photo.TYPE.TERMINAL_ID);
                startActivityForResult(intent, PIC_TYPE_TERMINAL);
                break;
            case R.id.fragment_v2_reedit_photo_iv_position:
                tempPhoto.setType(Photo.TYPE.INSTALL_LOCATION);
                startActivityForResult(intent, PIC_TYPE_POSITION);
                break;
            case R.id.fragment_v2_reedit_photo_iv_wiring:
                tempPhoto.setType(Photo.TYPE.WIRING);
                startActivityForResult(intent, PIC_TYPE_WIRING);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On a cancelled capture the map is left unchanged, so any earlier photo for this slot
        // stays.
        if (resultCode == Activity.RESULT_OK) {
            if (tempPhoto == null) {
                Toast.makeText(getActivity(), "未能生成文件，请重试", Toast.LENGTH_SHORT).show();
            } else {
                // Overwrites any earlier photo for this slot under the key saved in onClick.
                this.photoMaps.put(currentIVid, tempPhoto);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after every return from the camera, too. Each entry is matched against the three
        // keys of this terminal, and entries of other terminals are skipped.
        if (!this.photoMaps.isEmpty()) {
            for (Map.Entry<String, Photo> entry: photoMaps.entrySet()) {
                if (entry.getKey().equals(ticketDetail.getTicket().getId()
                        + "_" + this.terminalId
                        + "_" + PIC_TYPE_TERMINAL)) {
                    this.ivTerminal.setImageBitmap(BitmapUtil.getThumbBitmap(entry.getValue().getUrl(), picWidth, picHeight));
                } else if (entry.getKey().equals(ticketDetail.getTicket().getId()
                        + "_" + this.terminalId
                        + "_" + PIC_TYPE_POSITION)) {
                    this.ivPosition.setImageBitmap(BitmapUtil.getThumbBitmap(entry.getValue().getUrl(), picWidth, picHeight));
                } else if (entry.getKey().equals(ticketDetail.getTicket().getId()
                        + "_" + this.terminalId
                        + "_" + PIC_TYPE_WIRING)) {
                    this.ivWiring.setImageBitmap(BitmapUtil.getThumbBitmap(entry.getValue().getUrl(), picWidth, picHeight));
                }
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 写入缓存
        Gson gson = new Gson();
        // Overwrites the stored value with the whole map, including entries of other terminals of
        // the same ticket.
        String str = gson.toJson(photoMaps);
        SharePreferenceUtil.put(getActivity(), PREFIX_PHOTO_CACHE_KEY + ticketDetail.getTicket().getId(), str);

    }

    @Click(R.id.fragment_v2_reedit_photo_save)
    void savePhoto() {
        Log.i(TAG, "reedit ticket save photo: " + terminalName);
        Log.d(TAG, photoMaps.toString());

        int ticketId = ticketDetail.getTicket().getId();
        // 验证图片，K2无需接线图片（同checkTerminalPhoto）
        boolean noWiring = false;
        // The or-assignment keeps noWiring true once any terminal with this id has model "k2",
        // compared case-insensitively, even if later terminals don't match.
        for (TicketDetail.ReTerminal reTerminal : ticketDetail.getTerminals()) {
            noWiring |= reTerminal.getId() == this.terminalId && "k2".equalsIgnoreCase(reTerminal.getModel());
        }
        // Checks only that the keys exist, not that the image files exist. Without a cancel path,
        // a slot counts once a capture returned OK.
        if (photoMaps.containsKey(ticketId + "_" + this.terminalId + "_" + PIC_TYPE_TERMINAL)
                && photoMaps.containsKey(ticketId + "_" + this.terminalId + "_" + PIC_TYPE_POSITION)
                && (noWiring || photoMaps.containsKey(ticketId + "_" + this.terminalId + "_" + PIC_TYPE_WIRING))) {
            ToastUtil.showShortToast(getActivity(), "保存成功");
            // The two pops leave both this fragment and the back stack entry beneath it.
            getFragmentManager().popBackStack();
            getFragmentManager().popBackStack();
        } else {
            ToastUtil.showShortToast(getActivity(), "请拍照");
        }
    }


    /**
     * 获取保存在SharedPreference中的照片信息
     * @param context 上下文环境
     * @param ticketId 工单ID
     * @return 缓存的照片信息
     */
    public static HashMap<String, Photo> getCachePhoto(Context context, int ticketId) {
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, Photo>>(){}.getType();
        // Can return null when nothing is cached, so callers must check before passing the map on.
        return gson.fromJson(SharePreferenceUtil.get(context, PREFIX_PHOTO_CACHE_KEY + ticketId)
                , type);
    }

    /**
     * 删除已保存(此已非缓存)在SharedPreference中的照片信息
     *  @param context 上下文环境
     * @param ticketId 工单ID
     */
    public static void removeCachePhoto(Context context, int ticketId) {
        SharePreferenceUtil.remove(context, PREFIX_PHOTO_CACHE_KEY + ticketId);
    }

    /**
     * 验证图片
     * @param context 上下文环境，为null时不提示
     * @param photoMaps 拍摄或获取的缓存图片
     * @param reTerminals 需要验证的设备
     * @param ticketId 工单ID
     * @return 所有设备的图片是否齐全
     */
    public static boolean checkPhoto(Context context, HashMap<String, Photo> photoMaps, ArrayList<TicketDetail.ReTerminal> reTerminals, int ticketId) {
        // Stops at the first terminal that fails, so at most one toast appears. An empty list
        // returns true.
        for(TicketDetail.ReTerminal reTerminal: reTerminals) {
            if (!checkTerminalPhoto(context, photoMaps, reTerminal, ticketId)) {
                return false;
            }
        }
        return true;
    }

    private static boolean checkTerminalPhoto(Context context, HashMap<String, Photo> photoMaps, TicketDetail.ReTerminal terminal, int ticketId) {
        boolean hasTerminalID = false,
                hasInstallLocation = false,
                hasWiring = false;

        for (Map.Entry<String, Photo> entry: photoMaps.entrySet()) {
            Photo photo = entry.getValue();
            // Matches on the ticket and terminal ids stored inside each Photo, not on the map key.
            // A terminal or photo with id 0 never counts. For example, a photo with terminalid 7
            // and ticketid 42 counts only for terminal 7 under ticket 42.
            if (terminal.getId() != 0
                    && photo.getTerminalid() != 0
                    && terminal.getId() == photo.getTerminalid()
                    && ticketId == photo.getTicketid()) {
                switch (photo.getType()) {
                    case TERMINAL_ID:
                        hasTerminalID = true;
                        break;
                    case INSTALL_LOCATION:
                        hasInstallLocation = true;
                        break;
                    case WIRING:
                        hasWiring = true;
                        break;
                }

                // K2无需接线图片
                if ("k2".equalsIgnoreCase(terminal.getModel())) {
                    hasWiring = true;
                }
            }
        }

        // The checks run in a fixed order (ID, then location, then wiring), so the toast names
        // only the first missing picture.
        if (context != null) {
            if (!hasTerminalID) {
                ToastUtil.showShortToast(context, "设备" + terminal.getName() + "缺少设备号图片");
                return false;
            } else if (!hasInstallLocation) {
                ToastUtil.showShortToast(context, "设备" + terminal.getName() + "缺少安装位置图片");
                return false;
            } else if (!hasWiring) {
                ToastUtil.showShortToast(context, "设备" + terminal.getName() + "缺少接线图片");
                return false;
            }
        } else {
            // With a null context the result is the same, only without a toast.
            if (!hasTerminalID ||!hasInstallLocation || !hasWiring) {
                return false;
            }
        }

        return true;
    }
}
