/*
 * Drives TicketService's static list, detail, create and install-upload calls against the StandIn
 * server's ticket API, then checks what each callback delivered and what the server's records now
 * hold. setUp opens a session for the seeded installer account and stores its token in Preference
 * before any call. The last test overwrites that token to see a refusal, which shows the service
 * reads its session from Preference. Every callback writes into the shared result reference, and
 * await polls it until it is non-null, so each test makes exactly one service call.
 */
package com.telmenex.engineertools.v2;

import android.content.Context;

import com.telmenex.base.Preference;
import com.telmenex.engineertools.v2.model.CreateInstallRequest;
import com.telmenex.engineertools.v2.model.InstallTicket;
import com.telmenex.engineertools.v2.model.TicketDetail;
import com.telmenex.engineertools.v2.model.TicketType;
import com.telmenex.engineertools.v2.model.Tickets;
import com.telmenex.stubserver.TicketApi;
import com.telmenex.testsupport.AppTestRunner;
import com.telmenex.testsupport.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** TicketService's list, detail, create and update calls against the stand-in server. */
@RunWith(AppTestRunner.class)
public class TicketServiceTest {

    @Rule
    public StandIn standIn = new StandIn();

    private Context ctx;
    private TicketApi api;
    /**
     * Holds whatever a test's single service call delivers: a response object for loads, an
     * Integer code for create and upload. Null means nothing has arrived yet, which is what await
     * waits on.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        api = standIn.server.api(TicketApi.class);
        // Opens a server session for the installer account and saves its token, so the service
        // calls below run as that installer.
        Preference.getInstance(ctx).setTicketToken(standIn.server.openSession(standIn.server.accounts.get("13800000001")));
    }

    /**
     * Blocks until some callback has set result; a callback that delivered null would never
     * satisfy this wait.
     */
    private Object await() throws Exception {
        StandIn.waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void listGivesTheInstallersTicketsOfOneType() throws Exception {
        // The method reference makes the Tickets response itself land in result.
        TicketService.loadTickets(ctx, TicketType.REPAIR, "t", result::set);

        Tickets tickets = (Tickets) await();
        assertEquals(0, tickets.getCode());
        // Here 201 comes first and the needs-check ticket second, whereas the repair list screen
        // in TicketsTest expects 202 before 201.
        assertEquals(2, tickets.getTickets().size());
        Tickets.Ticket first = tickets.getTickets().get(0);
        assertEquals(201, first.getId());
        assertEquals(TicketType.REPAIR.getIndex(), first.getType());
        assertFalse(first.isNeed_check());
        // Owner name and plate are compared with the server's own record rather than literals, so
        // these checks follow the seed data.
        assertEquals(api.ticket(201).ownerName, first.getVehicle_owner());
        assertEquals(api.ticket(201).vehicle.plateNumber, first.getPlate_number());
        assertTrue(tickets.getTickets().get(1).isNeed_check());
    }

    @Test
    public void detailCarriesVehicleOwnerAndTerminals() throws Exception {
        TicketService.loadTicketDetail(ctx, 201, "t", result::set);

        TicketDetail detail = (TicketDetail) await();
        assertEquals(0, detail.getCode());
        assertEquals(TicketType.REPAIR.getIndex(), detail.getTicket().getType());
        assertEquals("LFV2A21K5N3200201", detail.getVehicle().getVin());
        assertEquals("赵敏", detail.getVehicle_owner().getName());
        // The repair part carries its own terminal list, and index 1 is expected to be model k6
        // with two SIMs.
        TicketDetail.RepairTicket.Terminal k6 = detail.getRepair_ticket().getTerminals().get(1);
        assertEquals("k6", k6.getModel());
        assertEquals(2, k6.getSims().size());
        // The detail also has a top-level terminal list, separate from the repair part's; its
        // second entry's 3G SIM is expected to have id 6023.
        assertEquals(6023, detail.getTerminals().get(1).getSim_3G().getId());
    }

    @Test
    public void createInstallAddsAnOpenTicket() throws Exception {
        CreateInstallRequest request = new CreateInstallRequest();
        request.setContract(3);
        request.setVehicle_type(30);
        request.setVin("LSVAU2180N2109999");
        request.setName("张三");
        request.setPhone("13711112222");
        request.setSex("男");
        // Only the code is kept from the (code, msg) callback; 0 means the server accepted the
        // request.
        TicketService.createInstall(ctx, request, (code, msg) -> result.set(code));

        assertEquals(0, await());
        // The new ticket is taken as the last of the installer's open tickets, so the check
        // expects creation to append to that list.
        TicketApi.Ticket created = api.openTickets("13800000001").get(api.openTickets("13800000001").size() - 1);
        assertEquals("LSVAU2180N2109999", created.vehicle.vin);
        assertEquals("13711112222", created.ownerPhone);
        assertEquals(3, created.contract.id);
    }

    @Test
    public void installUpdateTakesTerminalAndSimFromTheInstaller() throws Exception {
        // installTicket(5001, 6001) builds one terminal holding one SIM, both from this
        // installer's stock, unlike terminal 5101 in the next test.
        TicketService.uploadInstallInfo(ctx, 101, installTicket(5001, 6001), (code, msg) -> result.set(code));

        assertEquals(0, await());
        TicketApi.Ticket ticket = api.ticket(101);
        // After a successful upload the ticket needs a check, the given SIM is stored as the
        // terminal's 2G SIM, and the plate comes from the uploaded vehicle.
        assertTrue(ticket.needCheck);
        assertEquals(5001, ticket.vehicle.terminals.get(0).terminal.id);
        assertEquals(6001, ticket.vehicle.terminals.get(0).sim2g.id);
        assertEquals("粤A12345", ticket.vehicle.plateNumber);
        assertEquals(3, api.installer("13800000001").terminals.size());
    }

    @Test
    public void installUpdateWithATerminalNotOfTheInstallerChangesNothing() throws Exception {
        AtomicReference<String> message = new AtomicReference<>();
        TicketService.uploadInstallInfo(ctx, 101, installTicket(5101, 6001), (code, msg) -> {
            message.set(msg);
            result.set(code);
        });

        // Code 1 plus a message naming terminal 5101. The upload is refused as a whole: the ticket
        // keeps no terminals, stays unchecked, and the installer's SIM stock stays at 5.
        assertEquals(1, await());
        assertEquals("设备5101不可用", message.get());
        assertTrue(api.ticket(101).vehicle.terminals.isEmpty());
        assertFalse(api.ticket(101).needCheck);
        assertEquals(5, api.installer("13800000001").sims.size());
    }

    @Test
    public void withoutSessionTheListAnswersTheServersMessage() throws Exception {
        // The server never issued this token, so the list answers code 2 with a message instead of
        // tickets.
        Preference.getInstance(ctx).setTicketToken("unknown");
        TicketService.loadTickets(ctx, TicketType.INSTALL, "t", result::set);

        Tickets tickets = (Tickets) await();
        assertEquals(2, tickets.getCode());
        assertNotNull(tickets.getMsg());
    }

    /**
     * Builds the upload body: a vehicle and one terminal at location 1 holding a single SIM. The
     * lists are copied into ArrayList, giving the model a mutable list rather than the fixed-size
     * Arrays.asList view.
     */
    private static InstallTicket installTicket(int terminalId, int simId) {
        InstallTicket.Sim sim = new InstallTicket.Sim();
        sim.setId(simId);
        InstallTicket.Terminal terminal = new InstallTicket.Terminal();
        terminal.setId(terminalId);
        terminal.setLocation(1);
        terminal.setSims(new ArrayList<>(Arrays.asList(sim)));
        InstallTicket.Vehicle vehicle = new InstallTicket.Vehicle();
        vehicle.setVehicle_type(30);
        vehicle.setVin("LSVAU2180N2100101");
        vehicle.setPlate_number("粤A12345");
        vehicle.setPlate_color(1);
        InstallTicket installTicket = new InstallTicket();
        installTicket.setInstall_time(1797560000);
        installTicket.setInstall_address("广州市天河区天河路101号");
        installTicket.setVehicle(vehicle);
        installTicket.setTerminals(new ArrayList<>(Arrays.asList(terminal)));
        return installTicket;
    }
}
