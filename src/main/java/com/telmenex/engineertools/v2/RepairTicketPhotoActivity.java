/*
 * Hosts one of two fragments in a shared body container, chosen by the int "flag" extra that each
 * static starter sets. Flag 1 shows FillRepairTypeFragment with a repair type, the old terminal
 * and the ticket detail; flag 2 shows RepairPhotoFragment with the ticket detail, terminal name
 * and terminal id. Any other flag, including a missing one that defaults to 0, leaves the
 * container empty.
 */
package com.telmenex.engineertools.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.model.TicketDetail;

public class RepairTicketPhotoActivity extends BaseActivity {

    public static final String TAG = RepairTicketPhotoActivity.class.getName();

    /**
     * Uses flag 1; oldTerminal and ticketDetail travel as Parcelable extras and are read back with
     * getParcelableExtra.
     */
    public static void startRepairTypeActivity(Context context, int repairType, TicketDetail.RepairTicket.Terminal oldTerminal, TicketDetail ticketDetail) {
        Intent intent = new Intent(context, RepairTicketPhotoActivity.class);
        intent.putExtra("flag", 1);
        intent.putExtra("repairType", repairType);
        intent.putExtra("oldTerminal", oldTerminal);
        intent.putExtra("ticketDetail", ticketDetail);
        context.startActivity(intent);
    }

    /**
     * Uses flag 2; the three values map directly onto RepairPhotoFragment.newInstance.
     */
    public static void startRepairPhotoActivity(Context context, TicketDetail ticketDetail, String terminalName, int terminalId) {
        Intent intent = new Intent(context, RepairTicketPhotoActivity.class);
        intent.putExtra("flag", 2);
        intent.putExtra("ticketDetail", ticketDetail);
        intent.putExtra("terminalName", terminalName);
        intent.putExtra("terminalId", terminalId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_container);
        // With saved state the fragment manager restores the fragment already added, so adding
        // here again would stack a second copy.
        if (savedInstanceState == null) {
            if (getIntent().getIntExtra("flag", 0) == 1) {
                int repairType = getIntent().getIntExtra("repairType", 0);
                TicketDetail.RepairTicket.Terminal oldTerminal = getIntent().getParcelableExtra("oldTerminal");
                TicketDetail ticketDetail = getIntent().getParcelableExtra("ticketDetail");
                getSupportFragmentManager().beginTransaction().add(
                        R.id.frameLayout_activity_body_container, FillRepairTypeFragment.newInstance(repairType, oldTerminal, ticketDetail), FillRepairTypeFragment.TAG).commit();
            } else if (getIntent().getIntExtra("flag", 0) == 2) {
                TicketDetail ticketDetail = getIntent().getParcelableExtra("ticketDetail");
                String terminalName = getIntent().getStringExtra("terminalName");
                // A missing terminal id becomes -1, which then forms part of the photo keys built
                // by the fragment.
                int terminalId = getIntent().getIntExtra("terminalId", -1);
                getSupportFragmentManager().beginTransaction().add(
                        R.id.frameLayout_activity_body_container, RepairPhotoFragment.newInstance(ticketDetail, terminalName, terminalId), RepairPhotoFragment.TAG).commit();
            }
        }
    }
}
