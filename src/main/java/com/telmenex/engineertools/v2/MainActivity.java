/*
 * Opens one of several screens in a shared body container, picking the first fragment from an
 * integer flag in the launching Intent. Static start helpers write that flag and, for screens that
 * report back or need a ticket, first park a listener, ticket or truck flag in static fields that
 * onCreate reads when the activity is created. The chargeback helper instead carries its ticket as
 * a Parcelable extra. A helper's static values must be set before onCreate runs. Content is added
 * only when savedInstanceState is null, so after recreation the fragment manager's restored
 * fragments are shown instead.
 */
package com.telmenex.engineertools.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.telmenex.base.TicketUtil;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.model.Tickets;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.Series;
import com.telmenex.klicenservice.model.Type;
import com.telmenex.vehicletypechoosermodule.vehicletype.VehicleBrandFragment;
import com.telmenex.vehicletypechoosermodule.vehicletype.VehicleSeriesFragment;
import com.telmenex.vehicletypechoosermodule.vehicletype.VehicleTypeFragment;

public class MainActivity extends BaseActivity {

    /**
     * Values read by onCreate from the "flag" extra. An Intent without the extra yields -1, which
     * matches no case, so the container stays empty. Each value must stay distinct.
     */
    public static final int START_FLAG_TO_HOME = 1;
    public static final int START_FLAG_TO_CREATE_INSTALL = 2;
    public static final int START_FLAG_TO_CHOOSE_TERMINAL = 3;
    public static final int START_FLAG_TO_CHOOSE_SIM = 4;
    public static final int START_FLAG_TO_INSTALL_DETAIL = 5;
    public static final int START_FLAG_TO_CHOOSE_VEHICLE_TYPE = 6;
    public static final int START_FLAG_TO_CHARGE_BACK = 7;

    /**
     * Listeners and the install ticket are handed over through static fields, not the Intent, so
     * they live only as long as the process and always hold the value from the latest start call.
     * onCreate clears each listener once it has handed it on, so no closed screen stays reachable.
     */
    private static ChooseTerminalFragment.OnTerminalChoosed onTerminalChoosed;

    private static ChooseSimFragment.OnSimChoosed onSimChoosed;

    private static Tickets.Ticket installTicket;

    private static boolean isTruck;

    /**
     * Sets only the flag, so it suits screens that need no other input, such as home and create
     * install. Flags whose screens read a static field would get whatever that field holds,
     * possibly null.
     */
    public static void startActivity(Context context, int flag) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    /**
     * The listener is stored before the start request because onCreate reads it later. A second
     * call before that creation replaces the first listener.
     */
    public static void startToChooseTerminal(Context context, ChooseTerminalFragment.OnTerminalChoosed listener) {
        onTerminalChoosed = listener;
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("flag", START_FLAG_TO_CHOOSE_TERMINAL);
        context.startActivity(intent);
    }

    public static void startToChooseSim(Context context, ChooseSimFragment.OnSimChoosed listener) {
        onSimChoosed = listener;
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("flag", START_FLAG_TO_CHOOSE_SIM);
        context.startActivity(intent);
    }

    /**
     * The ticket reaches the detail screen as a reference in the static field rather than being
     * parcelled into the Intent.
     */
    public static void startToInstallDetail(Context context, Tickets.Ticket ticket) {
        installTicket = ticket;
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("flag", START_FLAG_TO_INSTALL_DETAIL);
        context.startActivity(intent);
    }

    /**
     * The truck flag is stored statically and passed unchanged to the brand list when onCreate
     * builds it.
     */
    public static void startToChooseVehicleType(Context context, boolean _isTruck, OnVehicleTypeChoosed onTypeClickListener) {
        onVehicleTypeChoosed = onTypeClickListener;
        isTruck = _isTruck;
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("flag", START_FLAG_TO_CHOOSE_VEHICLE_TYPE);
        context.startActivity(intent);
    }

    private static OnVehicleTypeChoosed onVehicleTypeChoosed;

    /**
     * Unlike the other helpers, the ticket travels as a Parcelable extra under "ticket", so no
     * static field is involved.
     */
    public static void startToChargeback(Context context, Tickets.Ticket ticket){
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("flag", START_FLAG_TO_CHARGE_BACK);
        intent.putExtra("ticket", ticket);
        context.startActivity(intent);
    }

    /**
     * Receives the brand, series and type picked in the vehicle chain, called once a type is
     * clicked.
     */
    public interface OnVehicleTypeChoosed {
        void choosed(Brand brand, Series series, Type type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_container);
        if (savedInstanceState == null) {
            // -1 is the default when the extra is missing, and no case handles it.
            int flag = getIntent().getIntExtra("flag", -1);
            switch (flag) {
                case START_FLAG_TO_HOME: {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frameLayout_activity_body_container, HomeFragment.newInstance(), HomeFragment.TAG)
                            .commit();
                    break;
                }
                case START_FLAG_TO_CREATE_INSTALL: {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frameLayout_activity_body_container, CreateInstallFragment.newInstance(), CreateInstallFragment.TAG)
                            .commit();
                    break;
                }
                case START_FLAG_TO_CHOOSE_TERMINAL: {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frameLayout_activity_body_container, ChooseTerminalFragment.newInstance(onTerminalChoosed), ChooseTerminalFragment.TAG)
                            .commit();
                    onTerminalChoosed = null;
                    break;
                }
                case START_FLAG_TO_CHOOSE_SIM: {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frameLayout_activity_body_container, ChooseSimFragment.newInstance(onSimChoosed), ChooseSimFragment.TAG)
                            .commit();
                    onSimChoosed = null;
                    break;
                }
                case START_FLAG_TO_INSTALL_DETAIL: {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frameLayout_activity_body_container, TicketDetailFragment.newInstance(installTicket), TicketDetailFragment.TAG)
                            .commit();
                    break;
                }
                case START_FLAG_TO_CHOOSE_VEHICLE_TYPE: {
                    // Copied into a final local before the static field is cleared, so the nested
                    // listeners keep the callback even though the field is nulled at once.
                    final OnVehicleTypeChoosed typeChoosed = onVehicleTypeChoosed;
                    onVehicleTypeChoosed = null;
                    // Each level builds the next one. A brand click creates the series fragment,
                    // and a series click creates the type fragment. Each fragment is added on top
                    // of the same container rather than replacing the previous one, and each
                    // fetches the ticket token again from TicketUtil.
                    VehicleBrandFragment vehicleBrandFragment = VehicleBrandFragment.newInstance(TicketUtil.getTicketToken(this), isTruck, new VehicleBrandFragment.OnBrandClickListener() {
                        @Override
                        public void onBrandClicked(final Brand brand) {
                            VehicleSeriesFragment vehicleSeriesFragment = VehicleSeriesFragment.getInstance(brand, TicketUtil.getTicketToken(MainActivity.this), new VehicleSeriesFragment.OnSerialClickListener() {
                                @Override
                                public void onSerialClicked(final Series series) {
                                    VehicleTypeFragment vehicleTypeFragment = VehicleTypeFragment.getInstance(brand, series, TicketUtil.getTicketToken(MainActivity.this), new VehicleTypeFragment.OnTypeClickListener() {
                                        @Override
                                        public void onTypeClicked(Type type) {
                                            // typeChoosed is used without a null check,
                                            // so it must have been set by
                                            // startToChooseVehicleType. Finishing closes the whole
                                            // brand, series and type chain at once.
                                            typeChoosed.choosed(brand, series, type);
                                            finish();
                                        }
                                    });
                                    // Added without addToBackStack, like the series and brand
                                    // fragments.
                                    getSupportFragmentManager().beginTransaction()
                                            .add(R.id.frameLayout_activity_body_container, vehicleTypeFragment, VehicleTypeFragment.TAG)
                                            .commit();
                                }
                            });
                            getSupportFragmentManager().beginTransaction()
                                    .add(R.id.frameLayout_activity_body_container, vehicleSeriesFragment, VehicleSeriesFragment.TAG)
                                    .commit();
                        }
                    });
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frameLayout_activity_body_container, vehicleBrandFragment, VehicleBrandFragment.TAG)
                            .commit();
                    break;
                }
                case START_FLAG_TO_CHARGE_BACK:{
                   // Reads the ticket that startToChargeback wrote under the same "ticket" key.
                   Tickets.Ticket ticket = getIntent().getParcelableExtra("ticket");
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frameLayout_activity_body_container, ChargebackFragment.newInstance(ticket), ChargebackFragment.TAG)
                            .commit();
                    break;
                }
            }
        }
    }
}
