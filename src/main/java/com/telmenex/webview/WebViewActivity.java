package com.telmenex.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telmenex.base.BaseActivity;
import com.telmenex.engineertools.R;

import java.util.HashMap;

/**
 * Shows one web page inside the app. The page is loaded with the extra HTTP headers it was started
 * with (for example the ticket cookie), or with none when they are null. The navigation bar (set
 * up by BaseActivity with the back icon) shows the page's title.
 */
public class WebViewActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_HEADERS = "headers";

    public static void startWithUrlAndHeaders(Context context, String url, HashMap<String, String> headers) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        if (headers != null) {
            intent.putExtra(EXTRA_HEADERS, headers);
        }
        context.startActivity(intent);
    }

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links stay inside this screen instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                getNavigationBar().setTitleText(title != null ? title : "");
            }
        });

        load(getIntent());
    }

    @SuppressWarnings("unchecked")
    private void load(Intent intent) {
        String url = intent.getStringExtra(EXTRA_URL);
        HashMap<String, String> headers = (HashMap<String, String>) intent.getSerializableExtra(EXTRA_HEADERS);
        if (headers != null) {
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
