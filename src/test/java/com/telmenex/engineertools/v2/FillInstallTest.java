/*
 * Tests the install-info form of a ticket hosted by MainActivity, covering terminal rows, photos,
 * vehicle data, the purchase date and the upload. It also tests the vehicle fragment and the
 * terminal adapter on their own. The location fix comes from a system property under
 * LocationClient.SETTING: setUp sets it, tearDown clears it, and fillsAndUploads changes it
 * partway to get a second fix. Upload results are read back through the server's TicketApi. The
 * date helpers find the vehicle fragment, tap its date row, and drive the DatePickerDialog
 * fragment it shows.
 */
package com.telmenex.engineertools.v2;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmenex.datetimepicker.DatePickerDialog;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.adapter.TerminalAdapter;
import com.telmenex.engineertools.v2.model.InstallTicket;
import com.telmenex.engineertools.v2.model.TicketDetail;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

import static com.telmenex.engineertools.v2.InstallSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FillInstallTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Before
    public void setUp() {
        // Coordinates in latitude,longitude order, as the 39.91 latitude check in fillsAndUploads
        // shows for the second value set.
        System.setProperty(LocationClient.SETTING, "31.2355,121.4716");
        logIn(standIn);
    }

    @After
    public void tearDown() {
        // Cleared after each test so the coordinates cannot carry into another test class.
        System.clearProperty(LocationClient.SETTING);
    }

    /** Ticket 101 (one k3): terminal, SIM, location, photos, vehicle, date, a new location fix; upload. */
    @Test
    public void fillsAndUploads() throws Exception {
        ActivityController<MainActivity> form = openInstallForm(101);
        MainActivity a = form.get();
        // Terminal serial 105001 and SIM 0006001 come back as terminal 5001 and SIM 6001 in the
        // uploaded ticket.
        fillTerminalRow(form, "105001", "0006001", 1);
        takePhotos(form, R.id.fragment_v2_install_photo_iv_vin, R.id.fragment_v2_install_photo_iv_vehicletype,
                R.id.fragment_ticket_photo_update_terminal_photo_1, R.id.fragment_ticket_photo_update_terminal_photo_2,
                R.id.fragment_ticket_photo_update_terminal_photo_3, R.id.fragment_v2_install_photo_iv_k3_special_1,
                R.id.fragment_v2_install_photo_iv_k3_special_2, R.id.fragment_v2_install_photo_iv_k3_special_3);
        typeVehicle(a);
        // The month is zero-based as in Calendar.MONTH, which the check below reads, so 4 is May.
        pickDate(form, 2020, 4, 20);
        // The first fix has to be placed in the address before the location is moved.
        waitForLocatedAddress(a);
        // the phone has moved: a tap on the address row asks for a new fix
        System.setProperty(LocationClient.SETTING, "39.9080,116.3630");
        a.findViewById(R.id.linearlayout_fill_ticket_info_address).performClick();
        // Waits until the address text reflects the second fix.
        StandIn.waitFor(() -> text(a, R.id.text_fill_ticket_info_address).startsWith("北京市"));
        a.findViewById(R.id.button_create_install_confirm).performClick();

        waitForFinish(a);
        assertEquals("信息上传成功", ShadowToast.getTextOfLatestToast());
        TicketApi.Ticket t = standIn.server.api(TicketApi.class).ticket(101);
        assertTrue(t.needCheck);
        // The uploaded work address must equal the text on screen, and the latitude must come from
        // the second coordinates.
        assertEquals(text(a, R.id.text_fill_ticket_info_address), t.workAddress);
        assertEquals(39.91, t.latitude, 0.05);
        assertEquals("粤A99999", t.vehicle.plateNumber);
        assertEquals("EN-77", t.vehicle.engineNumber);
        assertEquals("黑色", t.vehicle.color);
        // A mileage of 1200 typed in the form is uploaded as 1200000, so the value is multiplied
        // by 1000.
        assertEquals(1200000L, t.vehicle.meters);
        assertEquals(3, t.vehicle.plateColor);
        assertEquals(15.5, t.vehicle.price, 0.001);
        Calendar bought = Calendar.getInstance();
        // purchaseDate is in seconds, so it is multiplied by 1000 into Calendar's milliseconds;
        // the L keeps the product a long.
        bought.setTimeInMillis(t.vehicle.purchaseDate * 1000L);
        assertEquals(2020, bought.get(Calendar.YEAR));
        assertEquals(4, bought.get(Calendar.MONTH));
        assertEquals(20, bought.get(Calendar.DAY_OF_MONTH));
        TicketApi.Installed installed = t.vehicle.terminals.get(0);
        assertEquals(5001, installed.terminal.id);
        assertEquals(2, installed.location);
        assertEquals(6001, installed.sim2g.id);
    }

    @Test
    public void missingPlateNumberIsTold() throws Exception {
        ActivityController<MainActivity> form = openInstallForm(101);
        MainActivity a = form.get();
        waitForLocatedAddress(a);
        // With this price in the field, the toast must still be the one for the empty plate
        // number.
        type(a, R.id.edittext_fill_vehicle_info_price, ".");   // a price being typed
        type(a, R.id.edittext_fill_vehicle_info_plate_number, "");
        a.findViewById(R.id.button_create_install_confirm).performClick();

        assertEquals("请填写车牌号", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        assertFalse(a.isFinishing());
        // needCheck stays false, so nothing from this form reached ticket 101.
        assertFalse(standIn.server.api(TicketApi.class).ticket(101).needCheck);
    }

    /**
     * A vehicle form with no ticket vehicle and no draft: the picked date, with the price left
     * empty, is shown and kept, also after the activity is re-created.
     */
    @Test
    public void datePickerSetsPurchaseDate() throws Exception {
        // A host opened with flag -1, to whose body container the vehicle fragment is added by
        // hand.
        ActivityController<MainActivity> host = open(-1);
        FillVehicleInfoFragment vehicle = FillVehicleInfoFragment.newInstance(101, null);
        host.get().getSupportFragmentManager().beginTransaction()
                .add(R.id.frameLayout_activity_body_container, vehicle, FillVehicleInfoFragment.TAG).commitNow();
        // With a zero-based month, 11 is December, so the row shows 2019-12-31.
        pickDate(vehicle, 2019, 11, 31);
        // The fragment is looked up again by tag afterwards, because the old reference belongs to
        // the destroyed instance.
        host.recreate();

        MainActivity a = host.get();
        vehicle = (FillVehicleInfoFragment) a.getSupportFragmentManager().findFragmentByTag(FillVehicleInfoFragment.TAG);
        assertEquals("2019-12-31", text(a, R.id.textview_fill_vehicle_info_buy_date));
        Calendar bought = Calendar.getInstance();
        bought.setTimeInMillis(vehicle.getVehicleInfo().getPurchase_date() * 1000L);
        // Day 31 shows the date survived in the fragment's vehicle data, not only in its text.
        assertEquals(31, bought.get(Calendar.DAY_OF_MONTH));
    }

    /** A ticket whose vehicle lists no install locations: detail and form open, and the form survives a rotation. */
    @Test
    public void formWithoutInstallLocationsSurvivesRotation() throws Exception {
        // The server's answer for ticket 101 is replaced by a body whose vehicle holds only a VIN,
        // with no install-location field.
        answer(standIn, "/api/installer/ticket/101/", 200, () -> "{\"code\":0,\"ticket\":{\"id\":101,\"type\":0},"
                + "\"vehicle\":{\"vin\":\"LSVAU2180N2101010\"},\"vehicle_owner\":{},"
                + "\"install_ticket\":{\"install_counts\":[{\"terminal_model\":\"k3\",\"count\":1}]}}");
        ActivityController<MainActivity> form = openForm(R.id.view_install, 101);
        waitForView(form.get(), R.id.edittext_fill_vehicle_info_vin);
        // waitForView runs again because the re-created activity builds its views anew.
        form.recreate();
        waitForView(form.get(), R.id.edittext_fill_vehicle_info_vin);
        assertEquals("LSVAU2180N2101010", text(form.get(), R.id.edittext_fill_vehicle_info_vin));
    }

    /** A recycled terminal row shows no SIM of the terminal it showed before. */
    @Test
    public void recycledTerminalRowShowsOnlyItsOwnSims() {
        MainActivity a = open(-1).get();
        // A count of 2 for one k6 model gives two terminal rows.
        ArrayList<TicketDetail.InstallTicket.InstallCount> counts = new Gson().fromJson("[{\"terminal_model\":\"k6\",\"count\":2}]",
                new TypeToken<ArrayList<TicketDetail.InstallTicket.InstallCount>>() { }.getType());
        TerminalAdapter adapter = new TerminalAdapter(a, null, counts, new ArrayList<TicketDetail.Vehicle.InstallLocation>());
        ArrayList<InstallTicket.Sim> sims = new ArrayList<>();
        for (String type : new String[]{"2g", "3g"}) {
            InstallTicket.Sim sim = new InstallTicket.Sim();
            sim.setSimName("89860010000000" + type);
            sim.setSimType(type);
            sims.add(sim);
        }
        // Only the first row's terminal gets SIMs, one 2g and one 3g.
        adapter.getFilledTerminals().get(0).setSims(sims);
        ListView list = new ListView(a);
        // With no convertView a fresh row is inflated.
        View row = adapter.getView(0, null, list);
        assertEquals("89860010000000" + "2g", text(row, R.id.textview_terminal_item_SIM));

        // Passing the same row as convertView, as ListView does when recycling, must clear both
        // SIM texts, because row 1 has no SIMs.
        adapter.getView(1, row, list);
        assertEquals("", text(row, R.id.textview_terminal_item_SIM));
        assertEquals("", text(row, R.id.textview_terminal_item_SIM_3G));
    }

    private static void typeVehicle(MainActivity a) {
        type(a, R.id.edittext_fill_vehicle_info_plate_number, "粤A99999");
        type(a, R.id.edittext_fill_vehicle_info_engine_number, "EN-77");
        type(a, R.id.edittext_fill_vehicle_info_color, "黑色");
        type(a, R.id.edittext_fill_vehicle_info_mileage, "1200");
        type(a, R.id.edittext_fill_vehicle_info_price, "15.5");
        a.findViewById(R.id.linearlayout_fill_vehicle_info_vehicle_plate_color).performClick();
        // Choice 3 shows this colour here and is uploaded as plate colour 3 in fillsAndUploads.
        chooseInDialog(3);
        assertEquals("白色", text(a, R.id.edittext_fill_vehicle_info_plate_color));
    }

    private static void pickDate(ActivityController<MainActivity> form, int year, int month, int day) {
        // The vehicle fragment is a child of the fill-ticket fragment, so it is reached through
        // that fragment's child manager.
        Fragment fill = form.get().getSupportFragmentManager().findFragmentByTag(FillTicketInfoFragment.TAG);
        pickDate((FillVehicleInfoFragment) fill.getChildFragmentManager().findFragmentByTag(FillVehicleInfoFragment.TAG), year, month, day);
    }

    /** Taps the purchase-date row, taps the day in the picker, then its done button. */
    private static void pickDate(FillVehicleInfoFragment vehicle, int year, int month, int day) {
        vehicle.getView().findViewById(R.id.linearlayout_fill_vehicle_info_buy_date).performClick();
        // Lets the click's posted work run so the picker fragment gets added.
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = null;
        // Keeps the last DatePickerDialog found; if none was shown, picker stays null and the next
        // line throws.
        for (Fragment f : vehicle.getFragmentManager().getFragments()) {
            if (f instanceof DatePickerDialog) {
                picker = (DatePickerDialog) f;
            }
        }
        // The day is set on the picker directly rather than by tapping the calendar.
        picker.onDayOfMonthSelected(year, month, day);
        picker.getDialog().findViewById(R.id.date_picker_done).performClick();
        // Lets the done handling reach the fragment before the caller checks it.
        ShadowLooper.idleMainLooper();
    }
}
