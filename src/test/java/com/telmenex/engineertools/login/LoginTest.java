/*
 * Exercises the login screen under AppTestRunner with a StandIn rule whose server keeps accounts
 * and sessions. Each test fills the username and password fields through Screens.type and clicks
 * the login button. It then checks the outcome in the views, in the stored preferences and in the
 * server's state. The success path goes through Screens.logIn, which starts from the package's
 * launcher intent and returns the MainActivity it opens with flag 1. The failure tests build
 * LoginActivity directly, and the last test holds the server's login answer on a latch so the
 * activity can be torn down while the request is still open.
 */
package com.telmenex.engineertools.login;

import com.dd.processbutton.iml.ActionProcessButton;
import com.telmenex.base.Preference;
import com.telmenex.constant.UserInfoUtil;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.MainActivity;
import com.telmenex.stubserver.Api;
import com.telmenex.stubserver.Call;
import com.telmenex.testsupport.AppTestRunner;
import com.telmenex.testsupport.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static com.telmenex.engineertools.login.Screens.text;
import static com.telmenex.engineertools.login.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class LoginTest {
    /**
     * Every test reads standIn.server, whose accounts and sessions maps are what the assertions
     * compare against.
     */
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void goodCredentialsReachHomeShowingTheUser() throws Exception {
        // Screens.logIn asserts that the launcher intent targets LoginActivity and that the next
        // activity started is MainActivity with flag 1, so reaching this line already proves the
        // navigation.
        MainActivity home = Screens.logIn("13800000001", "123456");

        assertEquals("张工", text(home, R.id.textview_user_name));
        assertEquals("13800000001", text(home, R.id.textview_phone));
        assertEquals("泰美讯安装服务部", text(home, R.id.textview_address));
        assertEquals("当前版本 3.4", text(home, R.id.textview_new_home_version));
        // The ticket token kept in Preference must key the server's sessions map to the very
        // account object for this number; assertSame compares identity, not equality.
        String ticket = Preference.getInstance(home).getTickettoken();
        assertSame(standIn.server.accounts.get("13800000001"), standIn.server.sessions.get(ticket));
        assertEquals("123456", UserInfoUtil.getSavedPassWord(home));
    }

    @Test
    public void shortPasswordIsRefusedWithoutARequest() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.fragment_login_login_et_username, "13800000001");
        // Five characters; with seven characters the next test gets an answer from the server, so
        // this length is refused before any session is made.
        type(login, R.id.fragment_login_login_et_password, "12345");
        login.findViewById(R.id.button_login).performClick();
        // Runs pending main-looper work so the toast and the button state are settled before they
        // are read.
        ShadowLooper.idleMainLooper();

        assertEquals("账号密码不合法", ShadowToast.getTextOfLatestToast());
        // In ActionProcessButton 0 is the normal state, so the button never showed progress;
        // compare -1 after the server's refusal below.
        assertEquals(0, ((ActionProcessButton) login.findViewById(R.id.button_login)).getProgress());
        assertTrue(standIn.server.sessions.isEmpty());
        assertFalse(login.isFinishing());
        // Besides staying open, the screen started no other activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.fragment_login_login_et_username, "13800000001");
        // Seven characters gets past the length check, so the server answers and rejects the wrong
        // password.
        type(login, R.id.fragment_login_login_et_password, "1234567");
        login.findViewById(R.id.button_login).performClick();
        // The toast is not there right after the click, so the test waits until one has been
        // shown.
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // -1 is ActionProcessButton's error state.
        assertEquals(-1, ((ActionProcessButton) login.findViewById(R.id.button_login)).getProgress());
        assertFalse(login.isFinishing());
    }

    @Test
    public void leavingBeforeTheAnswerDoesNotCrash() throws Exception {
        // Released only after the activity is destroyed, so the login reply arrives too late for a
        // live screen.
        CountDownLatch answer = new CountDownLatch(1);
        // An extra Api on the server; its handle blocks only on the login POST and then lets the
        // request fall through.
        standIn.server.addApi(new Api(standIn.server) {
            @Override
            public boolean handle(Call call) {
                if (call.is("POST", "app.installer.example", "/api/installer/login/")) {
                    try {
                        // The 10-second limit keeps the request thread from hanging forever if the
                        // latch is never counted down.
                        answer.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // handle declares no checked exceptions, so the interruption is rethrown
                        // unchecked.
                        throw new IllegalStateException(e);
                    }
                }
                return false; // the stand-in's own login answers
            }
        });
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // The previous default handler is kept and put back in finally, so the capture does not
        // carry into later tests.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
            LoginActivity login = controller.get();
            type(login, R.id.fragment_login_login_et_username, "13800000001");
            type(login, R.id.fragment_login_login_et_password, "123456");
            login.findViewById(R.id.button_login).performClick();
            // The activity is destroyed while the login request is still blocked on the latch.
            controller.pause().stop().destroy();
            // Only now does the server answer, so the reply meets a destroyed activity.
            answer.countDown();
            // Joins each thread named LoginService for up to 10 seconds so its work has ended
            // before the checks; with no such thread the loop does nothing.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if ("LoginService".equals(thread.getName())) {
                    thread.join(10_000);
                }
            }
            // Runs whatever the late reply posted to the main looper.
            ShadowLooper.idleMainLooper();

            // No uncaught exception reached the default handler, and the destroyed screen did not
            // start the home screen.
            assertNull(crash.get());
            assertNull(shadowOf(login).getNextStartedActivity());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
