/*
 * Runs a three-step vehicle chooser in one container: brand, then series, then type. Each fragment
 * reports its pick through a callback that stores it in a field. The brand and series callbacks
 * replace the container with the next step on the back stack. The type callback returns all three
 * picks as the activity result and finishes. The ticket token from the launch intent is passed on
 * to every step, and the picks and token are saved so they survive recreation.
 */
package com.telmenex.vehicletypechoosermodule.vehicletype;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.Series;
import com.telmenex.klicenservice.model.Type;
import com.telmenex.vehicletypechoosermodule.R;

public class ChooseVehicleTypeActivity extends BaseActivity implements VehicleBrandFragment.OnBrandClickListener, VehicleSeriesFragment.OnSerialClickListener , VehicleTypeFragment.OnTypeClickListener{

    private Brand brand;
    private Series series;
    private Type type;
    private String ticketToken;

    /**
     * Callers should start this with startActivityForResult and, on RESULT_OK, read the "brand",
     * "series" and "type" extras set in onTypeClicked.
     */
    public static Intent getStartForResultIntent(Context context, String ticketToken) {
        Intent intent = new Intent(context, ChooseVehicleTypeActivity.class);
        intent.putExtra("ticketToken", ticketToken);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_container);
        // The brand fragment is added only on first creation, because on recreation the fragment
        // manager restores the visible step and its back stack itself. Adding it again would stack
        // a second brand list under the restored one.
        if (savedInstanceState == null) {
            ticketToken = getIntent().getStringExtra("ticketToken");
            // 开始初始化为把brand fragment作为活动容器
            getSupportFragmentManager().beginTransaction().add(R.id.frameLayout_activity_body_container, VehicleBrandFragment.newInstance(ticketToken, this)).commit();
        } else {
            // Only the picks and token are restored here; the fragments restore themselves.
            brand = savedInstanceState.getParcelable("brand");
            series = savedInstanceState.getParcelable("series");
            type = savedInstanceState.getParcelable("type");
            ticketToken = savedInstanceState.getString("ticketToken");
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("brand", brand);
        outState.putParcelable("series", series);
        outState.putParcelable("type", type);
        outState.putString("ticketToken", ticketToken);
    }

    @Override
    public void onBrandClicked(Brand brand) {
        this.brand = brand;
        // The transaction is put on the back stack so that Back returns from the series list to
        // the brand list.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container,
                VehicleSeriesFragment.getInstance(this.brand, ticketToken, this)).addToBackStack(null).commit();
    }

    @Override
    public void onSerialClicked(Series series) {
        this.series = series;
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container,
                VehicleTypeFragment.getInstance(this.brand, this.series, ticketToken, this)).addToBackStack(null).commit();
    }
    @Override
    public void onTypeClicked(Type type) {
        // The brand and series come from the earlier callbacks, or from saved state after
        // recreation, so a step skipped on the way would leave null in the result.
        this.type = type;
        Intent intent = new Intent();
        intent.putExtra("brand", brand);
        intent.putExtra("series", series);
        intent.putExtra("type", this.type);
        setResult(RESULT_OK, intent);
        finish();
    }
}
