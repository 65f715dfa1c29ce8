package com.telmenex.engineertools.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.MainActivity;
import com.telmenex.testsupport.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps a user takes on the screens, shared by the login-area tests. */
final class Screens {

    private Screens() {
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The activity the given one started last, checked for its class and flag, then started. */
    static <T extends Activity> T next(Activity from, Class<T> type, int flag) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(flag, intent.getIntExtra("flag", -1));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the app from its launcher, logs in on the login screen and returns the home screen it opens. */
    static MainActivity logIn(String account, String password) throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.telmenex.engineertools");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        type(login, R.id.fragment_login_login_et_username, account);
        type(login, R.id.fragment_login_login_et_password, password);
        login.findViewById(R.id.button_login).performClick();
        StandIn.waitFor(login::isFinishing);
        return next(login, MainActivity.class, 1);
    }
}
