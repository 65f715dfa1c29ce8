/*
 * Hosts one of two search screens in a shared body container, chosen by an int flag in the
 * launching intent. The static starters build that intent: the near-by starter also parcels a
 * Place, and the in-city starter sends the flag alone. onCreate reads both extras, then adds the
 * matching fragment only on a first creation.
 */
package com.telmenex.mapservice.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.R;

public class SearchActivity extends BaseActivity {

    /**
     * Intent extra keys; onCreate reads back the same keys that the static starters write.
     */
    private static final String START_FLAG = "start_flag";
    private static final String EXTRA_PLACE = "place";

    /**
     * Values for START_FLAG; onCreate switches on them to pick the fragment.
     */
    private static final int START_FLAG_NEAR_BY = 0;
    private static final int START_FLAG_IN_CITY = 1;

    public static final String TAG = SearchActivity.class.getName();

    private Place place;

    public static void startNearBySearch(Context context, Place place) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(START_FLAG, START_FLAG_NEAR_BY);
        intent.putExtra(EXTRA_PLACE, place);
        context.startActivity(intent);
    }

    /**
     * Sends no place extra, so the place field stays null for this mode.
     */
    public static void startInCitySearch(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(START_FLAG, START_FLAG_IN_CITY);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_container);
        place = getIntent().getParcelableExtra(EXTRA_PLACE);
        // A missing flag falls back to near-by, so an intent with no extras shows
        // SearchNearByFragment.
        int startFlag = getIntent().getIntExtra(START_FLAG, START_FLAG_NEAR_BY);
        // On recreation the fragment manager restores the existing fragments; adding again would
        // stack a second one in the container.
        if (savedInstanceState != null) {
            return;
        }

        // A flag matching neither case adds no fragment, leaving the container empty.
        switch (startFlag) {
            case START_FLAG_NEAR_BY:
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.frameLayout_activity_body_container,
                                SearchNearByFragment.newInstance(place), SearchNearByFragment.TAG)
                        .commit();
                break;
            case START_FLAG_IN_CITY:
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.frameLayout_activity_body_container,
                                SearchInCityFragment.newInstance(), SearchInCityFragment.TAG)
                        .commit();
                break;
        }
    }
}
