package com.telmenex.engineertools.v2;

import android.support.v4.app.Fragment;

import com.baidu.location.LocationClient;
import com.telmenex.datetimepicker.DatePickerDialog;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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
        System.setProperty(LocationClient.SETTING, "31.2355,121.4716");
        logIn(standIn);
    }

    @After
    public void tearDown() {
        System.clearProperty(LocationClient.SETTING);
    }

    /** Ticket 101 (one k3): terminal, SIM, location, photos, vehicle, date, a new location fix; upload. */
    @Test
    public void fillsAndUploads() throws Exception {
        ActivityController<MainActivity> form = openInstallForm(101);
        MainActivity a = form.get();
        fillTerminalRow(form, "105001", "0006001", 1);
        takePhotos(form, R.id.fragment_v2_install_photo_iv_vin, R.id.fragment_v2_install_photo_iv_vehicletype,
                R.id.fragment_ticket_photo_update_terminal_photo_1, R.id.fragment_ticket_photo_update_terminal_photo_2,
                R.id.fragment_ticket_photo_update_terminal_photo_3, R.id.fragment_v2_install_photo_iv_k3_special_1,
                R.id.fragment_v2_install_photo_iv_k3_special_2, R.id.fragment_v2_install_photo_iv_k3_special_3);
        typeVehicle(a);
        pickDate(form, 2020, 4, 20);
        waitForLocatedAddress(a);
        // the phone has moved: a tap on the address row asks for a new fix
        System.setProperty(LocationClient.SETTING, "39.9080,116.3630");
        a.findViewById(R.id.linearlayout_fill_ticket_info_address).performClick();
        StandIn.waitFor(() -> text(a, R.id.text_fill_ticket_info_address).startsWith("北京市"));
        a.findViewById(R.id.button_create_install_confirm).performClick();

        waitForFinish(a);
        assertEquals("信息上传成功", ShadowToast.getTextOfLatestToast());
        TicketApi.Ticket t = standIn.server.api(TicketApi.class).ticket(101);
        assertTrue(t.needCheck);
        assertEquals(text(a, R.id.text_fill_ticket_info_address), t.workAddress);
        assertEquals(39.91, t.latitude, 0.05);
        assertEquals("粤A99999", t.vehicle.plateNumber);
        assertEquals("EN-77", t.vehicle.engineNumber);
        assertEquals("黑色", t.vehicle.color);
        assertEquals(1200000L, t.vehicle.meters);
        assertEquals(3, t.vehicle.plateColor);
        assertEquals(15.5, t.vehicle.price, 0.001);
        Calendar bought = Calendar.getInstance();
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
        type(a, R.id.edittext_fill_vehicle_info_plate_number, "");
        a.findViewById(R.id.button_create_install_confirm).performClick();

        assertEquals("请填写车牌号", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        assertFalse(a.isFinishing());
        assertFalse(standIn.server.api(TicketApi.class).ticket(101).needCheck);
    }

    /** A vehicle form with no ticket vehicle and no draft: the picked date is shown and kept. */
    @Test
    public void datePickerSetsPurchaseDate() throws Exception {
        MainActivity a = open(-1).get();
        FillVehicleInfoFragment vehicle = FillVehicleInfoFragment.newInstance(0, null);
        a.getSupportFragmentManager().beginTransaction()
                .add(R.id.frameLayout_activity_body_container, vehicle).commitNow();
        pickDate(vehicle, 2019, 11, 31);
        type(a, R.id.edittext_fill_vehicle_info_price, "8");

        assertEquals("2019-12-31", text(a, R.id.textview_fill_vehicle_info_buy_date));
        Calendar bought = Calendar.getInstance();
        bought.setTimeInMillis(vehicle.getVehicleInfo().getPurchase_date() * 1000L);
        assertEquals(31, bought.get(Calendar.DAY_OF_MONTH));
    }

    private static void typeVehicle(MainActivity a) {
        type(a, R.id.edittext_fill_vehicle_info_plate_number, "粤A99999");
        type(a, R.id.edittext_fill_vehicle_info_engine_number, "EN-77");
        type(a, R.id.edittext_fill_vehicle_info_color, "黑色");
        type(a, R.id.edittext_fill_vehicle_info_mileage, "1200");
        type(a, R.id.edittext_fill_vehicle_info_price, "15.5");
        a.findViewById(R.id.linearlayout_fill_vehicle_info_vehicle_plate_color).performClick();
        chooseInDialog(3);
        assertEquals("白色", text(a, R.id.edittext_fill_vehicle_info_plate_color));
    }

    private static void pickDate(ActivityController<MainActivity> form, int year, int month, int day) {
        Fragment fill = form.get().getSupportFragmentManager().findFragmentByTag(FillTicketInfoFragment.TAG);
        pickDate((FillVehicleInfoFragment) fill.getChildFragmentManager().findFragmentByTag(FillVehicleInfoFragment.TAG), year, month, day);
    }

    /** Taps the purchase-date row, taps the day in the picker, then its done button. */
    private static void pickDate(FillVehicleInfoFragment vehicle, int year, int month, int day) {
        vehicle.getView().findViewById(R.id.linearlayout_fill_vehicle_info_buy_date).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = null;
        for (Fragment f : vehicle.getFragmentManager().getFragments()) {
            if (f instanceof DatePickerDialog) {
                picker = (DatePickerDialog) f;
            }
        }
        picker.onDayOfMonthSelected(year, month, day);
        picker.getDialog().findViewById(R.id.date_picker_done).performClick();
        ShadowLooper.idleMainLooper();
    }
}
