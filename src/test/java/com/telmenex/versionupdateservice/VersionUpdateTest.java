/*
 * Checks the update check that the home screen triggers. A test sets a release on the server,
 * opens the home activity, runs the queued VersionUpdateService by hand and inspects the activity
 * it starts, if any. openHomeAndCheck is the shared path; each test changes only the release the
 * server reports.
 */
package com.telmenex.versionupdateservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.telmenex.engineertools.v2.MainActivity;
import com.telmenex.stubserver.UpdateApi;
import com.telmenex.testsupport.AppTestRunner;
import com.telmenex.testsupport.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class VersionUpdateTest {
    @Rule
    public StandIn standIn = new StandIn();

    /** Opens the home screen and runs the update check it starts; returns the activity it opens, or null. */
    private Intent openHomeAndCheck() {
        Application app = RuntimeEnvironment.getApplication();
        // A plain activity stands in as the caller, so MainActivity can be started the way the app
        // starts it and its intent read back.
        Activity login = Robolectric.setupActivity(Activity.class);
        MainActivity.startActivity(login, MainActivity.START_FLAG_TO_HOME);
        Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        Intent service;
        // Other services may start first; they are drained until the update service shows up. If
        // it never starts, service becomes null and the loop throws.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!VersionUpdateService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildIntentService(VersionUpdateService.class, service).create().handleIntent();
        // Null when the check starts no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void newerVersionOnServerOpensThePrompt() {
        // Taken with the next test, "3.10" must count as newer than "3.4", so versions are
        // compared per numeric part. As plain strings, "3.10" would sort before "3.4".
        standIn.server.api(UpdateApi.class).setRelease("installer_manager", "3.10", "/download/installer_manager_3.10.apk");
        Intent prompt = openHomeAndCheck();
        assertEquals(VersionUpdateActivity.class.getName(), prompt.getComponent().getClassName());

        Robolectric.buildActivity(VersionUpdateActivity.class, prompt).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The version from the server appears in the dialog message.
        assertEquals("有新版本3.10，是否更新？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The relative download path set above comes back joined to an https host as the URL
        // extra.
        assertEquals("https://app.vendor.example/download/installer_manager_3.10.apk",
                prompt.getParcelableExtra(VersionUpdateService.EXTRA_URL).toString());
    }

    @Test
    public void sameVersionOpensNothing() {
        // Reporting the same version means the check starts no activity.
        standIn.server.api(UpdateApi.class).setRelease("installer_manager", "3.4", "/download/installer_manager_3.4.apk");
        assertNull(openHomeAndCheck());
    }
}
