/*
 * Binds every view field of TicketDetailFragment from its inflated layout and then runs initView.
 * onCreate registers this object as a view-change listener on its own notifier. onCreateView keeps
 * the root view, and onViewCreated fires the notifier, which calls onViewChanged. That method
 * looks each id up through findViewById within the stored root and finally calls initView. The
 * root reference is cleared in onDestroyView.
 */
package com.telmenex.engineertools.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telmenex.customwidget.listview.NoneScrollableListView;
import com.telmenex.engineertools.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TicketDetailFragment_
    extends TicketDetailFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this instance as its listener, registered while it is the current notifier during
     * onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the inflated layout; non-null only between onCreateView and onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current only while init_ runs, so that
        // registerOnViewChangedListener attaches to it. The previous notifier is then put back so
        // that other objects are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Searches only within this fragment's root view and returns null before the view exists
        // or after it is destroyed.
        return ((contentView_) == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The superclass view is used when it supplies one. Otherwise the ticket-detail layout
            // is inflated without attaching it, because the fragment manager adds the returned
            // view to the container itself.
            contentView_ = inflater.inflate(R.layout.fragment_v2_ticket_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the root makes findViewById return null until a new view is created.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has stored contentView_, so every lookup in onViewChanged finds
        // its view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TicketDetailFragment_.FragmentBuilder_ builder() {
        return new TicketDetailFragment_.FragmentBuilder_();
    }

    /**
     * Assigns all the annotated fields by id and casts each to its declared widget type, then
     * calls initView. That ordering is what lets initView and refreshViews use the fields without
     * null checks.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        this.tvOwnerPhone = ((TextView) hasViews.findViewById(R.id.fragment_v2_ticket_detail_tv_phone));
        this.tvVehicleColor = ((TextView) hasViews.findViewById(R.id.fragment_v2_ticket_detail_tv_vehiclecolor));
        this.tvContractType = ((TextView) hasViews.findViewById(R.id.fragment_v2_ticket_detail_tv_contract_type));
        this.rowVehicelColor = ((TableRow) hasViews.findViewById(R.id.fragment_v2_ticket_detail_row_vehiclecolor));
        this.tvTicketReservationAddress = ((TextView) hasViews.findViewById(R.id.fragment_v2_ticket_detail_tv_reservationlocation));
        this.tvTicketCreator = ((TextView) hasViews.findViewById(R.id.fragment_v2_ticket_detail_tv_creator));
        this.tvTicketSalesman = ((TextView) hasViews.findViewById(R.id.fragment_v2_ticket_detail_tv_salesman));
        this.llRemoveInfo = ((LinearLayout) hasViews.findViewById(R.id.fragment_v2_ticket_detail_ll_removeinfo));
        this.tvVehicleVin = ((TextView) hasViews.findViewById(R.id.fragment_v2_ticket_detail_tv_vin));
        this.tvOwnerName = ((TextView) hasViews.findViewById(R.id.fragment_v2_ticket_detail_tv_name));
        this.tvVehiclePurchaseDate = ((TextView) hasViews.findViewById(R.id.fragment_v2_ticket_detail_tv_purchasedate));
        this.rowSuggestionLocation = ((TableRow) hasViews.findViewById(R.id.fragment_v2_ticket_detail_row_suggestionlocatoin));
        this.tvVehiclePlateColor = ((TextView) hasViews.findViewById(R.id.fragment_v2_ticket_detail_tv_platecolor));
        this.nslvRemove = ((NoneScrollableListView) hasViews.findViewById(R.id.fragment_v2_ticket_detail_nslv_remove));
        this.tvTicketCreateTime = ((TextView) hasViews.findViewById(R.id.fragment_v2_ticket_detail_tv_creattime));
        this.tvTicketSalesmanPhone = ((TextView) hasViews.findViewById(R.id.fragment_v2_ticket_detail_tv_salesmanphone));
        this.llInstallInfo = ((LinearLayout) hasViews.findViewById(R.id.fragment_v2_ticket_detail_ll_installinfo));
        this.btnToCallVehicleHost = ((Button) hasViews.findViewById(R.id.fragment_v2_ticket_detail_btn_phone));
        this.tvOwnerGender = ((TextView) hasViews.findViewById(R.id.fragment_v2_ticket_detail_tv_gender));
        this.llRepairInfo = ((LinearLayout) hasViews.findViewById(R.id.fragment_v2_ticket_detail_ll_repairinfo));
        this.tvTicketType = ((TextView) hasViews.findViewById(R.id.fragment_v2_ticket_detail_tv_type));
        this.tvTicketDescription = ((TextView) hasViews.findViewById(R.id.fragment_v2_ticket_detail_tv_description));
        this.tvVehiclePrice = ((TextView) hasViews.findViewById(R.id.fragment_v2_ticket_detail_tv_price));
        this.tvVehicleType = ((TextView) hasViews.findViewById(R.id.fragment_v2_ticket_detail_tv_vehicletype));
        this.tvVehicleEngineNumber = ((TextView) hasViews.findViewById(R.id.fragment_v2_ticket_detail_tv_enginenumber));
        this.nslvInstall = ((NoneScrollableListView) hasViews.findViewById(R.id.fragment_v2_ticket_detail_nslv_install));
        this.btnToCallSaleMan = ((Button) hasViews.findViewById(R.id.fragment_v2_ticket_detail_btn_salesmanphone));
        this.tvTicketReservationTime = ((TextView) hasViews.findViewById(R.id.fragment_v2_ticket_detail_tv_reservationtime));
        this.tvVehiclePlateNumber = ((TextView) hasViews.findViewById(R.id.fragment_v2_ticket_detail_tv_platenumber));
        this.tvSuggestionLocation = ((TextView) hasViews.findViewById(R.id.fragment_v2_ticket_detail_tv_suggestionlocatoin));
        this.nslvRepair = ((NoneScrollableListView) hasViews.findViewById(R.id.fragment_v2_ticket_detail_nslv_repair));
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TicketDetailFragment_.FragmentBuilder_, TicketDetailFragment>
    {


        @Override
        public TicketDetailFragment build() {
            TicketDetailFragment_ fragment_ = new TicketDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
