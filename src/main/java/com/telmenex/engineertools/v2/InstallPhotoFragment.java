/*
 * Collects the installation photos for one ticket in photoMaps, keyed by strings built from the
 * ticket id, an optional terminal id and the photo type. Each tapped slot records its key in
 * currentIVid and a pending Photo in tempPhoto, then launches the camera to write into a cache
 * file. A successful result moves the pending photo into the map, and onResume redraws thumbnails
 * from it. The map is written as JSON to shared preferences on every pause and read back on a
 * fresh create, so the photos outlive the screen. Static helpers let other code read or clear that
 * cache and check that every required photo is present.
 */
package com.telmenex.engineertools.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.telmenex.engineertools.v2.model.InstallTicket;
import com.telmenex.engineertools.v2.model.Photo;
import com.telmenex.engineertools.v2.model.TicketDetail;
import com.telmenex.logex.Log;

import java.io.File;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Implements OnClickListener itself so every photo slot, including the inflated terminal rows,
 * shares one onClick that branches on the view id.
 */
@EFragment(R.layout.fragment_v2_install_photo)
public class InstallPhotoFragment extends BackFragment  implements View.OnClickListener {
    public static final String TAG = InstallPhotoFragment.class.getName();

    /**
     * Shared-preferences key prefix with the ticket id appended, e.g. ticket 57 is cached under
     * photo.install.57; onCreate, onPause, getCachePhoto and removeCachePhoto must all build the
     * same key.
     */
    public static final String PREFIX_PHOTO_CACHE_KEY = "photo.install.";

    @ViewById(R.id.fragment_v2_install_photo_iv_vehicletype)
    ImageView ivVehicleType;

    @ViewById(R.id.fragment_v2_install_photo_iv_vin)
    ImageView ivVehicleVin;

    @ViewById(R.id.fragment_v2_install_photo_ll_terminal_photo_container)
    LinearLayout llTerminalContainer;

    @ViewById(R.id.fragment_v2_install_photo_iv_k3_special_1)
    ImageView ivK3RC;                       //k3登记证
    @ViewById(R.id.fragment_v2_install_photo_iv_k3_special_2)
    ImageView ivK3DL;                       //k3行驶证
    @ViewById(R.id.fragment_v2_install_photo_iv_k3_special_3)
    ImageView ivK3BI;                       //k3车身

    @ViewById(R.id.fragment_v2_install_photo_other_1)
    ImageView ivOther1;
    @ViewById(R.id.fragment_v2_install_photo_other_2)
    ImageView ivOther2;
    @ViewById(R.id.fragment_v2_install_photo_other_3)
    ImageView ivOther3;

    @ViewById(R.id.fragment_v2_install_photo_ll_k3_special)
    LinearLayout llK3Special;

    @ViewById(R.id.fragment_v2_install_photo_ll_other)
    LinearLayout llOther;

    /**
     * Request codes passed to startActivityForResult; onActivityResult does not read them. All
     * three terminal slots share PIC_TYPE_TERMINAL.
     */
    private static final int PIC_TYPE_VIN = 0;              //车架号
    private static final int PIC_TYPE_TYPE = 1;             //车型
    private static final int PIC_TYPE_TERMINAL = 2;         //终端
    private static final int PIC_TYPE_OTHER_1 = 3;
    private static final int PIC_TYPE_OTHER_2 = 4;
    private static final int PIC_TYPE_OTHER_3 = 5;
    private static final int PIC_TYPE_K3_RC = 6;            //k3登记证
    private static final int PIC_TYPE_K3_DL = 7;            //k3行驶证
    private static final int PIC_TYPE_K3_BI = 8;            //k3车身

    /**
     * Set by newInstance or restored from the saved bundle; onCreate, initView and onClick
     * dereference both without a null check, so one of those two paths must have filled them.
     */
    private TicketDetail ticketDetail;
    private InstallTicket installTicket;

    /**
     * The capture in flight: its Photo and slot key, held between onClick and onActivityResult and
     * saved with the instance state so a recreated fragment can still file the result.
     */
    private Photo tempPhoto;
    private String currentIVid;

    /**
     * Thumbnail sizes in pixels, computed in onCreate: the small square for K3, other and terminal
     * slots, the big square for the vehicle type and VIN slots.
     */
    private int picWidth, picHeight;
    private int bigPicWidth, bigPicHeight;

    /**
     * Slot key to latest Photo; a new capture for the same key replaces the old entry.
     */
    private HashMap<String, Photo> photoMaps = new HashMap<>();

    public static InstallPhotoFragment newInstance(TicketDetail ticketDetail, InstallTicket installTicket) {
        InstallPhotoFragment fragment = new InstallPhotoFragment_();
        fragment.ticketDetail = ticketDetail;
        fragment.installTicket = installTicket;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the bundle is the source and the preferences cache is not read; a
        // restored map replaces the current one only when it is non-empty.
        if (savedInstanceState != null) {
            ticketDetail = savedInstanceState.getParcelable("ticketDetail");
            installTicket = savedInstanceState.getParcelable("installTicket");
            HashMap<String, Photo> rePhotoMaps = (HashMap<String, Photo>) savedInstanceState.getSerializable("photoMaps");
            if (rePhotoMaps != null && !rePhotoMaps.isEmpty()) {
                photoMaps.clear();
                photoMaps.putAll(rePhotoMaps);
            }
            tempPhoto = savedInstanceState.getParcelable("tempPhoto");
            currentIVid = savedInstanceState.getString("currentIVid");
        } else {
            // Fresh start: load whatever onPause last cached for this ticket. A missing or empty
            // stored string makes Gson return null, which leaves the map empty.
            Gson gson = new Gson();
            java.lang.reflect.Type type = new TypeToken<HashMap<String, Photo>>() {}.getType();
            HashMap<String, Photo> cachePhotoMaps = gson.fromJson(SharePreferenceUtil.get(getActivity(), PREFIX_PHOTO_CACHE_KEY + ticketDetail.getTicket().getId()), type);
            if (cachePhotoMaps != null && !cachePhotoMaps.isEmpty()) {
                photoMaps.clear();
                photoMaps.putAll(cachePhotoMaps);
            }
        }

        // Three squares per row: screen width minus dip2px(26), divided by 3 with integer
        // division; a 1080-pixel screen where dip2px(26) is 78 gives (1080 - 78) / 3 = 334.
        picWidth = (SystemUtil.getScreenWidth(getActivity()) - SystemUtil.dip2px(getActivity(), 26)) / 3;
        picHeight = picWidth;

        // Vehicle type and VIN use a fixed 90-dip square instead, e.g. 270 pixels when dip2px(90)
        // returns 270.
        bigPicWidth = SystemUtil.dip2px(getActivity(), 90);
        bigPicHeight = bigPicWidth;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys here must match the ones read back in onCreate.
        outState.putParcelable("ticketDetail", ticketDetail);
        outState.putParcelable("installTicket", installTicket);
        outState.putSerializable("photoMaps", photoMaps);
        outState.putParcelable("tempPhoto", tempPhoto);
        outState.putString("currentIVid", currentIVid);
    }

    @Override
    protected String getTitle() {
        return "照片录入";
    }

    /**
     * Runs after the views are bound and before onResume, so tags and listeners exist when
     * onResume looks slots up by tag.
     */
    @AfterViews
    void initView() {
        ivVehicleType.setOnClickListener(this);
        ivVehicleVin.setOnClickListener(this);
        ivK3RC.setOnClickListener(this);
        ivK3DL.setOnClickListener(this);
        ivK3BI.setOnClickListener(this);
        ivOther1.setOnClickListener(this);
        ivOther2.setOnClickListener(this);
        ivOther3.setOnClickListener(this);

        int ticketId = ticketDetail.getTicket().getId();

        // Each tag is also the slot's key in photoMaps; vehicle slots use ticketId_type, e.g.
        // 57_VIN for ticket 57 when the type prints as its name.
        ivVehicleType.setTag(ticketId + "_" + Photo.TYPE.TYPE);
        ivVehicleVin.setTag(ticketId + "_" + Photo.TYPE.VIN);
        ivK3RC.setTag(ticketId + "_" + Photo.TYPE.K3_RC);
        ivK3DL.setTag(ticketId + "_" + Photo.TYPE.K3_DL);
        ivK3BI.setTag(ticketId + "_" + Photo.TYPE.K3_BI);


        ivOther1.setTag(ticketId + "_" + Photo.TYPE.OTHER1);
        ivOther2.setTag(ticketId + "_" + Photo.TYPE.OTHER2);
        ivOther3.setTag(ticketId + "_" + Photo.TYPE.OTHER3);

        // The K3 section is shown when at least one terminal's model equals k3 ignoring case. A k2
        // row keeps its wiring slot's space but hides it, in line with checkTerminalPhoto not
        // demanding a wiring photo for k2.
        boolean isK3Ticket = false;
        for (int i = 0; i < installTicket.getTerminals().size(); i++) {
            View terminalPhotoView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ticket_photo_upload_terminal, null);
            TextView tvId = (TextView) terminalPhotoView.findViewById(R.id.fragment_ticket_photo_update_terminal_tv_terminal_id);
            ImageView ivTerminalId = (ImageView) terminalPhotoView.findViewById(R.id.fragment_ticket_photo_update_terminal_photo_1);
            ImageView ivInstallLocation = (ImageView) terminalPhotoView.findViewById(R.id.fragment_ticket_photo_update_terminal_photo_2);
            ImageView ivWiring = (ImageView) terminalPhotoView.findViewById(R.id.fragment_ticket_photo_update_terminal_photo_3);
            InstallTicket.Terminal terminal = installTicket.getTerminals().get(i);
            if ("k3".equalsIgnoreCase(terminal.getTerminalModel())) {
                isK3Ticket = true;
            } else if ("k2".equalsIgnoreCase(terminal.getTerminalModel())) {
                ivWiring.setVisibility(View.INVISIBLE);
            }

            tvId.setText(terminal.getTerminalName());
            // Terminal slots put the terminal id in the middle, ticketId_terminalId_type, which
            // onClick parses back out and onResume finds with findViewWithTag inside
            // llTerminalContainer.
            ivTerminalId.setTag(ticketId + "_" + terminal.getId() + "_" + Photo.TYPE.TERMINAL_ID);
            ivInstallLocation.setTag(ticketId + "_" + terminal.getId() + "_" + Photo.TYPE.INSTALL_LOCATION);
            ivWiring.setTag(ticketId + "_" + terminal.getId() + "_" + Photo.TYPE.WIRING);

            ivTerminalId.setOnClickListener(this);
            ivInstallLocation.setOnClickListener(this);
            ivWiring.setOnClickListener(this);

            // The row itself is tagged with the bare terminal id, not a String, so it never equals
            // one of the slot keys.
            terminalPhotoView.setTag(terminal.getId());
            llTerminalContainer.addView(terminalPhotoView, i);
        }

        if (isK3Ticket) {
            llK3Special.setVisibility(View.VISIBLE);
        }else {
            llK3Special.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View v) {
        // Every clickable view got a String tag in initView, so the tag doubles as the photo key.
        currentIVid = v.getTag().toString();
        tempPhoto = new Photo();

        Log.d(TAG, v.getTag().toString());
        // Re-shooting a slot keeps the id of the photo already stored for it, so the replacement
        // carries the same id.
        if (photoMaps.containsKey(currentIVid)) {
            tempPhoto.setId(photoMaps.get(currentIVid).getId());
        }

        // Owner name, ticket id and a timestamp to the second, inside the application's picture
        // cache. The camera writes the full image there through EXTRA_OUTPUT, and the Photo keeps
        // only that path.
        String picFileName = ticketDetail.getVehicle_owner().getName() + "_"
                + ticketDetail.getTicket().getId() + "_"
                + Util.formatDate(System.currentTimeMillis(), "yyyyMMddHHmmss") + ".jpg";
        File f = new File(((TheApplication) getActivity().getApplication()).getPicCache(), picFileName);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri picFileUri = Uri.fromFile(f);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, picFileUri);

        tempPhoto.setTicketid(ticketDetail.getTicket().getId());
        tempPhoto.setUrl(picFileUri.getPath());

        switch (v.getId()) {
            case R.id.fragment_ticket_photo_update_terminal_photo_1:
                tempPhoto.setType(Photo.TYPE.TERMINAL_ID);
                // Takes the terminal id from between the first and second underscores: for
                // 57_12_WIRING the underscores are at 2 and 5, so substring(3, 5) yields 12.
                tempPhoto.setTerminalid(Long.parseLong(currentIVid.substring(currentIVid.indexOf("_") + 1, currentIVid.indexOf("_", currentIVid.indexOf("_") + 1))));
                startActivityForResult(intent, PIC_TYPE_TERMINAL);
                break;
            case R.id.fragment_ticket_photo_update_terminal_photo_2:
                tempPhoto.setType(Photo.TYPE.INSTALL_LOCATION);
                tempPhoto.setTerminalid(Long.parseLong(currentIVid.substring(currentIVid.indexOf("_") + 1, currentIVid.indexOf("_", currentIVid.indexOf("_") + 1))));
                startActivityForResult(intent, PIC_TYPE_TERMINAL);
                break;
            case R.id.fragment_ticket_photo_update_terminal_photo_3:
                tempPhoto.setType(Photo.TYPE.WIRING);
                tempPhoto.setTerminalid(Long.parseLong(currentIVid.substring(currentIVid.indexOf("_") + 1, currentIVid.indexOf("_", currentIVid.indexOf("_") + 1))));
                startActivityForResult(intent, PIC_TYPE_TERMINAL);
                break;
            // Vehicle-level slots set no terminal id.
            case R.id.fragment_v2_install_photo_iv_vehicletype:
                tempPhoto.setType(Photo.TYPE.TYPE);
                startActivityForResult(intent, PIC_TYPE_TYPE);
                break;
            case R.id.fragment_v2_install_photo_iv_vin:
                tempPhoto.setType(Photo.TYPE.VIN);
                startActivityForResult(intent, PIC_TYPE_VIN);
                break;
            case R.id.fragment_v2_install_photo_iv_k3_special_1:
                tempPhoto.setType(Photo.TYPE.K3_RC);
                startActivityForResult(intent, PIC_TYPE_K3_RC);
                break;
            case R.id.fragment_v2_install_photo_iv_k3_special_2:
                tempPhoto.setType(Photo.TYPE.K3_DL);
                startActivityForResult(intent, PIC_TYPE_K3_DL);
                break;
            case R.id.fragment_v2_install_photo_iv_k3_special_3:
                tempPhoto.setType(Photo.TYPE.K3_BI);
                startActivityForResult(intent, PIC_TYPE_K3_BI);
                break;
            case R.id.fragment_v2_install_photo_other_1:
                tempPhoto.setType(Photo.TYPE.OTHER1);
                startActivityForResult(intent, PIC_TYPE_OTHER_1);
                break;
            case R.id.fragment_v2_install_photo_other_2:
                tempPhoto.setType(Photo.TYPE.OTHER2);
                startActivityForResult(intent, PIC_TYPE_OTHER_2);
                break;
            case R.id.fragment_v2_install_photo_other_3:
                tempPhoto.setType(Photo.TYPE.OTHER3);
                startActivityForResult(intent, PIC_TYPE_OTHER_3);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The slot comes from currentIVid and tempPhoto set in onClick, not from requestCode. A
        // cancelled capture leaves the map unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // Null means no pending capture survived to this point, so the user is asked to retry.
            if (tempPhoto == null) {
                Toast.makeText(getActivity(), "未能生成文件，请重试", Toast.LENGTH_SHORT).show();
            } else {
                photoMaps.put(currentIVid, tempPhoto);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Android delivers onActivityResult before onResume, so a capture filed there is drawn
        // here on the return from the camera.
        if (!photoMaps.isEmpty()) {
            for (java.util.Map.Entry<String, Photo> entry : photoMaps.entrySet()) {
                // Slots are chosen by the photo's type: vehicle type and VIN get the big size, the
                // rest the small one.
                switch (entry.getValue().getType()) {
                    case TYPE:
                        ivVehicleType.setImageBitmap(BitmapUtil.getThumbBitmap(entry.getValue().getUrl(), bigPicWidth, bigPicHeight));
                        break;
                    case VIN:
                        ivVehicleVin.setImageBitmap(BitmapUtil.getThumbBitmap(entry.getValue().getUrl(), bigPicWidth, bigPicHeight));
                        break;
                    case K3_RC:
                        ivK3RC.setImageBitmap(BitmapUtil.getThumbBitmap(entry.getValue().getUrl(), picWidth, picHeight));
                        break;
                    case K3_DL:
                        ivK3DL.setImageBitmap(BitmapUtil.getThumbBitmap(entry.getValue().getUrl(), picWidth, picHeight));
                        break;
                    case K3_BI:
                        ivK3BI.setImageBitmap(BitmapUtil.getThumbBitmap(entry.getValue().getUrl(), picWidth, picHeight));
                        break;
                    case OTHER1:
                        ivOther1.setImageBitmap(BitmapUtil.getThumbBitmap(entry.getValue().getUrl(), picWidth, picHeight));
                        break;
                    case OTHER2:
                        ivOther2.setImageBitmap(BitmapUtil.getThumbBitmap(entry.getValue().getUrl(), picWidth, picHeight));
                        break;
                    case OTHER3:
                        ivOther3.setImageBitmap(BitmapUtil.getThumbBitmap(entry.getValue().getUrl(), picWidth, picHeight));
                        break;
                    // Terminal types fall through to a tag lookup under the terminal container. If
                    // no view carries the key, e.g. a cached photo for a terminal no longer on the
                    // ticket, iv is null and the exception is caught so the other entries still
                    // draw.
                    default:
                        try {
                            ImageView iv = (ImageView) llTerminalContainer.findViewWithTag(entry.getKey());
                            iv.setImageBitmap(BitmapUtil.getThumbBitmap(entry.getValue().getUrl(), picWidth, picHeight));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Writes the whole map on every pause, so the cache keeps up with each capture and is what
        // getCachePhoto reads after this screen is gone.
        Gson gson = new Gson();
        String json = gson.toJson(photoMaps);
        SharePreferenceUtil.put(getActivity(), PREFIX_PHOTO_CACHE_KEY + ticketDetail.getTicket().getId(), json);
    }

    /**
     * Only closes the activity; the pause on the way out is what writes the map to the cache.
     */
    @Click(R.id.fragment_ticket_install_photo_update_btn_save)
    void savePhoto() {
        getActivity().finish();
    }

    /**
     * Returns null when nothing is cached for the ticket.
     */
    public static HashMap<String, Photo> getCachePhoto(Context context, int ticketId) {
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<HashMap<String, Photo>>() {}.getType();
        return gson.fromJson(SharePreferenceUtil.get(context, PREFIX_PHOTO_CACHE_KEY + ticketId), type);
    }

    /**
     * After this, a fresh onCreate for the ticket starts with no photos.
     */
    public static void removeCachePhoto(Context context, int ticketId) {
        SharePreferenceUtil.remove(context, PREFIX_PHOTO_CACHE_KEY + ticketId);
    }

    /**
     * Checks in this order: null inputs, each terminal's three photos, then VIN, then vehicle
     * type, then the three K3 photos when any terminal is k3. It returns false at the first gap
     * after one toast naming it, with no toast for null inputs. Vehicle-level photos count
     * whatever their ticket id.
     */
    public static boolean checkPhoto(Context context, HashMap<String, Photo> photoMaps, InstallTicket installTicket, int ticketId) {
        if (photoMaps == null || installTicket == null) {
            return false;
        }

        Log.d(TAG, photoMaps.toString());
        Log.d(TAG, installTicket.toString());

        boolean hasVin = false;
        boolean hasType = false;
        boolean hasK3RC = false;   //登记证
        boolean hasK3DL = false;   //行驶证
        boolean hasK3BI = false;   //车身
        boolean hasK3Terminal = false;

        for (InstallTicket.Terminal terminal : installTicket.getTerminals()) {
            if (terminal.getTerminalModel().equalsIgnoreCase("k3")) {
                hasK3Terminal = true;
            }
            // Passes the real context, so a failing terminal shows its own toast and ends the
            // check before any vehicle photo is looked at.
            if (!checkTerminalPhoto(context, photoMaps, terminal, ticketId)) {
                return false;
            }
        }

        for (java.util.Map.Entry<String, Photo> entry : photoMaps.entrySet()) {
            Photo photo = entry.getValue();
            switch (photo.getType()) {
                case TYPE:
                    hasType = true;
                    break;
                case VIN:
                    hasVin = true;
                    break;
                case K3_RC:
                    hasK3RC = true;
                    break;
                case K3_DL:
                    hasK3DL = true;
                    break;
                case K3_BI:
                    hasK3BI = true;
                    break;
                default:
                    break;
            }
        }

        if (!hasVin) {
            Toast.makeText(context, "车架号图片没有", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!hasType) {
            Toast.makeText(context, "车型图片没有", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Registration, licence and body photos are required only when some terminal is k3;
        // otherwise those flags are ignored.
        if (hasK3Terminal) {
            if (!hasK3RC) {
                Toast.makeText(context, "登记证图片没有", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!hasK3DL) {
                Toast.makeText(context, "行驶证图片没有", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!hasK3BI) {
                Toast.makeText(context, "车身图片没有", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    /**
     * A photo counts for the terminal only when both ids are non-zero and equal and its ticket id
     * matches, so photos without a terminal id never count. With a context the first missing type
     * is shown as a toast; with null the combined result is returned silently.
     */
    private static boolean checkTerminalPhoto(Context context, HashMap<String, Photo> photoMaps, InstallTicket.Terminal terminal, int ticketId) {
        boolean hasTerminalId = false;
        boolean hasInstallLocation = false;
        boolean hasWiring = false;

        for (java.util.Map.Entry<String, Photo> entry : photoMaps.entrySet()) {
            Photo photo = entry.getValue();
            if (terminal.getId() != 0 && photo.getTerminalid() != 0 && terminal.getId() == photo.getTerminalid() && ticketId == photo.getTicketid()) {
                switch (photo.getType()) {
                    case TERMINAL_ID:
                        hasTerminalId = true;
                        break;
                    case INSTALL_LOCATION:
                        hasInstallLocation = true;
                        break;
                    case WIRING:
                        hasWiring = true;
                        break;
                    default:
                        break;
                }

                // k2 terminals have no wiring photo slot
                if ("k2".equalsIgnoreCase(terminal.getTerminalModel())) {
                    // Set inside the match test, so for a k2 terminal it takes effect once any of
                    // that terminal's photos is found; the other two types are still required.
                    hasWiring = true;
                }
            }
        }

        if (context != null) {
            if (!hasTerminalId) {
                ToastUtil.showShortToast(context, "设备" + terminal.getTerminalName() + "缺少设备号图片");
                return false;
            }
            if (!hasInstallLocation) {
                ToastUtil.showShortToast(context, "设备" + terminal.getTerminalName() + "缺少安装位置图片");
                return false;
            }
            if (!hasWiring) {
                ToastUtil.showShortToast(context, "设备" + terminal.getTerminalName() + "缺少接线图片");
                return false;
            }
            return true;
        } else {
            return hasTerminalId && hasInstallLocation && hasWiring;
        }
    }

    /**
     * Silent overload: the null context suppresses the toasts.
     */
    public static boolean checkTerminalPhoto(HashMap<String, Photo> photoMaps, InstallTicket.Terminal terminal, int ticketId) {
        return checkTerminalPhoto(null, photoMaps, terminal, ticketId);
    }

}
