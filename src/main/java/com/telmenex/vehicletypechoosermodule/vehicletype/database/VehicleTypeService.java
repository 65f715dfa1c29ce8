/*
 * Runs in the background to fetch the full non-truck vehicle brand list from a remote JSON
 * endpoint, pick the entry whose id matches a requested one, download that brand's icon, and
 * report the outcome by in-app broadcast. Callers use loadBrand, which puts the id into an intent
 * and starts the service. onHandleIntent then routes the load action to executeLoadBrand on the
 * service's worker thread. Listeners get the result by registering for BROADCAST_BRAND with
 * LocalBroadcastManager; the broadcast carries a status code under EXTRA_CODE and a possibly null
 * Brand under EXTRA_BRAND.
 */
package com.telmenex.vehicletypechoosermodule.vehicletype.database;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;

import com.telmenex.klicenservice.model.Brand;
import com.telmenex.logex.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleTypeService extends IntentService {

    public static final String TAG = VehicleTypeService.class.getName();

    private static final String ACTION_LOAD_BRAND = "com.telmenex.vehicletypechoosermodule.ACTION_LOAD_BRAND";

    public static final String BROADCAST_BRAND = "com.telmenex.vehicletypechoosermodule.BROADCAST_BRAND";

    public static final String EXTRA_CODE = "code";
    /**
     * EXTRA_CODE holds one of these two values; OK means the list request succeeded, not that a
     * matching brand was found.
     */
    public static final int EXTRA_CODE_OK = 1;
    public static final int EXTRA_CODE_FAILED = -1;
    public static final String EXTRA_BRAND = "brand";

    private static final String EXTRA_BRAND_ID = "brand_id";
    private static final String EXTRA_BRAND_NAME = "brand_name";



    /**
     * Returns at once; the result arrives later as a BROADCAST_BRAND broadcast. Passing -1 makes
     * executeLoadBrand return before any network call, so no broadcast is sent.
     */
    public static void loadBrand(Context context, long brandId){
        Intent intent = new Intent(context, VehicleTypeService.class);
        intent.setAction(ACTION_LOAD_BRAND);
        intent.putExtra(EXTRA_BRAND_ID, brandId);
        context.startService(intent);
    }


    public VehicleTypeService() {
        super("VehicleTypeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only ACTION_LOAD_BRAND is handled, always looking up by id and always broadcasting; any
        // other action is ignored.
        switch (intent.getAction()){
            case ACTION_LOAD_BRAND:
                executeLoadBrand(intent, true, true);
                break;
        }
    }


    /**
     * Downloads the whole list, scans it for the requested brand, then fetches that brand's icon,
     * broadcasts if asked, and returns the brand or null. With byId false it matches on
     * EXTRA_BRAND_NAME instead; loadBrand never sets that extra.
     */
    private Brand executeLoadBrand(Intent in, boolean byId, boolean shouldBroadcast){
        long brandId = in.getLongExtra(EXTRA_BRAND_ID, -1);
        String brandName = in.getStringExtra(EXTRA_BRAND_NAME);
        Brand brand = null;
        // The code starts as OK and changes only when the list request throws, so a good response
        // with no matching id broadcasts OK with a null brand.
        int code = EXTRA_CODE_OK;

        if(byId){
            if (brandId == -1){
                return null;
            }
        }else {
            if(("").equals(brandName)){
                return null;
            }
        }

        HttpURLConnection httpUrlConnection = null;

        try {
            // The query has no brand parameter, so the whole list is always downloaded and
            // filtered on the device.
            URL url = new URL("https://app.vendor.example/api/getVehicleBrand/?istruck=false" + "&need_icon=true" + "&need_64base=false");
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setRequestMethod("GET");
            httpUrlConnection.connect();
            // Throwing routes a non-200 response into the catch block, which marks the result
            // FAILED.
            if (httpUrlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + httpUrlConnection.getResponseCode());
            }

            InputStream is = httpUrlConnection.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len = 0;
            byte[] buf = new byte[1024];

            while ((len = is.read(buf, 0, buf.length)) != -1){
                baos.write(buf, 0, len);
            }

            String entity = new String(baos.toByteArray(), "UTF-8");
            baos.close();
            is.close();

            JSONArray array = new JSONArray(entity);

            ArrayList<Brand> brands = new ArrayList<>();
            // Every entry is parsed; there is no break, so with duplicate ids the last match wins.
            // An entry without brand_id gets -1.
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Brand parsed = new Brand();
                parsed.setId(item.optLong("brand_id", -1));
                parsed.setName(item.optString("name"));
                parsed.setImagepath(item.optString("imagepath"));
                parsed.setIstruck(false);
                parsed.setFirstLetter(item.optString("firstName"));
                brands.add(parsed);
                if(byId){
                    if(parsed.getId() == brandId){
                        Log.i(TAG, "the chosen brand is :" + parsed.toString());
                        brand = parsed;
                    }
                }else {
                    if(parsed.getName().equals(brandName)){
                        Log.i(TAG, "the chosen brand is :" + parsed.toString());
                        brand = parsed;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            code = EXTRA_CODE_FAILED;
        } finally {
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }


        //还应该从网上获取icon
        if(brand != null && brand.getIcon() == null){
            try {
                URL iconUrl = new URL(brand.getImagepath());
                // The same variable is reused; the list connection was already disconnected in the
                // earlier finally block.
                httpUrlConnection = (HttpURLConnection) iconUrl.openConnection();
                httpUrlConnection.setRequestMethod("GET");
                httpUrlConnection.connect();
                if (httpUrlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + httpUrlConnection.getResponseCode());
                }
                InputStream is = httpUrlConnection.getInputStream();
                // decodeStream returns null for data it cannot decode; the toString call below
                // then throws, so setIcon is skipped.
                Bitmap icon = BitmapFactory.decodeStream(is);
                is.close();
                Log.i(TAG, icon.toString());
                brand.setIcon(icon);

            } catch (Exception e){
                e.printStackTrace();

            } finally {
                if (httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                }
            }

        }


        // LocalBroadcastManager delivers only to receivers registered inside this app process.
        if(shouldBroadcast) {
            Intent intent = new Intent(BROADCAST_BRAND);
            intent.putExtra(EXTRA_CODE, code);
            intent.putExtra(EXTRA_BRAND, brand);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

        return brand;
    }
}
