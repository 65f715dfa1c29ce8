package com.telmenex.engineertools.v2;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import android.widget.ListView;

import com.telmenex.engineertools.R;

import com.telmenex.stubserver.TicketApi;
import com.telmenex.testsupport.AppTestRunner;
import com.telmenex.testsupport.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.telmenex.engineertools.v2.InstallSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class RepairTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Before
    public void logIn() {
        InstallSteps.logIn(standIn);
        // Registered once here so takePhoto in any test can start the camera.
        installMediaScan();
    }

    /** Two terminals, each with its own repair; reopening the first shows its own choices. */
    @Test
    public void eachTerminalsRepairReachesTheServer() throws Exception {
        ActivityController<MainActivity> form = openForm(R.id.view_repair, 201);
        // terminal 5021 (k3, SIM 6021): 换设备 to 5002 at 仪表台内
        ActivityController<RepairTicketPhotoActivity> type = pickRepairType(form, 0, 0);
        tap(type, R.id.fragment_v2_fill_repair_type_terminal_tv_new_terminal_number);
        // The keyword 105002 leaves a single row, terminal 5002.
        chooseByKeyword(type.get(), R.id.listview_choose_terminal, R.id.edittext_chooise_terminal_key_word, "105002");
        tap(type, R.id.fragment_v2_fill_repair_type_terminal_tv_install_location);
        chooseInDialog(1);
        String newTerminal = text(type.get(), R.id.fragment_v2_fill_repair_type_terminal_tv_new_terminal_number);
        savePhoto(type, form);
        // terminal 5022 (k6, SIMs 6022 and 6023): 只换SIM卡 to 6004 and 6005
        type = pickRepairType(form, 1, 1);
        // Row 0 is given 0006004 and row 1 0006005; the assertions expect 2G 6004 and 3G 6005, so
        // row 0 is the 2G card.
        for (int row = 0; row < 2; row++) {
            ((ViewGroup) type.get().findViewById(R.id.fragment_v2_fill_repair_type_ll_container))
                    .getChildAt(row).findViewById(R.id.fragment_v2_fill_repair_type_sim_tv_new_phone).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            chooseByKeyword(type.get(), R.id.listview_choose_sim, R.id.edittext_chooise_sim_key_word, "000600" + (4 + row));
        }
        savePhoto(type, form);
        // Reopening 5021 with the same type must show its own saved picks; savePhoto then returns
        // to the form again.
        type = pickRepairType(form, 0, 0);
        assertEquals(newTerminal, text(type.get(), R.id.fragment_v2_fill_repair_type_terminal_tv_new_terminal_number));
        assertEquals("仪表台内", text(type.get(), R.id.fragment_v2_fill_repair_type_terminal_tv_install_location));
        savePhoto(type, form);

        type(form.get(), R.id.fragment_v2_fill_repair_ticket_et_address, "广州市天河区维修点");
        tap(form, R.id.fragment_v2_fill_repair_ticket_tv_submit);
        waitForFinish(form.get());

        TicketApi.Ticket t = standIn.server.api(TicketApi.class).ticket(201);
        assertEquals("广州市天河区维修点", t.workAddress);
        assertEquals(2, t.vehicle.terminal(5002).location);
        // Only the device was changed, so 5002 carries over 5021's SIM 6021.
        assertEquals(6021, t.vehicle.terminal(5002).sim2g.id);
        assertEquals(6004, t.vehicle.terminal(5022).sim2g.id);
        assertEquals(6005, t.vehicle.terminal(5022).sim3g.id);
        // Both terminals worked on count, the replaced one and the one with new cards.
        assertEquals(2, t.workedTerminals.size());
        assertTrue(t.needCheck);
    }

    @Test
    public void submitWithoutAddressSaysSo() throws Exception {
        ActivityController<MainActivity> form = openForm(R.id.view_repair, 201);
        tap(form, R.id.fragment_v2_fill_repair_ticket_tv_submit);
        waitForToast("请填写地址信息");
    }

    @Test
    public void deletingOneTerminalsRepairKeepsTheOthersPhotos() throws Exception {
        ActivityController<MainActivity> form = openForm(R.id.view_repair, 201);
        for (int terminal = 1; terminal <= 2; terminal++) { // 5022, then 502
            // Type 2 is 换SD卡, which opens the photo step directly with a single slot.
            ActivityController<RepairTicketPhotoActivity> photos = pickRepairType(form, terminal, 2); // 换SD卡
            takePhoto(photos, R.id.fragment_v2_repair_photo_iv_1);
            tap(photos, R.id.activity_body_container_btn_save);
            leave(photos, form);
        }
        pickRepairType(form, 2, 7); // 删除此设备的维护信息, for 502: its id is part of 5022's photo key

        assertEquals("[5022]", FillRepairTypeFragment.getCacheRepair(form.get(), 201).keySet().toString());
        // The one remaining photo key reads ticket 201, terminal 5022, slot 1.
        assertEquals("[201_5022_1]", RepairPhotoFragment.getCachePhoto(form.get(), 201).keySet().toString());
        ListView terminals = (ListView) form.get().findViewById(R.id.fragment_v2_fill_repair_ticket_nslv_terminals);
        assertEquals("换SD卡", text(row(terminals, 1), R.id.fragment_ticket_detail_repair_info_item_tv_repair_type));
        // Row 2's repair type text is cleared once its repair is deleted.
        assertEquals("", text(row(terminals, 2), R.id.fragment_ticket_detail_repair_info_item_tv_repair_type));
    }

    /** Back on the form from a screen laid over it, it still holds one vehicle form. */
    @Test
    public void formBackFromTheBackStackKeepsOneVehicleForm() throws Exception {
        ActivityController<MainActivity> form = openForm(R.id.view_repair, 201);
        FragmentManager fm = form.get().getSupportFragmentManager();
        // Replaces the form with an empty fragment on the back stack and pops it, so the form's
        // view is built a second time.
        fm.beginTransaction().replace(R.id.frameLayout_activity_body_container, new Fragment()).addToBackStack(null).commit();
        fm.executePendingTransactions();
        fm.popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup vehicle = (ViewGroup) form.get().findViewById(R.id.fragment_v2_fill_repair_ticket_fl_vehicle_container);
        // A single child shows the vehicle form was not added again when the view was rebuilt.
        assertEquals(1, vehicle.getChildCount());
    }

    /** A type without rows to fill (换SD卡) on the repair-type screen: 下一步 goes on to its photos. */
    @Test
    public void repairTypeWithoutRowsGoesOnToPhotos() throws Exception {
        ActivityController<MainActivity> form = openForm(R.id.view_repair, 201);
        // Reuses the intent of the screen opened for type 0 with repairType set to 2, so a fresh
        // screen runs 下一步 for 换SD卡 without the dialog.
        Intent sdCard = pickRepairType(form, 0, 0).get().getIntent().putExtra("repairType", 2);
        ActivityController<RepairTicketPhotoActivity> type = Robolectric.buildActivity(RepairTicketPhotoActivity.class, sdCard).setup();
        tap(type, R.id.fragment_v2_fill_repair_type_btn_next);
        assertNotNull(type.get().findViewById(R.id.fragment_v2_repair_photo_iv_1));
    }

    /** Taps the terminal row and the repair type; for all but delete, the screen it opens. */
    private static ActivityController<RepairTicketPhotoActivity> pickRepairType(ActivityController<MainActivity> form, int terminal, int repairType) {
        ListView terminals = (ListView) form.get().findViewById(R.id.fragment_v2_fill_repair_ticket_nslv_terminals);
        tapRow(terminals, terminal);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("选择维修类型", shadowOf(dialog).getTitle().toString());
        ListView types = (ListView) shadowOf(dialog).getView();
        types.performItemClick(row(types, repairType), repairType, repairType);
        // Types 2, 4 and 5 open the screen with flag 2, the others with flag 1, and enter asserts
        // that flag; 换SD卡, type 2, expects flag 2.
        boolean photosOnly = repairType == 2 || repairType == 4 || repairType == 5;
        // Type 7 deletes the terminal's repair and opens no screen, so null is returned.
        return repairType == 7 ? null : enter(form, RepairTicketPhotoActivity.class, photosOnly ? 2 : 1);
    }

    /** 下一步 on the repair-type screen, a photo, then save: back on the form. */
    private static void savePhoto(ActivityController<RepairTicketPhotoActivity> type, ActivityController<MainActivity> form) throws Exception {
        tap(type, R.id.fragment_v2_fill_repair_type_btn_next);
        takePhoto(type, R.id.fragment_v2_repair_photo_iv_1);
        tap(type, R.id.activity_body_container_btn_save);
        leave(type, form);
    }

    private static void tap(ActivityController<?> screen, int id) {
        screen.get().findViewById(id).performClick();
        // Runs the work the click posted to the main looper before the next step looks at the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
