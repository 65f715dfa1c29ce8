/*
 * Calls the fleet-side service helpers for vehicles, app settings, distance and history, security
 * rules and fences, vehicle editing, messages and logs against the StandIn server. Each test
 * checks what the listener received and the state the server's FleetApi then holds. logIn opens a
 * session and saves its token before every test. The generic await turns a listener-based call
 * into a blocking one; listeners with several arguments are awaited by hand with their own boxes.
 * getVehicles' listener is read straight after the call with no wait, so those tests expect it to
 * run before the call returns.
 */
package com.telmenex.klicenservice;

import android.app.Application;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.telmenex.base.Preference;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.klicenservice.Request.AddVehicleRequest;
import com.telmenex.klicenservice.Request.EditVehicleRequest;
import com.telmenex.klicenservice.Request.UpdateAppSettingRequest;
import com.telmenex.klicenservice.Response.AddVehicleResponse;
import com.telmenex.klicenservice.Response.CommonHttpResponse;
import com.telmenex.klicenservice.Response.GetSecurityIndexResponse;
import com.telmenex.klicenservice.Response.GetVehicleReportResponse;
import com.telmenex.klicenservice.Response.GetVipVehiclesResponse;
import com.telmenex.klicenservice.model.AlarmSetting;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.klicenservice.model.Lock;
import com.telmenex.klicenservice.model.UploadLog;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.model.VehicleReport;
import com.telmenex.stubserver.FleetApi;
import com.telmenex.testsupport.AppTestRunner;
import com.telmenex.testsupport.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class FleetServiceTest {
    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Token from logIn, passed explicitly to getVehicles and to the app-settings update.
     */
    private String ticket;
    private FleetApi fleet;

    @Before
    public void logIn() {
        ticket = standIn.server.openSession(standIn.server.accounts.get("13800000001"));
        Preference.getInstance(app).setTicketToken(ticket);
        fleet = standIn.server.api(FleetApi.class);
    }

    /** Makes the call and waits for what its listener gets. */
    @SuppressWarnings("unchecked")
    private static <T> T await(Consumer<OnRequestCompletedListener<T>> call) throws Exception {
        // The response is boxed in an array so that even a null response makes the box non-null
        // and ends the wait. The cast back to T is unchecked and relies on the caller's listener
        // type.
        AtomicReference<Object[]> box = new AtomicReference<>();
        call.accept(response -> box.set(new Object[]{response}));
        StandIn.waitFor(() -> box.get() != null);
        return (T) box.get()[0];
    }

    @Test
    public void vehiclesAndAppSettings() throws Exception {
        AtomicReference<ArrayList<Vehicle>> own = new AtomicReference<>(), vip = new AtomicReference<>();
        // No wait follows: the assertions expect both lists to be set before getVehicles returns.
        TelmenexWebService.getVehicles(app, ticket, (vehicles, vipVehicles) -> {
            own.set(vehicles);
            vip.set(vipVehicles);
        });
        assertEquals(1, own.get().size());
        assertEquals("沪A12345", own.get().get(0).getPlateNumber());
        assertEquals(1, vip.get().size()); // the VIP vehicle without a terminal is left out
        assertEquals("王先生", vip.get().get(0).getOwner().getName());
        assertEquals("GT06-0001", vip.get().get(0).getTerminals().get(0).getTerminalName());

        // The paged call is given the filter 沪 and paging arguments 2 and 1, and one matching
        // vehicle is expected back.
        GetVipVehiclesResponse page2 = await(l -> TelmenexWebService.getVehiclesWithPaging(app, "沪", 2, 1, l));
        assertEquals(1, page2.getData().size());
        assertEquals("沪C24680", page2.getData().get(0).getPlate_number());

        UpdateAppSettingRequest settings = new UpdateAppSettingRequest();
        settings.setPushMsg(true);
        settings.setAlarmTimeBucketStart(22);
        settings.setAlarmTimeBucketEnd(6);
        // The settings update is handed to the service as an Intent rather than sent at once. So
        // the test builds that IntentService from the next started service and runs handleIntent
        // itself before reading the server.
        TelmenexWebService.updateAppsetting(app, settings, ticket);
        Robolectric.buildIntentService(TelmenexWebService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        // Server entry 1 holds the settings as strings: true arrives as "1" and 22 as "22".
        assertEquals("1", fleet.appSettings.get(1).get("PushMsg"));
        assertEquals("22", fleet.appSettings.get(1).get("AlarmTimeBucketStart"));
    }

    @Test
    public void refusedVehicleListIsTold() {
        AtomicReference<Object[]> result = new AtomicReference<>();
        // The server never issued "expired", so the own-vehicle list arrives as null. Reading
        // result at once expects the listener to have run before the call returns, and would fail
        // with a NullPointerException otherwise.
        TelmenexWebService.getVehicles(app, "expired", (vehicles, vipVehicles) -> result.set(new Object[]{vehicles, vipVehicles}));
        assertNull(result.get()[0]);
    }

    @Test
    public void datesFormattedAtOnceKeepTheirPatterns() throws Exception {
        // Both threads format this same instant, one with Util's default pattern and one with
        // yyyyMMdd, 20000 times each.
        long noon = new GregorianCalendar(2026, 11, 17, 12, 0).getTimeInMillis();
        AtomicBoolean mixed = new AtomicBoolean();
        Thread other = new Thread(() -> {
            for (int i = 0; i < 20000; i++) {
                // compareAndSet(false, …) only moves mixed away from false, so a single mismatch
                // sticks even if every later result matches.
                mixed.compareAndSet(false, !"2026-12-17 12:00:00".equals(Util.formatDate(noon)));
            }
        });
        other.start();
        for (int i = 0; i < 20000; i++) {
            mixed.compareAndSet(false, !"20261217".equals(Util.formatDate(noon, "yyyyMMdd")));
        }
        // Joined before the check, so the other thread's results are all counted.
        other.join();
        assertFalse(mixed.get());
    }

    @Test
    public void locationAndHistory() throws Exception {
        // The distance is measured from the position set in this property. It is cleared as soon
        // as the answer arrives so later calls do not see it.
        System.setProperty(LocationClient.SETTING, "31.2355,121.4716");
        AtomicReference<double[]> distance = new AtomicReference<>();
        TelmenexServiceV2.getDistanceBetweenVehicleAndUser(app, 201, "t",
                (code, metres, from) -> distance.set(new double[]{code, metres}));
        StandIn.waitFor(() -> distance.get() != null);
        System.clearProperty(LocationClient.SETTING);
        assertEquals(TelmenexServiceV2.OnGetDistanceBetweenVehicleAndUserListener.RESULT_SUCCESS, (int) distance.get()[0]);
        // Only a range is checked: vehicle 201 should lie between 20 and 45 km from that position.
        assertTrue(distance.get()[1] > 20000 && distance.get()[1] < 45000);

        AtomicReference<ArrayList<LocationReport>[]> track = new AtomicReference<>();
        // A window from 0 to now covers every report of vehicle 201; the listener's two lists are
        // expected to hold 70 and 2 entries.
        TelmenexServiceV2.loadHistoryReport(app, 201, 0, System.currentTimeMillis(), "t",
                (base, reports, parked) -> track.set(new ArrayList[]{reports, parked}));
        StandIn.waitFor(() -> track.get() != null);
        assertEquals(70, track.get()[0].size());
        assertEquals(2, track.get()[1].size());

        // The overload taking a long id yields a LatLng list, 30 points for 20101.
        ArrayList<LatLng> trip = await(l -> TelmenexServiceV2.loadHistoryReport(app, 20101L, "t", l));
        assertEquals(30, trip.size());
        CommonHttpResponse refresh = await(l -> TelmenexServiceV2.refreshVehicle(app, 201, "t", l));
        assertEquals(0, refresh.getCode());
        // The server recorded the refresh as its first request, for vehicle 201.
        assertEquals(201, (int) fleet.refreshRequests.get(0));
    }

    @Test
    public void lastLocationFailureGivesMinusOne() throws Exception {
        AtomicReference<Object[]> result = new AtomicReference<>();
        // The server has no vehicle 999, so the listener gets a base response with code -1 and a
        // null report.
        TelmenexServiceV2.loadLastLocationReport(app, "https://app.fleetservice.example/api/vehicle/999/location/last/", "t",
                (base, report) -> result.set(new Object[]{base, report}));
        StandIn.waitFor(() -> result.get() != null);
        assertEquals(-1, ((CommonHttpResponse) result.get()[0]).getCode());
        assertNull(result.get()[1]);
    }

    @Test
    public void securitySettingsAndFences() throws Exception {
        AlarmSetting rule = await(l -> SecurityService.getAlarmSetting(app, 201, "t", l));
        rule.setLaunch_alarm(true);
        rule.setLaunch_alarm_start(22);
        // Put sends the modified rule back, and the server's stored JSON then has
        // launch_alarm_start 22.
        await(l -> SecurityService.putAlarmSetting(app, rule, 201, "t", l));
        assertEquals(22, fleet.vehicles.get(201).alarmRule.get("launch_alarm_start").getAsInt());

        Lock lock = new Lock();
        lock.setVehicle(201);
        lock.setName("家");
        lock.setLatitude(31.23);
        lock.setLongitude(121.47);
        lock.setRadius(500);
        // The created fence comes back with its server id, which modify, the radius check and
        // delete then use.
        Lock created = await(l -> SecurityService.postSecurityLock(app, lock, "t", l));
        created.setRadius(800);
        await(l -> SecurityService.modifySecurityLock(app, created, "t", l));
        assertEquals(800, fleet.fences.get(created.getId()).radius);
        ArrayList<Lock> fences = await(l -> SecurityService.getSecurityLockList(app, 201, "t", l));
        assertEquals("家", fences.get(0).getName());

        // 40 base + 20 for the fence + 10 for the launch alarm
        GetSecurityIndexResponse index = await(l -> SecurityService.getSecurityIndex(app, 201, true, "上海市", "t", l));
        assertEquals(70, index.getSafety_index());
        assertEquals(3, index.getArea_risk().size());

        // A successful delete gives an empty string and leaves the server with no fences.
        assertEquals("", await(l -> SecurityService.deleteSecurityLock(app, created.getId(), "t", l)));
        assertTrue(fleet.fences.isEmpty());

        Date today = new Date();
        // A window from 24 hours ago to now is expected to return two daily reports whose drive
        // seconds add up to 70 minutes.
        GetVehicleReportResponse days = await(l -> SecurityService.getVehicleReport(app, 201,
                new Date(today.getTime() - 24 * 3600000L), today, "t", l));
        int seconds = 0;
        for (VehicleReport day : days.getData()) {
            seconds += day.getDrive_seconds();
        }
        assertEquals(2, days.getData().size());
        assertEquals(70 * 60, seconds);
    }

    @Test
    public void addAndEditVehicle() throws Exception {
        AddVehicleRequest add = new AddVehicleRequest();
        add.setBrand(2);
        add.setVehicletype(21);
        add.setPlate_number("沪E11111");
        add.setVin("LFV0000001");
        AddVehicleResponse added = await(l -> VehicleService.addVehicle(app, add, "t", l));
        assertEquals(0, added.getCode());
        assertEquals("LFV0000001", fleet.vehicles.get(added.getId()).vin);

        EditVehicleRequest edit = new EditVehicleRequest();
        edit.setId(added.getId());
        edit.setBrand(2);
        edit.setPlate_number("沪E22222");
        CommonHttpResponse edited = await(l -> VehicleService.editVehicle(app, edit, "t", l));
        assertEquals(0, edited.getCode());
        assertEquals("沪E22222", fleet.vehicles.get(added.getId()).plate);

        // 沪A12345 already belongs to a vehicle on the server, so the second add is refused with
        // the server's duplicate-plate message.
        add.setPlate_number("沪A12345");
        AddVehicleResponse twice = await(l -> VehicleService.addVehicle(app, add, "t", l));
        assertEquals("车牌号已存在", twice.getMsg());
    }

    @Test
    public void messagesAndLogs() throws Exception {
        // Message 1 is dealt with by the user, and the server records both flags; recordMessage
        // then marks message 2 in the server's records.
        await(l -> MessageService.dealMessage(app, 1, true, "t", l));
        assertTrue(fleet.messages.get(1).dealt && fleet.messages.get(1).byUser);
        await(l -> MessageService.recordMessage(app, 2, "t", l));
        assertTrue(fleet.records.get(2));

        UploadLog log = new UploadLog();
        log.setApp_version("3.4");
        log.setLog("java.lang.NullPointerException at HomeFragment.java:120");
        // The uploaded log text must arrive unchanged in the server's first error log.
        await(l -> LogService.uploadErrorLog(app, log, "t", l));
        assertEquals("java.lang.NullPointerException at HomeFragment.java:120", fleet.errorLogs.get(0).get("log").getAsString());
    }
}
