/* Stand-in server (not part of the app): the version update check (app.vendor.example /api/json_app_update/). */
package com.telmenex.stubserver;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateApi extends Api {

    /** The newest release of one app. */
    public static class Release {
        public final String version;
        public final String url;

        public Release(String version, String url) {
            this.version = version;
            this.url = url;
        }
    }

    /** app_name → newest release (Android, platform=1). */
    private final Map<String, Release> releases = new HashMap<>();

    public UpdateApi(StubServer server) {
        super(server);
        setRelease("installer_manager", "3.4", "/download/installer_manager_3.4.apk");
        setRelease("telmenex_person", "2.1.0", "/download/telmenex_person_2.1.0.apk");
        setRelease("telmenex_group", "1.9.0", "https://app.vendor.example/download/telmenex_group_1.9.0.apk");
    }

    /** Publishes a new newest version of the app; url may be a path on app.vendor.example. */
    public synchronized void setRelease(String appName, String version, String url) {
        releases.put(appName, new Release(version, url));
    }

    @Override
    public boolean handle(Call call) throws IOException {
        if (!call.is("GET", "app.vendor.example", "/api/json_app_update/")) {
            return false;
        }
        Release release = releases.get(call.query("app_name"));
        if (!"1".equals(call.query("platform")) || release == null) {
            call.codeMsg(1, "no such app");
            return true;
        }
        // The certificate is the MD5 of today's date (yyyyMMdd).
        if (!md5(new SimpleDateFormat("yyyyMMdd").format(new Date())).equals(call.query("certificate"))) {
            call.codeMsg(2, "bad certificate");
            return true;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("version_name", release.version);
        answer.put("url", release.url);
        call.json(answer);
        return true;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
