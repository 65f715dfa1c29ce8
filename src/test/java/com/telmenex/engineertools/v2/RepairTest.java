package com.telmenex.engineertools.v2;

import android.app.AlertDialog;
import android.os.Looper;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.telmenex.engineertools.v2.InstallSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class RepairTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Before
    public void logIn() {
        InstallSteps.logIn(standIn);
        NoMediaScan.install();
    }

    @Test
    public void repairWithNewTerminalAndSimsReachesTheServer() throws Exception {
        ActivityController<MainActivity> form = openForm(R.id.view_repair, 201);
        // terminal 5022 (k6, SIMs 6022 and 6023): 设备和SIM卡都换
        ActivityController<RepairTicketPhotoActivity> type = pickRepairType(form, 1, 3);
        tap(type, R.id.fragment_v2_fill_repair_type_terminal_tv_new_terminal_number);
        chooseRow(type, R.id.listview_choose_terminal, 2); // 5003 k6
        tap(type, R.id.fragment_v2_fill_repair_type_terminal_tv_install_location);
        chooseInDialog(2); // 后备箱
        for (int row = 0; row < 2; row++) {
            ((ViewGroup) type.get().findViewById(R.id.fragment_v2_fill_repair_type_ll_container))
                    .getChildAt(1 + row).findViewById(R.id.fragment_v2_fill_repair_type_sim_tv_new_phone).performClick();
            chooseRow(type, R.id.listview_choose_sim, row); // 6001, 6002
        }
        tap(type, R.id.fragment_v2_fill_repair_type_btn_next);
        takePhoto(type, R.id.fragment_v2_repair_photo_iv_1);
        tap(type, R.id.activity_body_container_btn_save);
        leave(type, form);

        type(form.get(), R.id.fragment_v2_fill_repair_ticket_et_address, "广州市天河区维修点");
        tap(form, R.id.fragment_v2_fill_repair_ticket_tv_submit);
        waitForFinish(form.get());

        TicketApi.Ticket t = standIn.server.api(TicketApi.class).ticket(201);
        TicketApi.Installed repaired = t.vehicle.terminal(5003);
        assertEquals("广州市天河区维修点", t.workAddress);
        assertEquals(3, repaired.location);
        assertEquals(6001, repaired.sim2g.id);
        assertEquals(6002, repaired.sim3g.id);
        assertEquals(1, t.workedTerminals.size());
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
            ActivityController<RepairTicketPhotoActivity> photos = pickRepairType(form, terminal, 2); // 换SD卡
            takePhoto(photos, R.id.fragment_v2_repair_photo_iv_1);
            tap(photos, R.id.activity_body_container_btn_save);
            leave(photos, form);
        }
        pickRepairType(form, 2, 7); // 删除此设备的维护信息, for 502: its id is part of 5022's photo key

        assertEquals("[5022]", FillRepairTypeFragment.getCacheRepair(form.get(), 201).keySet().toString());
        assertEquals("[201_5022_1]", RepairPhotoFragment.getCachePhoto(form.get(), 201).keySet().toString());
        ListView terminals = (ListView) form.get().findViewById(R.id.fragment_v2_fill_repair_ticket_nslv_terminals);
        assertEquals("换SD卡", text(row(terminals, 1), R.id.fragment_ticket_detail_repair_info_item_tv_repair_type));
        assertEquals("", text(row(terminals, 2), R.id.fragment_ticket_detail_repair_info_item_tv_repair_type));
    }

    /** Taps the terminal row and the repair type; for all but delete, the screen it opens. */
    private static ActivityController<RepairTicketPhotoActivity> pickRepairType(ActivityController<MainActivity> form, int terminal, int repairType) {
        ListView terminals = (ListView) form.get().findViewById(R.id.fragment_v2_fill_repair_ticket_nslv_terminals);
        tapRow(terminals, terminal);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("选择维修类型", shadowOf(dialog).getTitle().toString());
        ListView types = (ListView) shadowOf(dialog).getView();
        types.performItemClick(row(types, repairType), repairType, repairType);
        boolean photosOnly = repairType == 2 || repairType == 4 || repairType == 5;
        return repairType == 7 ? null : enter(form, RepairTicketPhotoActivity.class, photosOnly ? 2 : 1);
    }

    /** On a chooser pushed inside the activity: waits for its list and taps a row. */
    private static void chooseRow(ActivityController<RepairTicketPhotoActivity> screen, int listId, int position) throws Exception {
        ListView list = (ListView) waitForView(screen.get(), listId);
        waitForRows(list);
        tapRow(list, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(ActivityController<?> screen, int id) {
        screen.get().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
