/*
 * Drives the vehicle-type chooser against the StandIn server: pick a brand, then a series after
 * search filtering, then a type, and check the picked objects in the result intent. One test
 * recreates the activity before each step, to show the choice carries on and that API calls carry
 * the ticket given at start. The last two start VehicleTypeService through loadBrand and read the
 * local broadcast it sends, once as served and once with a handler that makes chosen server paths
 * fail.
 */
package com.telmenex.vehicletypechoosermodule;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.BrandWrap;
import com.telmenex.klicenservice.model.Series;
import com.telmenex.klicenservice.model.Type;
import com.telmenex.stubserver.Api;
import com.telmenex.stubserver.Call;
import com.telmenex.stubserver.VehicleTypeApi;
import com.telmenex.testsupport.AppTestRunner;
import com.telmenex.testsupport.StandIn;
import com.telmenex.vehicletypechoosermodule.vehicletype.ChooseVehicleTypeActivity;
import com.telmenex.vehicletypechoosermodule.vehicletype.database.VehicleTypeService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class VehicleTypeTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void activityReturnsPickedBrandSeriesAndType() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // "t1" is the ticket the chooser is started with; the recreation test checks that API
        // calls carry it.
        Activity activity = Robolectric.buildActivity(ChooseVehicleTypeActivity.class,
                ChooseVehicleTypeActivity.getStartForResultIntent(context, "t1")).setup().get();

        clickBrand(activity, "大众");

        StandIn.waitFor(() -> activity.findViewById(R.id.fragment_vehicle_model_lv_serials) != null);
        ListView series = (ListView) activity.findViewById(R.id.fragment_vehicle_model_lv_serials);
        // Three series are expected for this brand before filtering.
        StandIn.waitFor(() -> series.getAdapter().getCount() == 3);
        // typing in the search field filters the series list
        ((AutoCompleteTextView) activity.findViewById(R.id.search_auto)).setText("迈");
        // One typed character narrows the three series to one, which is then clicked.
        StandIn.waitFor(() -> series.getAdapter().getCount() == 1);
        ListAdapter seriesAdapter = series.getAdapter();
        seriesAdapter.getView(0, null, series).performClick();

        StandIn.waitFor(() -> activity.findViewById(R.id.fragment_vehicle_type_elv_brands) != null);
        ExpandableListView types = (ExpandableListView) activity.findViewById(R.id.fragment_vehicle_type_elv_brands);
        StandIn.waitFor(() -> types.getExpandableListAdapter().getGroupCount() > 0);
        // Flat position 1 is the row right after the first group header; the asserts below expect
        // that row to be the type picked.
        types.performItemClick(null, 1, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // Brand and series come back as parcelable extras next to the type, so the caller gets the
        // whole path of the choice.
        assertEquals("大众", ((Brand) result.getParcelableExtra("brand")).getName());
        assertEquals("迈腾", ((Series) result.getParcelableExtra("series")).getName());
        Type type = result.getParcelableExtra("type");
        assertEquals("2017款 330TSI 豪华型", type.getName());
        assertEquals("2017款", type.getBatch());
    }

    /** Waits for the brand list and clicks the brand row with this name. */
    private static void clickBrand(Activity activity, String name) throws Exception {
        ListView brands = (ListView) activity.findViewById(R.id.vehicletypechoosermodule_fragment_brand_ipslv);
        StandIn.waitFor(() -> brands.getAdapter() != null);
        int row = 0;
        // Rows whose BrandWrap type is not 0 are skipped, and so are brands with another name.
        // There is no bound check, so the name must be in the list.
        while (((BrandWrap) brands.getAdapter().getItem(row)).getType() != 0
                || !name.equals(((BrandWrap) brands.getAdapter().getItem(row)).getBrand().getName())) {
            row++;
        }
        // The row index is passed as both position and id.
        brands.performItemClick(null, row, row);
    }

    /**
     * Counts views with this id in the subtree, the view itself included, depth first.
     */
    private static int countViews(View view, int id) {
        int count = view.getId() == id ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += countViews(((ViewGroup) view).getChildAt(i), id);
            }
        }
        return count;
    }

    @Test
    public void pickingGoesOnAfterTheScreenIsRecreatedOnEachStep() throws Exception {
        // Synchronized because the API handler runs on the server's threads while the test thread
        // reads the list.
        List<String> tickets = Collections.synchronizedList(new ArrayList<String>());
        standIn.server.addApi(new Api(standIn.server) {
            @Override
            public boolean handle(Call call) {
                // Only calls to the vehicles API host under /api/ are recorded. The handler
                // returns false and sends no reply, unlike the failing handler further down, which
                // returns true once it has replied.
                if ("app.vehicles.example".equals(call.host) && call.path.startsWith("/api/")) {
                    tickets.add(call.ticket());
                }
                return false;
            }
        });
        ActivityController<ChooseVehicleTypeActivity> screen = Robolectric.buildActivity(ChooseVehicleTypeActivity.class,
                ChooseVehicleTypeActivity.getStartForResultIntent(RuntimeEnvironment.getApplication(), "t1")).setup();

        // Each recreate comes before the next action, so every step works on a freshly rebuilt
        // activity.
        screen.recreate();
        clickBrand(screen.get(), "大众");
        StandIn.waitFor(() -> screen.get().findViewById(R.id.fragment_vehicle_model_lv_serials) != null);

        screen.recreate();
        ListView series = (ListView) screen.get().findViewById(R.id.fragment_vehicle_model_lv_serials);
        StandIn.waitFor(() -> series.getAdapter().getCount() == 3);
        // Without filtering, the series the first test reached by search sits at index 2.
        assertEquals("迈腾", ((Series) series.getAdapter().getItem(2)).getName());
        series.getAdapter().getView(2, null, series).performClick();
        StandIn.waitFor(() -> screen.get().findViewById(R.id.fragment_vehicle_type_elv_brands) != null);

        screen.recreate();
        ExpandableListView types = (ExpandableListView) screen.get().findViewById(R.id.fragment_vehicle_type_elv_brands);
        StandIn.waitFor(() -> types.getExpandableListAdapter().getGroupCount() > 0);
        // Exactly one search field after recreation shows the rebuilt screen did not stack a
        // second copy of it.
        assertEquals(1, countViews(screen.get().getWindow().getDecorView(), R.id.search_auto));
        types.performItemClick(null, 1, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        assertEquals("2017款 330TSI 豪华型", ((Type) shadowOf(screen.get()).getResultIntent().getParcelableExtra("type")).getName());
        // Non-empty first, so the loop below cannot pass without any API call having been seen.
        assertFalse(tickets.isEmpty());
        for (String ticket : tickets) {
            assertEquals("t1", ticket);
        }
    }

    /** Starts VehicleTypeService for the brand id and returns the broadcast it sends. */
    private static Intent loadBrand(long brandId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Intent> received = new AtomicReference<>();
        // Registered before the service starts so its broadcast is not missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.set(intent);
            }
        }, new IntentFilter(VehicleTypeService.BROADCAST_BRAND));

        VehicleTypeService.loadBrand(app, brandId);
        // The intent loadBrand queued is taken from the started services and run at once on the
        // test thread through handleIntent.
        Robolectric.buildIntentService(VehicleTypeService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        // waitFor keeps idling the main looper until the local broadcast reaches the receiver.
        StandIn.waitFor(() -> received.get() != null);
        return received.get();
    }

    @Test
    public void loadBrandBroadcastsTheBrandWithItsIcon() throws Exception {
        Intent received = loadBrand(2);

        assertEquals(VehicleTypeService.EXTRA_CODE_OK, received.getIntExtra(VehicleTypeService.EXTRA_CODE, 0));
        Brand brand = received.getParcelableExtra(VehicleTypeService.EXTRA_BRAND);
        assertEquals("奥迪", brand.getName());
        // A width of 48 shows the icon was fetched and decoded, not just named.
        assertEquals(48, brand.getIcon().getWidth());
    }

    @Test
    public void loadBrandTellsAFailedListAndKeepsABrandWhoseIconFails() throws Exception {
        // Held in an AtomicReference because the handler reads it on every call, so changing it
        // later retargets the handler that is already registered.
        AtomicReference<String> failing = new AtomicReference<>(VehicleTypeApi.BRAND_IMAGE_PATH);
        standIn.server.addApi(new Api(standIn.server) {
            @Override
            public boolean handle(Call call) throws IOException {
                boolean fail = call.path.startsWith(failing.get());
                if (fail) {
                    // Failing calls get status 500 with an empty body.
                    call.reply(500, "text/plain", new byte[0]);
                }
                return fail;
            }
        });

        Intent received = loadBrand(2);
        assertEquals(VehicleTypeService.EXTRA_CODE_OK, received.getIntExtra(VehicleTypeService.EXTRA_CODE, 0));
        Brand brand = received.getParcelableExtra(VehicleTypeService.EXTRA_BRAND);
        assertEquals("奥迪", brand.getName());
        // A failed icon leaves the brand in a successful reply, just without an icon.
        assertNull(brand.getIcon());

        // Now the brand request itself fails, and the image path is no longer matched.
        failing.set("/api/getVehicleBrand/");
        received = loadBrand(2);
        // A failed brand request reports the failure code and carries no brand at all.
        assertEquals(VehicleTypeService.EXTRA_CODE_FAILED, received.getIntExtra(VehicleTypeService.EXTRA_CODE, 0));
        assertNull(received.getParcelableExtra(VehicleTypeService.EXTRA_BRAND));
    }
}
