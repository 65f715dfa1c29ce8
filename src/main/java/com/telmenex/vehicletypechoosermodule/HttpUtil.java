package com.telmenex.vehicletypechoosermodule;

import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.net.ProxySelector;

/**
 * Apache HTTP client for the vehicle type requests, made new for each request on a worker thread.
 */
public class HttpUtil {

    private static final int TIMEOUT_MS = 15000;

    /**
     * A client that follows the system proxy setting (http.proxyHost / http.proxyPort).
     *
     * @param keepCookies false when the caller sets the cookie header itself: cookies the server
     *                    sends are then not stored nor sent again
     */
    public static DefaultHttpClient createHttpClient(boolean keepCookies) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
        if (!keepCookies) {
            params.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.IGNORE_COOKIES);
        }
        DefaultHttpClient client = new DefaultHttpClient(params);
        client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
        return client;
    }
}
