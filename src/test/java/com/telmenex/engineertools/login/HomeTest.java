/*
 * Logs in through Screens and checks the home screen. Each tile must open its screen: another
 * activity, a web page started with a given URL, or the tickets list fragment. A small
 * BaseFragment subclass adds two guide layers, to test that a tap closes only the layer tapped.
 */
package com.telmenex.engineertools.login;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.telmenex.base.BaseFragment;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.MainActivity;
import com.telmenex.engineertools.v2.TicketsFragment;
import com.telmenex.testsupport.AppTestRunner;
import com.telmenex.testsupport.StandIn;
import com.telmenex.webview.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class HomeTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        MainActivity home = Screens.logIn("13800000001", "123456");

        home.findViewById(R.id.view_install_create).performClick();
        Screens.next(home, MainActivity.class, 2);

        home.findViewById(R.id.view_modify_password).performClick();
        Screens.next(home, LoginActivity.class, 4);

        home.findViewById(R.id.view_history).performClick();
        // History and FAQ open WebViewActivity; assertPage checks the started class and the URL it
        // was given.
        assertPage(shadowOf(home).getNextStartedActivity(), "https://app.installer.example/api/installer/historyticket/");

        home.findViewById(R.id.view_faq).performClick();
        assertPage(shadowOf(home).getNextStartedActivity(), "https://app.installer.example/api/installer/help/");

        home.findViewById(R.id.view_repair).performClick();
        // The fragment change is posted to the main looper, so the looper is idled before the
        // fragment is looked up by tag.
        ShadowLooper.idleMainLooper();
        Fragment list = home.getSupportFragmentManager().findFragmentByTag(TicketsFragment.TAG);
        assertTrue(list instanceof TicketsFragment && list.isAdded());
    }

    /** A screen of the app's kind that shows two guide layers, one after the other. */
    public static class GuideFragment extends BaseFragment {
        void showGuideLayers(View first, View second) {
            addGuideLayer("first", first, null);
            addGuideLayer("second", second, null);
        }
    }

    @Test
    public void eachGuideLayerClosesOnItsOwnTap() throws Exception {
        MainActivity home = Screens.logIn("13800000001", "123456");
        GuideFragment guide = new GuideFragment();
        // commitNow adds the fragment at once, so it is attached to the home activity before
        // showGuideLayers runs.
        home.getSupportFragmentManager().beginTransaction().add(guide, "guide").commitNow();
        View first = new View(home);
        View second = new View(home);
        guide.showGuideLayers(first, second);
        // Idling lets any posted work that attaches the layers run before their state is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(first.isAttachedToWindow() && second.isAttachedToWindow());

        // Tapping the first layer must detach only that layer; the second stays attached until its
        // own tap.
        first.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(first.isAttachedToWindow());
        assertTrue(second.isAttachedToWindow());
        second.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(second.isAttachedToWindow());
    }

    /**
     * Matches by class name and by the "url" extra, the key WebViewActivity reads its page from.
     */
    private static void assertPage(Intent intent, String url) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
    }
}
