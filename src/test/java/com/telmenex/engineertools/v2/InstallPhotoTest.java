/*
 * Tests the photo slots of ticket 101's install form. The constants name the eight photo views,
 * and the tests take either all of them or all but the wiring photo. Each test looks at row 0's
 * photos-complete mark and then presses confirm. With every photo taken, the server's TicketApi
 * must hold each photo with its type, terminal id and terminal photo type. Without the wiring
 * photo, a toast names the terminal and nothing is stored. The location property is set before
 * each test and cleared after it.
 */
package com.telmenex.engineertools.v2;

import android.view.View;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.telmenex.engineertools.R;
import com.telmenex.stubserver.TicketApi;
import com.telmenex.testsupport.AppTestRunner;
import com.telmenex.testsupport.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import static com.telmenex.engineertools.v2.InstallSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstallPhotoTest {
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Vehicle-level slots, stored with terminal id 0; together they account for types 0 and 1 in
     * the expected set.
     */
    private static final int VIN = R.id.fragment_v2_install_photo_iv_vin;
    private static final int TYPE = R.id.fragment_v2_install_photo_iv_vehicletype;
    /**
     * The three terminal slots, stored as type 2 with the terminal's id 5001 and terminal photo
     * types 1 to 3.
     */
    private static final int LABEL = R.id.fragment_ticket_photo_update_terminal_photo_1;
    private static final int LOCATION = R.id.fragment_ticket_photo_update_terminal_photo_2;
    private static final int WIRING = R.id.fragment_ticket_photo_update_terminal_photo_3;
    /**
     * K3-specific slots, stored as types 6, 7 and 8 with terminal id 0.
     */
    private static final int K3_RC = R.id.fragment_v2_install_photo_iv_k3_special_1;
    private static final int K3_DL = R.id.fragment_v2_install_photo_iv_k3_special_2;
    private static final int K3_BI = R.id.fragment_v2_install_photo_iv_k3_special_3;

    @Before
    public void setUp() {
        System.setProperty(LocationClient.SETTING, "31.2355,121.4716");
        logIn(standIn);
    }

    @After
    public void tearDown() {
        System.clearProperty(LocationClient.SETTING);
    }

    /** Every required photo of ticket 101 taken and saved; the upload stores each with its type. */
    @Test
    public void takesSavesAndUploadsPhotos() throws Exception {
        ActivityController<MainActivity> form = openInstallForm(101);
        fillTerminalRow(form, "105001", "0006001", 0);
        takePhotos(form, VIN, TYPE, LABEL, LOCATION, WIRING, K3_RC, K3_DL, K3_BI);
        // The mark becomes VISIBLE once all eight slots are filled.
        assertEquals(View.VISIBLE, photosDone(form));
        waitForLocatedAddress(form.get());
        form.get().findViewById(R.id.button_create_install_confirm).performClick();

        waitForFinish(form.get());
        Set<String> stored = new HashSet<>();
        for (TicketApi.Photo p : standIn.server.api(TicketApi.class).ticket(101).photos) {
            // Each photo becomes a "type/terminalId/terminalPhotoType" key, so the comparison
            // ignores order and duplicates.
            stored.add(p.type + "/" + p.terminalId + "/" + p.terminalPhotoType);
        }
        Set<String> expected = new HashSet<>();
        for (String s : new String[]{"0/0/0", "1/0/0", "2/5001/1", "2/5001/3", "2/5001/2", "6/0/0", "7/0/0", "8/0/0"}) {
            expected.add(s);
        }
        // Set equality fails on any missing or extra kind of photo.
        assertEquals(expected, stored);
    }

    @Test
    public void savingWithWiringEmptyIsTold() throws Exception {
        ActivityController<MainActivity> form = openInstallForm(101);
        fillTerminalRow(form, "105001", "0006001", 0);
        // WIRING is left out of the slots taken.
        takePhotos(form, VIN, TYPE, LABEL, LOCATION, K3_RC, K3_DL, K3_BI);
        // With one terminal photo missing, the mark stays GONE.
        assertEquals(View.GONE, photosDone(form));
        waitForLocatedAddress(form.get());
        form.get().findViewById(R.id.button_create_install_confirm).performClick();

        // The toast names the terminal by model and serial, and is read right after the click.
        assertEquals("设备K3-105001缺少接线图片", ShadowToast.getTextOfLatestToast());
        assertFalse(form.get().isFinishing());
        // The refused save uploaded no photos.
        assertTrue(standIn.server.api(TicketApi.class).ticket(101).photos.isEmpty());
    }

    /** The "photos complete" mark of terminal row 0. */
    private static int photosDone(ActivityController<MainActivity> form) {
        // row, from InstallSteps, returns terminal row 0 of the form's list.
        ListView rows = (ListView) form.get().findViewById(R.id.listview_fill_ticket_info_terminals);
        return row(rows, 0).findViewById(R.id.linearlayout_terminal_photo).getVisibility();
    }
}
