package com.telmenex.engineertools.v2;

import android.widget.ListView;

import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.engineertools.R;
import com.telmenex.stubserver.TicketApi;
import com.telmenex.testsupport.AppTestRunner;
import com.telmenex.testsupport.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.Map;

import static com.telmenex.engineertools.v2.InstallSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class RemoveTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Before
    public void logIn() {
        InstallSteps.logIn(standIn);
    }

    @Test
    public void removingOneOfTwoTerminalsReachesTheServer() throws Exception {
        ActivityController<MainActivity> form = InstallSteps.openForm(R.id.view_remove, 301);
        type(form.get(), R.id.editText_fill_location_info_location, "珠海市拆卸点");
        ListView terminals = (ListView) form.get().findViewById(R.id.listView_fill_remove_ticket_terminals);
        // Row 1 is terminal 5032; row 0, 5031, is left in place.
        row(terminals, 1).findViewById(R.id.button_remove_ticket_terminal_item_remove).performClick(); // 5032
        form.get().findViewById(R.id.button_create_install_confirm).performClick();
        waitForFinish(form.get());
        form.pause(); // the closing screen pauses: no selection is kept for the ticket
        // The key is the fragment's TAG, the ticket id and a suffix, here TAG +
        // "301needRemoveTerminalsID"; null means no selection survives the submit.
        assertNull(SharePreferenceUtil.get(form.get(), FillRemoveTicketFragment.TAG + "301needRemoveTerminalsID"));

        TicketApi.Ticket t = standIn.server.api(TicketApi.class).ticket(301);
        assertTrue(t.vehicle.terminal(5032).removed);
        assertFalse(t.vehicle.terminal(5031).removed);
        assertEquals("珠海市拆卸点", t.workAddress);
        // A submitted removal leaves the ticket marked as needing a check.
        assertTrue(t.needCheck);
    }

    @Test
    public void submitWithNoTerminalChosenSaysSo() throws Exception {
        ActivityController<MainActivity> form = InstallSteps.openForm(R.id.view_remove, 301);
        type(form.get(), R.id.editText_fill_location_info_location, "珠海市拆卸点");
        form.get().findViewById(R.id.button_create_install_confirm).performClick();
        waitForToast("请选择要拆除的设备");
        // After the refusal the form stays open so a terminal can still be chosen.
        assertFalse(form.get().isFinishing());
    }

    /** A detail without its removal part lists no terminals; 提交 still gets the server's answer. */
    @Test
    public void detailWithoutRemovalPartSubmitsNoTerminals() throws Exception {
        final TicketApi tickets = standIn.server.api(TicketApi.class);
        final Method detail = TicketApi.class.getDeclaredMethod("detail", TicketApi.Ticket.class);
        detail.setAccessible(true);
        answer(standIn, "/api/installer/ticket/301/", 200, () -> {
            try {
                // The supplier runs on each request, so the body is built from ticket 301's state
                // at that moment.
                Map<?, ?> answer = (Map<?, ?>) detail.invoke(tickets, tickets.ticket(301));
                // Without dismantle_ticket the form lists no terminals to mark.
                answer.remove("dismantle_ticket");
                return answer;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        ActivityController<MainActivity> form = InstallSteps.openForm(R.id.view_remove, 301);
        type(form.get(), R.id.editText_fill_location_info_location, "珠海市拆卸点");
        form.get().findViewById(R.id.button_create_install_confirm).performClick();
        waitForToast("请选择要拆除的设备");
    }
}
