/*
 * Checks that the history tile on the home screen opens WebViewActivity, which loads a fixed
 * history URL and sends the session ticket as a cookie header. The ticket read from Preference
 * must map, in the server's sessions, to the account that just logged in. This ties the cookie to
 * that login.
 */
package com.telmenex.engineertools.login;

import android.content.Intent;
import android.webkit.WebView;

import com.telmenex.base.Preference;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.MainActivity;
import com.telmenex.testsupport.AppTestRunner;
import com.telmenex.testsupport.StandIn;
import com.telmenex.webview.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class WebViewTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void historyTileLoadsThePageWithTheTicketCookie() throws Exception {
        MainActivity home = Screens.logIn("13800000002", "654321");
        home.findViewById(R.id.view_history).performClick();
        // Robolectric only records the started intent, so the test builds the activity from it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        ShadowWebView webView = shadowOf((WebView) page.findViewById(R.id.webView));
        assertEquals("https://app.installer.example/api/installer/historyticket/", webView.getLastLoadedUrl());
        String ticket = Preference.getInstance(page).getTickettoken();
        assertSame(standIn.server.accounts.get("13800000002"), standIn.server.sessions.get(ticket));
        // The header value is "ticket=" followed by the same token.
        assertEquals("ticket=" + ticket, webView.getLastAdditionalHttpHeaders().get("cookie"));
    }
}
