/*
 * Shows the server's ticket list for one ticket type and lets the engineer validate a ticket from
 * it. Each onResume calls refreshTickets, which asks TicketService for the list, refills the
 * shared tickets list in place with tickets that need a check first, and redraws the adapter. The
 * adapter reports a validation tap through onAuthClickListener, which calls
 * TicketService.authTicket behind a progress dialog. On success it clears the locally cached
 * drafts for that ticket and reloads the list. The list and the type survive recreation through
 * the saved-state bundle.
 */
package com.telmenex.engineertools.v2;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;

import com.telmenex.base.BackFragment;
import com.telmenex.base.umeng.ICustomUmengAnalyticsName;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.adapter.TicketsAdapter;
import com.telmenex.engineertools.v2.dialog.ValidateFailedDialog;
import com.telmenex.engineertools.v2.dialog.ValidateSuccessDialog;
import com.telmenex.engineertools.v2.model.TicketType;
import com.telmenex.engineertools.v2.model.Tickets;
import com.telmenex.logex.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_v2_tickets)
public class TicketsFragment extends BackFragment implements ICustomUmengAnalyticsName {

    /**
     * Passed as the tag argument of every TicketService call here and used as the log tag.
     */
    public static final String TAG = TicketsFragment.class.getName();

    @ViewById(R.id.fragment_v2_tickets_lv_tickets)
    ListView lvTickets;

    /**
     * Set by newInstance and restored in onCreate; it picks the title, the analytics name and
     * which cached drafts are deleted after validation.
     */
    private TicketType ticketType;

    /**
     * The adapter is built on this same list object, so refreshes must change it in place (clear
     * and addAll) and never reassign it.
     */
    private ArrayList<Tickets.Ticket> tickets = new ArrayList<>();
    private TicketsAdapter adapter;

    public static TicketsFragment newInstance(TicketType ticketType) {
        // Builds the AndroidAnnotations-generated subclass, which binds the layout and lvTickets;
        // the type is set as a plain field, so only the saved-state bundle keeps it across
        // recreation.
        TicketsFragment ticketsFragment = new TicketsFragment_();
        ticketsFragment.ticketType = ticketType;
        return ticketsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a first creation, and the fields keep the values newInstance set.
        if (savedInstanceState != null) {
            ArrayList<Tickets.Ticket> reTickets =
                    savedInstanceState.getParcelableArrayList("tickets");
            // An empty or missing saved list leaves the current list untouched rather than
            // clearing it.
            if (reTickets != null && !reTickets.isEmpty()) {
                tickets.clear();
                tickets.addAll(reTickets);
            }
            ticketType = (TicketType) savedInstanceState.getSerializable("ticketType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stores the same keys onCreate reads back; the ticket list is saved as parcelables
            // and the type as a serializable.
            outState.putParcelableArrayList("tickets", tickets);
            outState.putSerializable("ticketType", ticketType);
        }
    }

    @Override
    protected String getTitle() {
        String title;
        // Unlike getName, there is no guard here, so ticketType must be set before the title is
        // asked for.
        switch (ticketType) {
            case INSTALL:
                title = "安装单";
                break;
            case REPAIR:
                title = "维修单";
                break;
            case REMOVE:
                title = "拆卸单";
                break;
            default:
                title = "未知";
                break;
        }
        return title;
    }

    @AfterViews
    void initView() {
        adapter = new TicketsAdapter(getActivity(), tickets, onAuthClickListener);
        lvTickets.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshTickets();
    }

    /**
     * Runs on every onResume, so returning from a ticket screen always reloads the list. There are
     * three outcomes: a null response shows a network-error toast, code 0 replaces the list, and
     * any other code shows the server message.
     */
    private void refreshTickets() {
        TicketService.loadTickets(getActivity(), ticketType, TAG, new TicketService.OnLoadTicketsResultListener() {
            @Override
            public void onResult(Tickets ticketsResponse) {
                if (ticketsResponse == null) {
                    ToastUtil.showShortToast(getActivity(), "获取订单列表失败：网络错误");
                } else if (ticketsResponse.getCode() == 0) {
                    tickets.clear();
                    tickets.addAll(ticketsResponse.getTickets());
                    // tickets that need checking come first
                    Collections.sort(tickets, new Comparator<Tickets.Ticket>() {
                        @Override
                        public int compare(Tickets.Ticket lhs, Tickets.Ticket rhs) {
                            // Equal flags compare as 0, and Collections.sort is stable, so server
                            // order is kept within each group. Example: server order A(false),
                            // B(true), C(false) becomes B, A, C.
                            if (lhs.isNeed_check() == rhs.isNeed_check()) {
                                return 0;
                            }
                            return lhs.isNeed_check() ? -1: 1;
                        }
                    });
                    // Needed because the list was changed in place; without it the ListView keeps
                    // drawing the old rows.
                    adapter.notifyDataSetChanged();
                    ToastUtil.showShortToast(getActivity(), "成功获取订单列表");
                } else {
                    // If the server message is still empty after Util.nullToDefault, a generic
                    // unknown-error toast is shown instead.
                    String msg = Util.nullToDefault(ticketsResponse.getMsg());
                    if (Util.isNullOrEmpty(msg)) {
                        ToastUtil.showShortToast(getActivity(), "获取订单列表失败：未知错误");
                    } else {
                        ToastUtil.showShortToast(getActivity(), msg);
                    }
                }
            }
        });
    }

    /**
     * A field initialiser, so it already exists when initView passes it to the adapter.
     */
    private TicketsAdapter.OnAuthClickListener onAuthClickListener = new TicketsAdapter.OnAuthClickListener() {
        @Override
        public void onClick(final int ticketId) {
            Log.i(TAG, "ready to auth.");
            // The dialog is captured and dismissed first thing in the result callback, whatever
            // the outcome.
            final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", "正在验证");
            TicketService.authTicket(getActivity(), ticketId, TAG, new TicketService.OnAuthResultListener() {
                @Override
                public void onResult(boolean success, String msg) {
                    dialog.dismiss();
                    ToastUtil.showShortToast(getActivity(), msg);
                    if (success) {

                        // Saved vehicle info is dropped for every ticket type; the switch below
                        // only adds type-specific caches.
                        FillVehicleInfoFragment.deleteSavedVehicleInfo(getActivity(), ticketId);

                        // REMOVE tickets have no case here, so only their vehicle info is cleared.
                        switch (ticketType) {
                            case INSTALL:
                                FillTicketInfoFragment.deleteSavedInstallTicketInfo(getActivity(), ticketId);
                                InstallPhotoFragment.removeCachePhoto(getActivity(), ticketId);
                                break;
                            case REPAIR:
                                FillRepairTypeFragment.removeCacheRepair(getActivity(), ticketId);
                                RepairPhotoFragment.removeCachePhoto(getActivity(), ticketId);
                                break;
                        }

                        // Reloads the list so the validated ticket's new state is shown.
                        refreshTickets();
                        new ValidateSuccessDialog(getActivity()).show();
                    } else {
                        new ValidateFailedDialog(getActivity()).show();
                    }
                }
            });
        }
    };

    @Override
    public String getName() {
        // A null ticketType makes the switch throw; the exception is swallowed, and that case,
        // like a type with no case, returns "Unknown".
        try {
            switch (ticketType) {
                case INSTALL:
                    return "install_list";
                case REPAIR:
                    return "repair_list";
                case REMOVE:
                    return "remove_list";
            }
        }catch (Exception e){
        }
        return "Unknown";
    }
}
