/*
 * Asks the app update endpoint whether a newer version exists and, if so, shows
 * VersionUpdateActivity. checkVersionUpdate reads the installed versionName and starts the service
 * with the app name. onHandleIntent passes both values to executeCheckVersion on the worker
 * thread. That method queries the server and compares versions. When the server's version is
 * newer, it sends BROADCAST_APP_HAS_NEW_VERSION and then starts the activity; every failure is
 * only printed.
 */
package com.telmenex.versionupdateservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.telmenex.constant.EncryptionUtil;
import com.telmenex.constant.Util;
import com.telmenex.logex.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 版本升级检查服务，如果有新版本，直接弹出一个Activity窗口
 */
public class VersionUpdateService extends IntentService {

    private static final String ACTION_CHECK_VERSION = "com.telmenex.versionupdateservice.ACTION_CHECK_VERSION";

    /**
     * Values for the appname argument; they are sent to the server, and APP_NAME_INSTALL_MANAGER
     * also makes the dialog's cancel button end the process.
     */
    public static final String APP_NAME_INSTALL_MANAGER = "installer_manager";
    public static final String APP_NAME_TELMENEX_PERSON = "telmenex_person";
    public static final String APP_NAME_TELMENEX_GROUP = "telmenex_group";

    public static final String EXTRA_APP_NAME = "appname";
    public static final String EXTRA_APP_VERSION = "version";
    /**
     * Carries a Uri, read with getParcelableExtra in VersionUpdateActivity.
     */
    public static final String EXTRA_URL = "newAppUrl";

    /**
     * Sent with no extras, just before the update dialog starts.
     */
    public static final String BROADCAST_APP_HAS_NEW_VERSION = "com.telmenex.versionupdateservice.BROADCAST_APP_HAS_NEW_VERSION";

    /**
     * If the package lookup throws, the error is printed and the service is not started.
     */
    public static void checkVersionUpdate(Context context, String appname){
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packInfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);

            Intent intent = new Intent(context, VersionUpdateService.class);
            intent.setAction(ACTION_CHECK_VERSION);
            intent.putExtra(EXTRA_APP_NAME, appname);
            intent.putExtra(EXTRA_APP_VERSION, packInfo.versionName);
            context.startService(intent);

        } catch (Exception e){
            e.printStackTrace();
        }
    }


    public VersionUpdateService() {
        super("VersionUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if(intent != null){
            final String action = intent.getAction();
            switch (action) {
                case ACTION_CHECK_VERSION:
                    executeCheckVersion(intent.getStringExtra(EXTRA_APP_NAME), intent.getStringExtra(EXTRA_APP_VERSION));
                    break;
            }
        }
    }


    private void executeCheckVersion(String appname, String local_version_name){
        HttpURLConnection httpUrlConnection = null;
        try {
            // The certificate is the value EncryptionUtil.MD5 returns for the device's current
            // date formatted as yyyyMMdd, so it changes from day to day.
            String strCertificate = EncryptionUtil.MD5(Util.formatDate(System.currentTimeMillis(), "yyyyMMdd"));
            URL url = new URL("https://app.vendor.example/api/json_app_update/?platform=1&app_name=" + appname + "&version=" + local_version_name + "&certificate=" + strCertificate);
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setRequestMethod("GET");
            httpUrlConnection.connect();
            // A non-200 response ends the check silently; finally still disconnects.
            if (httpUrlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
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

            Log.i("info", entity);

            JSONObject obj = new JSONObject(entity);
            // getInt throws when "code" is missing, which the catch below absorbs. Only code 0
            // with a "url" field goes on.
            if(obj.getInt("code") == 0){
                if(obj.has("url")){

                    String currentVersion = obj.optString("version_name", "1.0.0");
                    // Local 1.9.0 against server 1.10.0 gives a negative result, so the update
                    // path runs; equal or older server versions do nothing.
                    if(compareVersion(local_version_name, currentVersion) < 0){
                        Uri content_url = Uri.parse(obj.getString("url"));
                        Log.d("info", content_url.toString());
                        // A relative url with no scheme is resolved against the same host used for
                        // the request.
                        if(content_url.getScheme() == null){
                            content_url = Uri.parse("https://app.vendor.example" + obj.getString("url"));
                        }
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROADCAST_APP_HAS_NEW_VERSION));

                        String version = obj.getString("version_name");
                        Intent intent = new Intent(this, VersionUpdateActivity.class);
                        intent.putExtra(EXTRA_URL, content_url);
                        intent.putExtra(EXTRA_APP_VERSION, version);
                        intent.putExtra(EXTRA_APP_NAME, appname);
                        // The service is not an Activity, so starting an activity from it needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                }
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
    }

    // 按数字逐段比较版本号，1.10.0 比 1.9.0 新
    private static int compareVersion(String version, String otherVersion) {
        // Splits on dots and compares segment by segment, treating a missing segment as 0, so 1.2
        // and 1.2.0 compare equal. The result is the first nonzero difference, and only its sign
        // matters to callers. A non-numeric segment throws NumberFormatException, which
        // executeCheckVersion catches, so no dialog is shown.
        String[] parts = version.split("\\."), otherParts = otherVersion.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            int difference = (i < parts.length ? Integer.parseInt(parts[i].trim()) : 0)
                    - (i < otherParts.length ? Integer.parseInt(otherParts[i].trim()) : 0);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }
}
