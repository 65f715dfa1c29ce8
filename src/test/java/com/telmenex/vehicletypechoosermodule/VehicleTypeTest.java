package com.telmenex.vehicletypechoosermodule;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.BrandWrap;
import com.telmenex.klicenservice.model.Series;
import com.telmenex.klicenservice.model.Type;
import com.telmenex.testsupport.AppTestRunner;
import com.telmenex.testsupport.StandIn;
import com.telmenex.vehicletypechoosermodule.vehicletype.ChooseVehicleTypeActivity;
import com.telmenex.vehicletypechoosermodule.vehicletype.database.VehicleTypeService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class VehicleTypeTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void activityReturnsPickedBrandSeriesAndType() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(ChooseVehicleTypeActivity.class,
                ChooseVehicleTypeActivity.getStartForResultIntent(context, "t1")).setup().get();

        ListView brands = (ListView) activity.findViewById(R.id.vehicletypechoosermodule_fragment_brand_ipslv);
        StandIn.waitFor(() -> brands.getAdapter() != null);
        int vw = 0;
        while (((BrandWrap) brands.getAdapter().getItem(vw)).getType() != 0
                || !"大众".equals(((BrandWrap) brands.getAdapter().getItem(vw)).getBrand().getName())) {
            vw++;
        }
        brands.performItemClick(null, vw, vw);

        StandIn.waitFor(() -> activity.findViewById(R.id.fragment_vehicle_model_lv_serials) != null);
        ListView series = (ListView) activity.findViewById(R.id.fragment_vehicle_model_lv_serials);
        StandIn.waitFor(() -> series.getAdapter().getCount() == 3);
        // typing in the search field filters the series list
        ((AutoCompleteTextView) activity.findViewById(R.id.search_auto)).setText("迈");
        StandIn.waitFor(() -> series.getAdapter().getCount() == 1);
        ListAdapter seriesAdapter = series.getAdapter();
        seriesAdapter.getView(0, null, series).performClick();

        StandIn.waitFor(() -> activity.findViewById(R.id.fragment_vehicle_type_elv_brands) != null);
        ExpandableListView types = (ExpandableListView) activity.findViewById(R.id.fragment_vehicle_type_elv_brands);
        StandIn.waitFor(() -> types.getExpandableListAdapter().getGroupCount() > 0);
        types.performItemClick(null, 1, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("大众", ((Brand) result.getParcelableExtra("brand")).getName());
        assertEquals("迈腾", ((Series) result.getParcelableExtra("series")).getName());
        Type type = result.getParcelableExtra("type");
        assertEquals("2017款 330TSI 豪华型", type.getName());
        assertEquals("2017款", type.getBatch());
    }

    @Test
    public void loadBrandBroadcastsTheBrandWithItsIcon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Intent> received = new AtomicReference<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.set(intent);
            }
        }, new IntentFilter(VehicleTypeService.BROADCAST_BRAND));

        VehicleTypeService.loadBrand(app, 2);
        Robolectric.buildIntentService(VehicleTypeService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        StandIn.waitFor(() -> received.get() != null);

        assertEquals(VehicleTypeService.EXTRA_CODE_OK, received.get().getIntExtra(VehicleTypeService.EXTRA_CODE, 0));
        Brand brand = received.get().getParcelableExtra(VehicleTypeService.EXTRA_BRAND);
        assertEquals("奥迪", brand.getName());
        assertEquals(48, brand.getIcon().getWidth());
    }
}
