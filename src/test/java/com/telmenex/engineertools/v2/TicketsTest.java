/*
 * Drives the ticket screens through MainActivity under Robolectric against the StandIn server. The
 * tests open a list from a home tile, read its rows, open a ticket's detail, and validate or
 * charge back a ticket. logIn stores a session token and the user name before each test, and the
 * static helpers openList, list, ids and row locate the list and build its rows through the
 * adapter. Screens report progress by toasts, so tests wait on ShadowToast texts, resetting it
 * first when an earlier toast could satisfy the wait. Each next screen is built from the Intent
 * the previous activity started.
 */
package com.telmenex.engineertools.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telmenex.base.Preference;
import com.telmenex.constant.UserInfoUtil;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.dialog.ValidateFailedDialog;
import com.telmenex.engineertools.v2.dialog.ValidateSuccessDialog;
import com.telmenex.engineertools.v2.model.Tickets;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.telmenex.engineertools.v2.InstallSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ticket lists, detail, validate and chargeback, from the home screen as the installer uses them. */
@RunWith(AppTestRunner.class)
public class TicketsTest {
    @Rule
    public StandIn standIn = new StandIn();

    private final Context ctx = RuntimeEnvironment.getApplication();
    private TicketApi api;
    /**
     * A field rather than a local so the chargeback test can pause and resume the home screen
     * around the chargeback screen.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void logIn() {
        // Sets the same token as TicketServiceTest, and saves the user name under the same account
        // number as the session.
        Preference.getInstance(ctx).setTicketToken(standIn.server.openSession(standIn.server.accounts.get("13800000001")));
        UserInfoUtil.saveUserName(ctx, "13800000001");
        api = standIn.server.api(TicketApi.class);
    }

    /** Opens the home screen, taps a tile (安装 / 维修 / 拆卸) and waits for its list. */
    static ActivityController<MainActivity> openList(Context ctx, int tile) throws Exception {
        // setup() runs the activity through create, start and resume, so the tiles exist before
        // the click below.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(ctx, MainActivity.class).putExtra("flag", MainActivity.START_FLAG_TO_HOME)).setup();
        // Cleared so that the wait below can succeed only on a toast raised by this click.
        ShadowToast.reset();
        home.get().findViewById(tile).performClick();
        // The list counts as loaded once its success toast has been shown; rows are read only
        // after that.
        StandIn.waitFor(() -> ShadowToast.showedToast("成功获取订单列表"));
        return home;
    }

    static ListView list(Activity home) {
        return (ListView) home.findViewById(R.id.fragment_v2_tickets_lv_tickets);
    }

    /**
     * Reads ticket ids in adapter order, which is the order the rows appear. An item that is not a
     * Tickets.Ticket would throw ClassCastException.
     */
    static List<Integer> ids(ListView list) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((Tickets.Ticket) list.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    /** The row the list shows for the ticket, as its adapter builds it. */
    static View row(ListView list, int ticketId) {
        // indexOf gives -1 for a ticket that is not listed, and getView would then be asked for
        // position -1, so callers pass listed ids. Passing no convertView makes the adapter build
        // a fresh row from its current data.
        return list.getAdapter().getView(ids(list).indexOf(ticketId), null, list);
    }

    private Activity startNext(Activity from) {
        // getNextStartedActivity consumes the Intent, so successive calls move through the started
        // screens. The Intent is replayed into a MainActivity whatever component it names.
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void repairListShowsServersTicketsCheckFirst() throws Exception {
        home = openList(ctx, R.id.view_repair);
        ListView list = list(home.get());
        assertEquals(Arrays.asList(202, 201), ids(list));   // 202 needs checking
        TicketApi.Ticket t = api.ticket(201);
        View row = row(list, 201);
        assertEquals(t.companyName, text(row, R.id.fragment_v2_tickets_item_tv_companyname));
        assertEquals(t.ownerName, text(row, R.id.fragment_v2_tickets_item_tv_vehicleowner));
        assertEquals(t.reservationAddress, text(row, R.id.fragment_v2_tickets_item_tv_reservationaddress));
        assertEquals(t.vehicle.plateNumber, text(row, R.id.textView_platNumber));
        assertEquals(t.vehicle.vin, text(row, R.id.textView_vin));
        // A row that needs no check shows the chargeback container and hides the check-and-change
        // one; row 202, which needs a check, shows the latter.
        assertEquals(View.VISIBLE, row.findViewById(R.id.view_charge_back_container).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.view_check_and_change_container).getVisibility());
        assertEquals(View.VISIBLE, row(list, 202).findViewById(R.id.view_check_and_change_container).getVisibility());
    }

    @Test
    public void failedListRequestIsTold() throws Exception {
        // Makes the list URL answer HTTP 503 with an empty body, so the install tile's load must
        // end in the failure toast.
        InstallSteps.answer(standIn, "/api/installer/ticket/", 503, () -> "");
        home = Robolectric.buildActivity(MainActivity.class,
                new Intent(ctx, MainActivity.class).putExtra("flag", MainActivity.START_FLAG_TO_HOME)).setup();
        home.get().findViewById(R.id.view_install).performClick();
        StandIn.waitFor(() -> ShadowToast.showedToast("获取订单列表失败：网络错误"));
    }

    @Test
    public void rowOpensDetailAndDialsOwner() throws Exception {
        home = openList(ctx, R.id.view_install);
        ListView list = list(home.get());
        // Clicking the row starts the detail screen; startNext builds it from that Intent.
        row(list, 102).performClick();
        Activity detail = startNext(home.get());
        // The detail loads asynchronously, so fields are read only after its success toast.
        StandIn.waitFor(() -> ShadowToast.showedToast("获取订单详情数据成功"));
        TicketApi.Ticket t = api.ticket(102);
        View root = detail.getWindow().getDecorView();
        assertEquals(t.vehicle.vin, text(root, R.id.fragment_v2_ticket_detail_tv_vin));
        assertEquals(t.ownerName, text(root, R.id.fragment_v2_ticket_detail_tv_name));
        assertEquals("安装单", text(root, R.id.fragment_v2_ticket_detail_tv_type));
        assertEquals(t.contract.name, text(root, R.id.fragment_v2_ticket_detail_tv_contract_type));
        ListView terminals = (ListView) detail.findViewById(R.id.fragment_v2_ticket_detail_nslv_install);
        // The terminal list is expected to have one row per entry in the ticket contract's counts.
        assertEquals(t.contract.counts.size(), terminals.getAdapter().getCount());

        // The phone button starts an ACTION_DIAL Intent with a tel: URI of the owner's number,
        // which opens the dialer without placing the call.
        detail.findViewById(R.id.fragment_v2_ticket_detail_btn_phone).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + t.ownerPhone, dial.getDataString());
    }

    /** An install ticket's detail without its install part, then with no install counts, still shows. */
    @Test
    public void installDetailWithoutCountsShows() throws Exception {
        // A one-element array lets the answer lambda, which rebuilds the body on every request,
        // see the part the loop sets; a plain local would have to be effectively final.
        final String[] installPart = {""};
        InstallSteps.answer(standIn, "/api/installer/ticket/101/", 200, () -> "{\"code\":0,\"ticket\":{\"id\":101,\"type\":0},"
                + "\"vehicle\":{\"vin\":\"LSVAU2180N2101010\"},\"vehicle_owner\":{}" + installPart[0] + "}");
        home = openList(ctx, R.id.view_install);
        // The first pass sends no install_ticket at all, the second an install_ticket with an
        // empty install_counts list; the VIN must show both times.
        for (String part : new String[]{"", ",\"install_ticket\":{\"install_counts\":[]}"}) {
            installPart[0] = part;
            // Reset on each pass, or the first pass's success toast would satisfy the second wait
            // at once.
            ShadowToast.reset();
            row(list(home.get()), 101).performClick();
            Activity detail = startNext(home.get());
            StandIn.waitFor(() -> ShadowToast.showedToast("获取订单详情数据成功"));
            assertEquals("LSVAU2180N2101010", text(detail.getWindow().getDecorView(), R.id.fragment_v2_ticket_detail_tv_vin));
        }
    }

    @Test
    public void validateCompleteThenIncompleteTicket() throws Exception {
        home = openList(ctx, R.id.view_install);
        ListView list = list(home.get());
        // The row's auth view asks the server to validate the ticket; ticket 102 is expected to
        // pass, bringing the success dialog and toast.
        row(list, 102).findViewById(R.id.fragment_v2_tickets_item_tv_auth).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ValidateSuccessDialog);
        assertTrue(ShadowToast.showedToast("验证成功"));
        StandIn.waitFor(() -> !ids(list).contains(102));   // reloaded: the checked ticket is done

        row(list, 103).findViewById(R.id.fragment_v2_tickets_item_tv_auth).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ValidateFailedDialog);
        // Ticket 103 is expected to fail on terminal 5013. The toast text is built from that
        // terminal's name in the server record, and the ticket remains open.
        String name = api.ticket(103).vehicle.terminal(5013).terminal.name;
        assertEquals("设备" + name + "缺少接线照片", ShadowToast.getTextOfLatestToast());
        assertTrue(api.ticket(103).isOpen());
    }

    @Test
    public void chargebackWithReasonRemovesTicketFromList() throws Exception {
        home = openList(ctx, R.id.view_remove);
        ListView list = list(home.get());
        row(list, 301).findViewById(R.id.view_charge_back).performClick();
        // Home is paused before the chargeback screen opens, so that resuming it later reloads the
        // list as returning to it would.
        home.pause();
        Activity chargeback = startNext(home.get());
        assertEquals("请输入拆卸单退回原因", text(chargeback.getWindow().getDecorView(), R.id.textView_reason));
        ((EditText) chargeback.findViewById(R.id.editText_reason)).setText("车主改期");
        chargeback.findViewById(R.id.button_confirm).performClick();
        // Confirming sends the typed reason and finishes the screen; the server stores it as
        // ticket 301's remark.
        StandIn.waitFor(chargeback::isFinishing);
        assertTrue(ShadowToast.showedToast("操作成功"));
        assertEquals("车主改期", api.ticket(301).remark);

        // Reset so the wait after resume needs a toast from the reload itself.
        ShadowToast.reset();
        home.resume();
        StandIn.waitFor(() -> ShadowToast.showedToast("成功获取订单列表"));
        // Charged-back ticket 301 is gone from the reloaded list, leaving 302.
        assertEquals(Arrays.asList(302), ids(list));
    }

    @Test
    public void chargebackWithEmptyReasonSendsNothing() throws Exception {
        home = openList(ctx, R.id.view_remove);
        ListView list = list(home.get());
        row(list, 301).findViewById(R.id.view_charge_back).performClick();
        Activity chargeback = startNext(home.get());
        ((EditText) chargeback.findViewById(R.id.editText_reason)).setText("   ");
        // Dialog count before the click: any dialog the click showed would raise it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        chargeback.findViewById(R.id.button_confirm).performClick();
        // Absence of an effect cannot be awaited, so a short sleep and an idled main looper give
        // any request from the click time to surface before the checks.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(chargeback.isFinishing());
        assertTrue(api.ticket(301).isOpen());
    }
}
