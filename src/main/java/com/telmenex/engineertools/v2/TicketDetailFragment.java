/*
 * Shows the details of one ticket of install, repair or remove type, and offers a menu entry that
 * opens the matching fill-in form. The list-level ticket comes in through newInstance; the full
 * TicketDetail is fetched in onResume, and both are kept across recreation through the saved-state
 * bundle. Once views are bound, initView picks the section and styles for the ticket's type, and
 * refreshViews fills the fields. refreshViews runs once from initView, which covers a detail
 * restored from saved state, and again when the fetch succeeds. The dial buttons and the menu
 * click do nothing useful until ticketDetail is non-null.
 */
package com.telmenex.engineertools.v2;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telmenex.base.BackFragment;
import com.telmenex.constant.DateTimeUtil;
import com.telmenex.constant.PhoneCallUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.customwidget.listview.NoneScrollableListView;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.adapter.InstallTerminalAdapter;
import com.telmenex.engineertools.v2.adapter.RemoveTerminalAdapter;
import com.telmenex.engineertools.v2.adapter.RepairTerminalAdapter;
import com.telmenex.engineertools.v2.model.TicketDetail;
import com.telmenex.engineertools.v2.model.TicketType;
import com.telmenex.engineertools.v2.model.Tickets;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.base.NavigationBar;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_v2_ticket_detail)
public class TicketDetailFragment extends BackFragment implements NavigationBar.OnMenuClickListener {

    public static final String TAG = TicketDetailFragment.class.getName();

    /**
     * Instantiates the TicketDetailFragment_ subclass so its view binding runs, and sets ticket
     * directly rather than through arguments. After recreation, ticket therefore comes back only
     * from the bundle written in onSaveInstanceState.
     */
    public static TicketDetailFragment newInstance(Tickets.Ticket ticket) {
        TicketDetailFragment fragment = new TicketDetailFragment_();
        fragment.ticket = ticket;
        return fragment;
    }

    @ViewById(R.id.fragment_v2_ticket_detail_tv_phone)
    TextView tvOwnerPhone;
    @ViewById(R.id.fragment_v2_ticket_detail_tv_vehiclecolor)
    TextView tvVehicleColor;
    @ViewById(R.id.fragment_v2_ticket_detail_tv_contract_type)
    TextView tvContractType;
    @ViewById(R.id.fragment_v2_ticket_detail_row_vehiclecolor)
    TableRow rowVehicelColor;
    @ViewById(R.id.fragment_v2_ticket_detail_tv_reservationlocation)
    TextView tvTicketReservationAddress;
    @ViewById(R.id.fragment_v2_ticket_detail_tv_creator)
    TextView tvTicketCreator;
    @ViewById(R.id.fragment_v2_ticket_detail_tv_salesman)
    TextView tvTicketSalesman;
    @ViewById(R.id.fragment_v2_ticket_detail_ll_removeinfo)
    LinearLayout llRemoveInfo;
    @ViewById(R.id.fragment_v2_ticket_detail_tv_vin)
    TextView tvVehicleVin;
    @ViewById(R.id.fragment_v2_ticket_detail_tv_name)
    TextView tvOwnerName;
    @ViewById(R.id.fragment_v2_ticket_detail_tv_purchasedate)
    TextView tvVehiclePurchaseDate;
    @ViewById(R.id.fragment_v2_ticket_detail_row_suggestionlocatoin)
    TableRow rowSuggestionLocation;
    @ViewById(R.id.fragment_v2_ticket_detail_tv_platecolor)
    TextView tvVehiclePlateColor;
    @ViewById(R.id.fragment_v2_ticket_detail_tv_creattime)
    TextView tvTicketCreateTime;
    @ViewById(R.id.fragment_v2_ticket_detail_tv_salesmanphone)
    TextView tvTicketSalesmanPhone;
    @ViewById(R.id.fragment_v2_ticket_detail_ll_installinfo)
    LinearLayout llInstallInfo;
    @ViewById(R.id.fragment_v2_ticket_detail_btn_phone)
    Button btnToCallVehicleHost;
    @ViewById(R.id.fragment_v2_ticket_detail_tv_gender)
    TextView tvOwnerGender;
    @ViewById(R.id.fragment_v2_ticket_detail_ll_repairinfo)
    LinearLayout llRepairInfo;
    @ViewById(R.id.fragment_v2_ticket_detail_tv_type)
    TextView tvTicketType;
    @ViewById(R.id.fragment_v2_ticket_detail_tv_description)
    TextView tvTicketDescription;
    @ViewById(R.id.fragment_v2_ticket_detail_tv_price)
    TextView tvVehiclePrice;
    @ViewById(R.id.fragment_v2_ticket_detail_tv_vehicletype)
    TextView tvVehicleType;
    @ViewById(R.id.fragment_v2_ticket_detail_tv_enginenumber)
    TextView tvVehicleEngineNumber;
    @ViewById(R.id.fragment_v2_ticket_detail_btn_salesmanphone)
    Button btnToCallSaleMan;
    @ViewById(R.id.fragment_v2_ticket_detail_tv_reservationtime)
    TextView tvTicketReservationTime;
    @ViewById(R.id.fragment_v2_ticket_detail_tv_platenumber)
    TextView tvVehiclePlateNumber;
    @ViewById(R.id.fragment_v2_ticket_detail_tv_suggestionlocatoin)
    TextView tvSuggestionLocation;

    @ViewById(R.id.fragment_v2_ticket_detail_nslv_install)
    NoneScrollableListView nslvInstall;
    @ViewById(R.id.fragment_v2_ticket_detail_nslv_repair)
    NoneScrollableListView nslvRepair;
    @ViewById(R.id.fragment_v2_ticket_detail_nslv_remove)
    NoneScrollableListView nslvRemove;
    /**
     * Summary ticket from the list; its type drives layout choices, and reservation time and
     * address are shown from it rather than from the detail.
     */
    private Tickets.Ticket ticket;
    /**
     * Full detail, which stays null until the load in onResume succeeds or saved state restores
     * it; many paths check it before acting.
     */
    private TicketDetail ticketDetail;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys read here must match those written in onSaveInstanceState, otherwise both
        // fields stay null after recreation.
        if (savedInstanceState != null) { //从系统内存中获取
            ticket = savedInstanceState.getParcelable("ticket");
            ticketDetail = savedInstanceState.getParcelable("ticketDetail");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) { //保存到系统内存中
        super.onSaveInstanceState(outState);
        outState.putParcelable("ticket", ticket);
        outState.putParcelable("ticketDetail", ticketDetail);
    }

    @Override
    protected void onNavigationBarShow(NavigationBar bar) {
        super.onNavigationBarShow(bar);
        bar.setTitleText("订单详情");
        // The menu entry and its listener are attached only when isNeed_check is false; install
        // tickets get one label, and repair and remove share the other.
        if (!ticket.isNeed_check()) {
            if (ticket.getType() == TicketType.INSTALL.getIndex()) {
                bar.setMenuText("信息录入");
            } else {
                bar.setMenuText("更改信息");
            }
            bar.setOnMenuClickListener(this);
        }
    }

    @Override
    public void onMenuClick() {
        // Before the detail has loaded there is nothing to pass to a form, so the user only gets a
        // toast asking them to wait.
        if (ticketDetail == null) {
            ToastUtil.showShortToast(getActivity(), "正在加载订单详情数据，请稍等");
        } else {
            if (ticket.getType() == TicketType.INSTALL.getIndex()) {
                // Each form replaces this fragment in the activity container and is pushed onto
                // the back stack, so Back returns here with ticketDetail still set. A type
                // matching none of the three branches does nothing.
                getFragmentManager().beginTransaction()
                        .replace(R.id.frameLayout_activity_body_container, FillTicketInfoFragment.newInstance(ticketDetail), FillTicketInfoFragment.TAG)
                        .addToBackStack(null)
                        .commit();
            } else if (ticket.getType() == TicketType.REPAIR.getIndex()) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.frameLayout_activity_body_container, FillRepairTicketFragment.newInstance(ticketDetail), FillRepairTicketFragment.TAG)
                        .addToBackStack(null)
                        .commit();
            } else if (ticket.getType() == TicketType.REMOVE.getIndex()) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.frameLayout_activity_body_container, FillRemoveTicketFragment.newInstance(ticketDetail), FillRemoveTicketFragment.TAG)
                        .addToBackStack(null)
                        .commit();
            }
        }
    }

    /**
     * Called after every view field is bound, so the views are non-null here. Choosing a section
     * with ticket.getType() before any network data arrives lets the layout be correct straight
     * away.
     */
    @AfterViews
    void initView() {
        // Exactly one of the three info sections stays visible. A type outside the three leaves
        // all visibilities as the layout declares them.
        if (ticket.getType() == TicketType.INSTALL.getIndex()) { //安装单
            llInstallInfo.setVisibility(View.VISIBLE);
            llRepairInfo.setVisibility(View.GONE);
            llRemoveInfo.setVisibility(View.GONE);
        } else if (ticket.getType() == TicketType.REPAIR.getIndex()) { //维修单
            llInstallInfo.setVisibility(View.GONE);
            llRepairInfo.setVisibility(View.VISIBLE);
            llRemoveInfo.setVisibility(View.GONE);

            // Repair and remove tickets hide the vehicle colour row and the suggested-location
            // row, which only the install branch of refreshViews fills.
            rowVehicelColor.setVisibility(View.GONE);
            rowSuggestionLocation.setVisibility(View.GONE);

            btnToCallVehicleHost.setBackgroundResource(R.drawable.repair_ticket_btn_bg);
            btnToCallSaleMan.setBackgroundResource(R.drawable.repair_ticket_btn_bg);
        } else if (ticket.getType() == TicketType.REMOVE.getIndex()) { //拆卸单
            llInstallInfo.setVisibility(View.GONE);
            llRepairInfo.setVisibility(View.GONE);
            llRemoveInfo.setVisibility(View.VISIBLE);

            rowVehicelColor.setVisibility(View.GONE);
            rowSuggestionLocation.setVisibility(View.GONE);

            btnToCallVehicleHost.setBackgroundResource(R.drawable.remove_ticket_btn_bg);
            btnToCallSaleMan.setBackgroundResource(R.drawable.remove_ticket_btn_bg);
        }
        // With ticketDetail still null on a first open, this call fills nothing, and onResume's
        // loader fills the fields later. After a restore, it fills them at once.
        refreshViews();

        btnToCallVehicleHost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the detail has loaded, or with no owner object, is silently
                // ignored. A null or empty phone number shows a toast instead of opening the
                // dialer.
                if (ticketDetail != null && ticketDetail.getVehicle_owner() != null) {
                    String phoneNumber = ticketDetail.getVehicle_owner().getPhone();
                    if (!Util.isNullOrEmpty(phoneNumber)) {
                        PhoneCallUtil.toDial(getActivity(), phoneNumber);
                    } else {
                        ToastUtil.showShortToast(getActivity(), "号码不存在");
                    }
                }
            }
        });

        btnToCallSaleMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guards as the owner button, but the number comes from the detail's ticket
                // salesman_phone.
                if (ticketDetail != null && ticketDetail.getTicket() != null) {
                    String phoneNumber = ticketDetail.getTicket().getSalesman_phone();
                    if (!Util.isNullOrEmpty(phoneNumber)) {
                        PhoneCallUtil.toDial(getActivity(), phoneNumber);
                    } else {
                        ToastUtil.showShortToast(getActivity(), "号码不存在");
                    }
                }
            }
        });
    }

    /**
     * Does nothing while ticketDetail is null. Otherwise it assumes the vehicle, vehicle owner and
     * ticket objects are all non-null, since each is dereferenced directly.
     */
    private void refreshViews() {
        if (ticketDetail != null) {
            // 设置车辆信息
            TicketDetail.Vehicle vehicle = ticketDetail.getVehicle();
            tvVehicleType.setText(vehicle.getType());
            tvVehiclePlateNumber.setText(vehicle.getPlate_number());
            tvVehicleVin.setText(vehicle.getVin());
            tvVehicleEngineNumber.setText(vehicle.getEngine_number());
            tvVehiclePlateColor.setText(FillVehicleInfoFragment.plateColorID2String(vehicle.getPlate_color()));
            // purchase_date is multiplied by 1000L to turn seconds into milliseconds. The L keeps
            // the product in long arithmetic, so large second counts do not overflow int.
            tvVehiclePurchaseDate.setText(DateTimeUtil.getDateString(vehicle.getPurchase_date() * 1000L));
            // The price number is shown with the "万" unit appended, e.g. 12.5 becomes "12.5万".
            tvVehiclePrice.setText(vehicle.getPrice() + "万");
            tvVehicleColor.setText(vehicle.getColor());

            // 设置车主信息
            TicketDetail.VehicleOwner owner = ticketDetail.getVehicle_owner();
            tvOwnerName.setText(owner.getName());
            tvOwnerGender.setText(owner.getGender());
            tvOwnerPhone.setText(owner.getPhone());

            // 设置工单信息
            TicketDetail.Ticket ticketOfDetail = ticketDetail.getTicket();
            // Uses the detail's own type here, whereas initView used the summary ticket's type;
            // the two are expected to agree.
            if (ticketOfDetail.getType() == TicketType.INSTALL.getIndex()) {
                tvTicketType.setText("安装单");
            } else if (ticketOfDetail.getType() == TicketType.REPAIR.getIndex()) {
                tvTicketType.setText("维修单");
            } else if (ticketOfDetail.getType() == TicketType.REMOVE.getIndex()) {
                tvTicketType.setText("拆卸单");
            }
            tvContractType.setText(ticketOfDetail.getContract_type());

            tvTicketCreator.setText(ticketOfDetail.getCreator());
            tvTicketCreateTime.setText(Util.formatDate(ticketOfDetail.getCreate_time() * 1000L,
                    "yyyy-MM-dd HH:mm"));
            tvTicketSalesman.setText(ticketOfDetail.getSalesman());
            tvTicketSalesmanPhone.setText(ticketOfDetail.getSalesman_phone());
            // Reservation time and address come from the summary ticket field rather than the
            // loaded detail; the time is converted from seconds to milliseconds like the others.
            tvTicketReservationTime.setText(Util.formatDate(ticket.getReservation_time() * 1000L, "yyyy-MM-dd HH:mm"));
            tvTicketReservationAddress.setText(ticket.getReservation_address());
            tvTicketDescription.setText(ticketOfDetail.getDescription());

            // Builds one line per terminal model listing every install location whose model list
            // contains it. For example, models T1 and T2 with locations A [T1,T2] and B [T2] give
            // "T1：A\nT2：A、B".
            if (ticketOfDetail.getType() == TicketType.INSTALL.getIndex()) { // 若为安装单，则显示建议安装点
                TicketDetail.InstallTicket installTicket = ticketDetail.getInstall_ticket();
                if (installTicket != null) {
                    nslvInstall.setAdapter(new InstallTerminalAdapter(getActivity(),
                            installTicket.getInstall_counts()));
                    StringBuilder sb = new StringBuilder();
                    for (TicketDetail.InstallTicket.InstallCount tc :
                            installTicket.getInstall_counts()) {
                        sb.append(tc.getTerminal_model()).append("：");
                        if (ticketDetail.getVehicle().getInstall_locations() != null) {
                            for (TicketDetail.Vehicle.InstallLocation il : ticketDetail.getVehicle().getInstall_locations()) {
                                // binarySearch needs a sorted array, so each location's model
                                // array is sorted in place on every pass, which reorders the array
                                // held by the detail.
                                Arrays.sort(il.getTerminal_models());
                                // A non-negative index means the model is present; a negative
                                // result means it is absent and the location is skipped.
                                if (Arrays.binarySearch(il.getTerminal_models(), tc.getTerminal_model()) >= 0) {
                                    sb.append(il.getLocation_name()).append("、");
                                }
                            }
                        }
                        // Drops the trailing "、" after the last matched location. If nothing matched,
                        // "无" follows the "：" instead, e.g. "T1：无".
                        if (sb.charAt(sb.length() - 1) == '：') {
                            sb.append("无");
                        } else {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        sb.append("\n");
                    }
                    // Removes the newline after the final line, when there is a line.
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    Log.d(TAG, sb.toString());
                    tvSuggestionLocation.setText(sb.toString());
                }
            } else if (ticketOfDetail.getType() == TicketType.REPAIR.getIndex()) {
                TicketDetail.RepairTicket repairTicket = ticketDetail.getRepair_ticket();
                if (repairTicket != null) {
                    // The repair list shows the terminals of the repair ticket; nothing is set
                    // when repair_ticket is null.
                    nslvRepair.setAdapter(new RepairTerminalAdapter(
                            getActivity(),
                            false,
                            repairTicket.getTerminals()));
                }
            } else if (ticketOfDetail.getType() == TicketType.REMOVE.getIndex()) {
                TicketDetail.DismantleTicket dismantleTicket = ticketDetail.getDismantle_ticket();
                if (dismantleTicket != null) {
                    // The remove list uses the dismantle ticket's terminals; nothing is set when
                    // dismantle_ticket is null.
                    nslvRemove.setAdapter(new RemoveTerminalAdapter(getActivity(),
                            dismantleTicket.getTerminals()));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while the detail is missing, so returning from a form on the back stack or
        // restoring from saved state does not fetch again.
        if (ticketDetail == null) {
            TicketService.loadTicketDetail(getActivity(),
                    ticket.getId(),
                    TAG,
                    new TicketService.OnLoadTicketDetailResultListener() {
                        @Override
                        public void onResult(TicketDetail ticketDetail) {
                            // A null result is treated as a network failure; code 0 means success.
                            // Any other code shows the server msg, or a generic message when msg
                            // is null or empty.
                            if (ticketDetail == null) {
                                ToastUtil.showShortToast(getActivity(), "获取订单详情数据失败：网络错误");
                            } else if (ticketDetail.getCode() == 0) {
                                ToastUtil.showShortToast(getActivity(), "获取订单详情数据成功");
                                // The callback parameter shadows the field, so the outer instance
                                // is named explicitly before the views are refreshed from it.
                                TicketDetailFragment.this.ticketDetail = ticketDetail;
                                refreshViews();
                            } else {
                                if (Util.isNullOrEmpty(ticketDetail.getMsg())) {
                                    ToastUtil.showShortToast(getActivity(), "获取订单详情数据失败：未知错误");
                                } else {
                                    ToastUtil.showShortToast(getActivity(), ticketDetail.getMsg());
                                }
                            }
                        }
                    });
        }
    }
}
