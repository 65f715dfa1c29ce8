package com.telmenex.engineertools.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telmenex.base.Preference;
import com.telmenex.constant.UserInfoUtil;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.adapter.FilterSimsAdapter;
import com.telmenex.stubserver.TicketApi;
import com.telmenex.testsupport.AppTestRunner;
import com.telmenex.testsupport.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Re-edit of a ticket that needs checking: 更换 on its list row, through the re-edit screens. */
@RunWith(AppTestRunner.class)
public class ReEditTest {
    @Rule
    public StandIn standIn = new StandIn();

    private final Context ctx = RuntimeEnvironment.getApplication();
    private TicketApi api;
    /**
     * Set by startReEdit; takePhoto pauses, stops, restarts and resumes this controller around
     * each capture, so it must be the controller of the screen being edited.
     */
    private ActivityController<ReEditActivity> reEditScreen;

    @Before
    public void logIn() {
        // The session ticket and the account's user name go into the app's preferences before any
        // screen opens, so the first list request already carries the session.
        Preference.getInstance(ctx).setTicketToken(standIn.server.openSession(standIn.server.accounts.get("13800000001")));
        UserInfoUtil.saveUserName(ctx, "13800000001");
        api = standIn.server.api(TicketApi.class);
    }

    /** Taps 更换 on install ticket 102's row and waits for its terminals. */
    private Activity openReEdit() throws Exception {
        Activity reEdit = startReEdit();
        // Waits until the terminal list has an adapter; pickChange binds rows through that adapter
        // and cannot run before it exists.
        StandIn.waitFor(() -> terminals(reEdit).getAdapter() != null);
        return reEdit;
    }

    /** Taps 更换 on install ticket 102's row: the re-edit screen, its terminals still loading. */
    private Activity startReEdit() throws Exception {
        Activity home = TicketsTest.openList(ctx, R.id.view_install).get();
        TicketsTest.row(TicketsTest.list(home), 102).findViewById(R.id.fragment_v2_tickets_item_tv_change).performClick();
        // The re-edit screen is built from the intent the home list started, so it gets exactly
        // the extras the row's 更换 put in it.
        reEditScreen = Robolectric.buildActivity(ReEditActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        return reEditScreen.get();
    }

    private static RecyclerView terminals(Activity reEdit) {
        return (RecyclerView) reEdit.findViewById(R.id.fragment_v2_reedit_rv_terminals);
    }

    /** Taps 新SIM卡 on the given SIM row and picks the free SIM from the list. */
    private static void chooseSim(Activity reEdit, int row, int simId) throws Exception {
        ViewGroup rows = (ViewGroup) reEdit.findViewById(R.id.fragment_v2_fill_repair_type_ll_container);
        rows.getChildAt(row).findViewById(R.id.fragment_v2_fill_repair_type_sim_tv_new_phone).performClick();
        // Lets the SIM picker come up before listview_choose_sim is looked up.
        ShadowLooper.idleMainLooper();
        ListView sims = (ListView) reEdit.findViewById(R.id.listview_choose_sim);
        StandIn.waitFor(() -> sims.getAdapter() != null);
        FilterSimsAdapter adapter = (FilterSimsAdapter) sims.getAdapter();
        // Scans every row for simId instead of filtering by keyword; if no row has that id nothing
        // is picked and nothing fails here, only the later server assertions.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getId() == simId) {
                sims.performItemClick(null, i, i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Once the terminal list is loaded, taps 更换 on a terminal's row and picks the change type. */
    private static void pickChange(Activity reEdit, int terminal, int changeType) throws Exception {
        StandIn.waitFor(() -> terminals(reEdit) != null && terminals(reEdit).getAdapter() != null);
        RecyclerView.Adapter adapter = terminals(reEdit).getAdapter();
        // Creates and binds a holder for the position by hand, with view type 0, so the click does
        // not depend on the RecyclerView having laid out its children.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(terminals(reEdit), 0);
        adapter.bindViewHolder(holder, terminal);
        holder.itemView.findViewById(R.id.fragment_v2_reedit_terminal_tv_change).performClick();
        // The change-type dialog's content view is a ListView; changeType is both position and id,
        // used here as 0 换设备, 1 换SIM卡 and 3 delete this terminal's change.
        ListView types = (ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        types.performItemClick(null, changeType, changeType);
        ShadowLooper.idleMainLooper();
    }

    /** 下一步, the three photos, then save: back on the terminal list. */
    private void savePhotos(Activity reEdit) throws Exception {
        reEdit.findViewById(R.id.fragment_v2_fill_repair_type_next).performClick();
        ShadowLooper.idleMainLooper();
        // Registers the MediaScan provider that starting the camera needs before any takePhoto
        // runs.
        InstallSteps.installMediaScan();
        InstallSteps.takePhoto(reEditScreen, R.id.fragment_v2_reedit_photo_iv_terminal);
        InstallSteps.takePhoto(reEditScreen, R.id.fragment_v2_reedit_photo_iv_position);
        InstallSteps.takePhoto(reEditScreen, R.id.fragment_v2_reedit_photo_iv_wiring);
        reEdit.findViewById(R.id.fragment_v2_reedit_photo_save).performClick();
        // showedToast looks through every toast shown so far, not only the latest.
        assertTrue(ShadowToast.showedToast("保存成功"));
        ShadowLooper.idleMainLooper();
    }

    /** 5012 (k6, 2G 6012 + 3G 6013), the second terminal: 换SIM卡, each row keeping its own card. */
    private void changeSimsOf5012(Activity reEdit) throws Exception {
        // SIM row 1 gets 6001 and row 0 gets 6002; the upload tests expect 2G 6002 and 3G 6001, so
        // row 0 is the 2G card and row 1 the 3G card.
        pickChange(reEdit, 1, 1);
        chooseSim(reEdit, 1, 6001);
        chooseSim(reEdit, 0, 6002);
        savePhotos(reEdit);
    }

    @Test
    public void eachTerminalsChangeReachesTheServer() throws Exception {
        Activity reEdit = openReEdit();
        // 5011 (k3, SIM 6011), the first terminal: 换设备 to 5001 at 仪表台内
        pickChange(reEdit, 0, 0);
        reEdit.findViewById(R.id.fragment_v2_fill_repair_type_terminal_tv_new_terminal_number).performClick();
        ShadowLooper.idleMainLooper();
        // The keyword 105001 leaves a single terminal row, 5001, which chooseByKeyword asserts and
        // taps.
        InstallSteps.chooseByKeyword(reEdit, R.id.listview_choose_terminal, R.id.edittext_chooise_terminal_key_word, "105001");
        reEdit.findViewById(R.id.fragment_v2_fill_repair_type_terminal_tv_install_location).performClick();
        // Dialog position 1 shows as 仪表台内 and reaches the server as location 2.
        InstallSteps.chooseInDialog(1);
        // Kept to compare with what the form shows when reopened.
        String newTerminal = InstallSteps.text(reEdit, R.id.fragment_v2_fill_repair_type_terminal_tv_new_terminal_number);
        savePhotos(reEdit);
        changeSimsOf5012(reEdit);
        // 5011's form still shows its own choices
        pickChange(reEdit, 0, 0);
        assertEquals(newTerminal, InstallSteps.text(reEdit, R.id.fragment_v2_fill_repair_type_terminal_tv_new_terminal_number));
        assertEquals("仪表台内", InstallSteps.text(reEdit, R.id.fragment_v2_fill_repair_type_terminal_tv_install_location));
        reEdit.onBackPressed();
        ShadowLooper.idleMainLooper();

        reEdit.findViewById(R.id.fragment_v2_reedit_tv_upload).performClick();
        // The screen finishes only once the upload has been answered, so the server reads below
        // see the new state.
        StandIn.waitFor(reEdit::isFinishing);
        TicketApi.Vehicle vehicle = api.ticket(102).vehicle;
        assertEquals(2, vehicle.terminal(5001).location);
        // Only the device was changed, so 5001 carries over 5011's SIM 6011.
        assertEquals(6011, vehicle.terminal(5001).sim2g.id);
        assertEquals(6002, vehicle.terminal(5012).sim2g.id);
        assertEquals(6001, vehicle.terminal(5012).sim3g.id);
    }

    /** 5012's form, reopened and left, rebuilds its card changes from its saved picks. */
    @Test
    public void reopenedCardChangesReachTheServer() throws Exception {
        Activity reEdit = openReEdit();
        changeSimsOf5012(reEdit);
        // Reopens 5012's form and leaves it unchanged; the upload must still carry both card
        // changes rebuilt from the saved picks.
        pickChange(reEdit, 1, 1);
        reEdit.onBackPressed();
        ShadowLooper.idleMainLooper();

        reEdit.findViewById(R.id.fragment_v2_reedit_tv_upload).performClick();
        StandIn.waitFor(reEdit::isFinishing);
        TicketApi.Vehicle vehicle = api.ticket(102).vehicle;
        assertEquals(6002, vehicle.terminal(5012).sim2g.id);
        assertEquals(6001, vehicle.terminal(5012).sim3g.id);
    }

    @Test
    public void deletingOneTerminalsChangeKeepsTheOthers() throws Exception {
        Activity reEdit = openReEdit();
        changeSimsOf5012(reEdit);
        pickChange(reEdit, 0, 3); // 删除此设备的更换信息, for 5011

        // Only 5012 remains in the change cache; its three photos stay, since 5011 took none in
        // this test.
        assertEquals("[5012]", ReEditTypeFragment.getCacheReEdit(reEdit, 102).keySet().toString());
        assertEquals(3, ReEditPhotoFragment.getCachePhoto(reEdit, 102).size());
    }

    /** The detail request fails; 上传 then says the detail is not there yet. */
    @Test
    public void uploadBeforeTheTerminalsLoadSaysSo() throws Exception {
        InstallSteps.answer(standIn, "/api/installer/ticket/102/", 503, () -> "");
        Activity reEdit = startReEdit();
        // Waiting for the failure toast makes sure the request is over before 上传 is tapped.
        StandIn.waitFor(() -> ShadowToast.showedToast("网络请求失败"));
        reEdit.findViewById(R.id.fragment_v2_reedit_tv_upload).performClick();
        assertEquals("正在加载订单详情数据，请稍等", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadWithoutChangesSaysNothingToUpdate() throws Exception {
        Activity reEdit = openReEdit();
        // No terminal has a change picked, so the upload is refused with this toast.
        reEdit.findViewById(R.id.fragment_v2_reedit_tv_upload).performClick();
        assertEquals("更新信息为空", ShadowToast.getTextOfLatestToast());
    }
}
