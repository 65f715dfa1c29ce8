/*
 * Hosts the re-edit screen for one ticket. startActivity parcels the ticket into the Intent, and
 * onCreate hands it to ReEditFragment in the body container on first creation only.
 */
package com.telmenex.engineertools.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.model.Tickets;

public class ReEditActivity extends BaseActivity {

    public static final String TAG = ReEditActivity.class.getName();

    public static void startActivity(Context context, Tickets.Ticket ticket){
        Intent intent = new Intent(context, ReEditActivity.class);
        intent.putExtra("ticket", ticket);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_container);
        if(savedInstanceState == null){
            // Read only on first creation. After recreation, the restored fragment keeps its
            // ticket through its own saved state.
            Tickets.Ticket ticket = getIntent().getParcelableExtra("ticket");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameLayout_activity_body_container, ReEditFragment.newInstance(ticket), ReEditFragment.TAG)
                    .commit();
        }
    }
}
