/*
 * Sends the user's name and password as a form POST from a background thread and turns the JSON
 * answer into a LoginResponse with Gson, handing it to the listener.
 */
package com.telmenex.loginservice;

import android.content.Context;

import com.google.gson.Gson;
import com.telmenex.constant.UserAgentUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Login call of the installer app.
 * <p>
 * POST https://app.installer.example/api/installer/login/ with the form body
 * {@code username=<name>&password=<password>} (UTF-8, URL-encoded), answered by
 * {@link LoginResponse}. The call runs on its own thread and the listener is called on that
 * thread, not on the UI thread: callers post back themselves (LoginFragment uses runOnUiThread).
 * A network failure or an unreadable answer gives {@code completed(null)}.
 */
public class LoginService {

    public static final String LOGIN_URL = "https://app.installer.example/api/installer/login/";

    private static final int TIMEOUT_MILLIS = 15000;

    public interface OnLoginCompletedListener {
        void completed(LoginResponse loginResponse);
    }

    public static void login(Context context, final String userName, final String password, final OnLoginCompletedListener listener) {
        // The user agent is read on the calling thread, before the worker starts, so the worker
        // never touches the Context.
        final String userAgent = UserAgentUtil.get(context.getApplicationContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null when post throws or the answer cannot be parsed, which is how
                // failures reach the listener as completed(null).
                LoginResponse response = null;
                try {
                    // When post returns null for a non-200 status, Gson's fromJson yields null, so
                    // that case also ends as completed(null).
                    response = new Gson().fromJson(post(userAgent, userName, password), LoginResponse.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (listener != null) {
                    listener.completed(response);
                }
            }
        }, "LoginService").start();
    }

    private static String post(String userAgent, String userName, String password) throws Exception {
        // Both values are URL-encoded so that characters such as & or = inside a password cannot
        // split the form; for example a&b is sent as a%26b.
        byte[] body = ("username=" + URLEncoder.encode(userName, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(LOGIN_URL).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            // The length comes from the encoded bytes, not the characters, and must be set before
            // getOutputStream opens the body.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }

            // Any status other than 200 gives up without reading a body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies the answer in 4096-byte chunks until read reports the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    data.write(buffer, 0, n);
                }
                return new String(data.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // The connection is released in every path, including exceptions thrown while writing
            // or reading.
            connection.disconnect();
        }
    }
}
