/*
 * Hosts InstallPhotoFragment in a plain container layout, passing it the ticket detail and install
 * ticket received as intent extras.
 */
package com.telmenex.engineertools.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.model.InstallTicket;
import com.telmenex.engineertools.v2.model.TicketDetail;

public class InstallTicketPhotoActivity extends BaseActivity {
    public static final String TAG = InstallTicketPhotoActivity.class.getName();

    /**
     * Both models travel as parcelable extras.
     */
    public static void startActivity(Context context, TicketDetail ticketDetail, InstallTicket installTicket) {

        // These extra keys must match the ones read in onCreate.
        Intent intent = new Intent(context, InstallTicketPhotoActivity.class);
        intent.putExtra("ticketDetail", ticketDetail);
        intent.putExtra("installTicket", installTicket);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_container);

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, which reloads its models from its own saved state, so adding again would stack
        // a second copy.
        if (savedInstanceState == null) {
            TicketDetail ticketDetail = getIntent().getParcelableExtra("ticketDetail");
            InstallTicket installTicket = getIntent().getParcelableExtra("installTicket");

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameLayout_activity_body_container, InstallPhotoFragment.newInstance(ticketDetail, installTicket), InstallPhotoFragment.TAG)
                    .commit();
        }


    }
}
