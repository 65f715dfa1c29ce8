/*
 * Tests the create-install form hosted by MainActivity, using the InstallSteps helpers, together
 * with the terminal and SIM choosers that report back to a listener. setUp logs in and keeps the
 * server's TicketApi, so tests can read the account's open tickets before and after. A successful
 * creation is checked field by field on the last open ticket. A missing vehicle type must give a
 * toast and leave the ticket count unchanged. The chooser test starts a chooser MainActivity from
 * the host with a listener, picks by keyword, returns to the host and checks what the listener
 * got.
 */
package com.telmenex.engineertools.v2;

import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.model.SimResponse;
import com.telmenex.engineertools.v2.model.TerminalResponse;
import com.telmenex.stubserver.TicketApi;
import com.telmenex.testsupport.AppTestRunner;
import com.telmenex.testsupport.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.telmenex.engineertools.v2.InstallSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class CreateInstallTest {
    @Rule
    public StandIn standIn = new StandIn();

    private TicketApi tickets;

    @Before
    public void setUp() {
        // Runs before every test, so each one starts after logIn(standIn).
        logIn(standIn);
        // Kept in a field so tests can query ticket state on the server directly.
        tickets = standIn.server.api(TicketApi.class);
    }

    /** Contract (filtered by keyword), vehicle type, owner; the new ticket is in the install list. */
    @Test
    public void createsTicket() throws Exception {
        ActivityController<MainActivity> form = open(MainActivity.START_FLAG_TO_CREATE_INSTALL);
        MainActivity a = form.get();
        chooseContract(a);
        assertEquals("K6双卡安装合同", text(a, R.id.textview_create_install_contract));
        a.findViewById(R.id.linearlayout_create_install_choose_vehicle_type).performClick();
        chooseVehicleType(form);
        // Only the start of the text is fixed; the rest is not checked.
        assertTrue(text(a, R.id.textview_create_install_vehicle_type).startsWith("(小车) 奥迪 A4L "));
        typeOwner(a);
        a.findViewById(R.id.linearlayout_create_install_choose_sex).performClick();
        a.findViewById(R.id.button_create_install_confirm).performClick();

        waitForFinish(a);
        assertEquals("安装单创建成功", ShadowToast.getTextOfLatestToast());
        List<TicketApi.Ticket> open = tickets.openTickets("13800000001");
        // The new ticket is taken as the last one in the open list, which relies on the server
        // adding new tickets at the end.
        TicketApi.Ticket created = open.get(open.size() - 1);
        // Contract 2 is the one the keyword used in chooseContract selects.
        assertEquals(2, created.contract.id);
        assertEquals("LSVAU2180N2109999", created.vehicle.vin);
        // Any positive type id is accepted, not a particular one.
        assertTrue(created.vehicle.typeId > 0);
        assertEquals("周杰", created.ownerName);
        assertEquals("13912345678", created.ownerPhone);
        assertEquals("男", created.ownerGender);
    }

    @Test
    public void missingVehicleTypeIsToldAndNothingSent() throws Exception {
        // Counted before the form opens, so an unchanged count at the end shows no ticket was
        // created.
        int before = tickets.openTickets("13800000001").size();
        MainActivity a = open(MainActivity.START_FLAG_TO_CREATE_INSTALL).get();
        chooseContract(a);
        typeOwner(a);
        a.findViewById(R.id.button_create_install_confirm).performClick();

        assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
        // Runs posted work first, so a late finish or request would show up in the checks below.
        ShadowLooper.idleMainLooper();
        assertFalse(a.isFinishing());
        assertEquals(before, tickets.openTickets("13800000001").size());
    }

    @Test
    public void terminalAndSimGoToTheListener() throws Exception {
        ActivityController<MainActivity> host = open(MainActivity.START_FLAG_TO_CREATE_INSTALL);
        // One-element arrays let the listener lambdas store a result, since they can only capture
        // effectively final locals.
        final TerminalResponse[] terminal = new TerminalResponse[1];
        final SimResponse[] sim = new SimResponse[1];

        MainActivity.startToChooseTerminal(host.get(), t -> terminal[0] = t);
        // The chooser is a second MainActivity started from the host with the terminal-chooser
        // flag.
        ActivityController<MainActivity> chooser = enter(host, MainActivity.class, MainActivity.START_FLAG_TO_CHOOSE_TERMINAL);
        chooseByKeyword(chooser.get(), R.id.listview_choose_terminal, R.id.edittext_chooise_terminal_key_word, "k6");
        leave(chooser, host);
        // The keyword "k6" leads to terminal 5003, and its model is that same keyword.
        assertEquals(5003, terminal[0].getId());
        assertEquals("k6", terminal[0].getModel());

        MainActivity.startToChooseSim(host.get(), s -> sim[0] = s);
        chooser = enter(host, MainActivity.class, MainActivity.START_FLAG_TO_CHOOSE_SIM);
        // Searching by the id's digits finds SIM 6004, whose ICCID ends in them.
        chooseByKeyword(chooser.get(), R.id.listview_choose_sim, R.id.edittext_chooise_sim_key_word, "6004");
        leave(chooser, host);
        assertEquals(6004, sim[0].getId());
        assertEquals("8986001000000006004", sim[0].getIccid());
    }

    /**
     * Waits for the contract list before filtering it, and for the contract text after the choice.
     */
    private static void chooseContract(MainActivity a) throws Exception {
        a.findViewById(R.id.linearlayout_create_install_choose_contract).performClick();
        waitForView(a, R.id.listview_choose_contract);
        chooseByKeyword(a, R.id.listview_choose_contract, R.id.edittext_chooise_contract_key_word, "k6双卡");
        waitForView(a, R.id.textview_create_install_contract);
    }

    private static void typeOwner(MainActivity a) {
        type(a, R.id.edittext_create_install_vin, "LSVAU2180N2109999");
        type(a, R.id.edittext_create_install_name, "周杰");
        type(a, R.id.edittext_create_install_phone, "13912345678");
    }
}
