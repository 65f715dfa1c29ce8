/*
 * Lists the terminals of a ticket and lets the user pick, for each terminal, a change type from a
 * dialog, then uploads the locally cached changes. initViews loads the ticket detail
 * asynchronously and fills the list only when it arrives. A row's change button records its
 * terminal in currentTerminal and opens the shared dialog, whose listener either opens
 * ReEditTypeFragment or deletes that terminal's cached edits and photos. Edits and photos are
 * cached in SharedPreferences per ticket id. upload sends the photos first and the edits only
 * after the photos succeed, then clears both caches.
 */
package com.telmenex.engineertools.v2;

import android.app.AlertDialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telmenex.base.BackFragment;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.model.Photo;
import com.telmenex.engineertools.v2.model.ReEditList;
import com.telmenex.engineertools.v2.model.TicketDetail;
import com.telmenex.engineertools.v2.model.TicketType;
import com.telmenex.engineertools.v2.model.Tickets;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.base.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_v2_reedit)
public class ReEditFragment extends BackFragment {

    public static final String TAG = ReEditFragment.class.getName();

    /**
     * The order is significant. Positions 0 to 2 are passed as the change type to
     * ReEditTypeFragment, and position 3 clears the chosen terminal's cached data, so reordering
     * these entries changes their meaning.
     */
    public static final String[] REEDITE_TYPE = {
            "换设备",
            "换SIM卡",
            "设备和SIM卡都换",
            "删除此设备的更换信息"
    };

    /**
     * Set by newInstance and restored in onCreate after recreation, since it is not passed through
     * fragment arguments.
     */
    private Tickets.Ticket ticket;

    /**
     * Null until loadTicketDetail returns a non-null result. upload and the adapter both read it.
     */
    private TicketDetail ticketDetail;

    /**
     * Built on the first change click and reused for every row afterwards. Its content is always
     * lvReEditTypes.
     */
    private AlertDialog dialog;

    private ListView lvReEditTypes;

    /**
     * Written by a row's click just before the dialog shows and read by the dialog listener. The
     * dialog therefore acts on the row that opened it most recently.
     */
    private TicketDetail.ReTerminal currentTerminal;

    /**
     * Dismisses first, so the dialog closes whichever option runs.
     */
    private AdapterView.OnItemClickListener reEditTypeClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            dialog.dismiss();
            switch (position) {
                case 0:
                case 1:
                case 2: {
                    // Replaces this screen and adds it to the back stack, so back returns here.
                    // The position, 0 to 2, is passed on as the change type.
                    getFragmentManager().beginTransaction()
                            .replace(R.id.frameLayout_activity_body_container, ReEditTypeFragment.newInstance(position, currentTerminal, ticketDetail), FillRepairTypeFragment.TAG)
                            .addToBackStack(null)
                            .commit();
                    break;
                }
                case 3: {
                    // Deletes only this terminal's locally cached edits and photos, as the repair
                    // form's 删除此设备的维护信息 does. Nothing is sent to the server.
                    Gson gson = new Gson();
                    // With no cached map, nothing is written. Otherwise the map is written back
                    // without this terminal's entry, leaving other terminals' edits intact.
                    HashMap<Integer, ReEditList> reEditListMap = ReEditTypeFragment.getCacheReEdit(getActivity(), ticket.getId());
                    if (reEditListMap != null) {
                        reEditListMap.remove(currentTerminal.getId());
                        SharePreferenceUtil.put(getActivity(), "reedits" + ticket.getId(), gson.toJson(reEditListMap));
                    }
                    // Photo keys are "ticketId_terminalId_type".
                    HashMap<String, Photo> photoMap = ReEditPhotoFragment.getCachePhoto(getActivity(), ticket.getId());
                    if (photoMap != null) {
                        // The iterator's remove is used so entries can be dropped while walking
                        // the key set without a ConcurrentModificationException.
                        for (Iterator<String> keys = photoMap.keySet().iterator(); keys.hasNext(); ) {
                            // Underscores on both sides match only the terminal part of the key.
                            // For example, terminal 12 drops "5_12_3" but keeps "5_112_1", which
                            // contains "_112_" and not "_12_". The ticket id and type at the ends
                            // never carry both underscores.
                            if (keys.next().contains("_" + currentTerminal.getId() + "_")) {
                                keys.remove();
                            }
                        }
                        SharePreferenceUtil.put(getActivity(), ReEditPhotoFragment.PREFIX_PHOTO_CACHE_KEY + ticket.getId(), gson.toJson(photoMap));
                    }
                    break;
                }

            }
        }
    };

    @ViewById(R.id.fragment_v2_reedit_rv_terminals)
    RecyclerView rvTerminals;

    @ViewById(R.id.fragment_v2_reedit_tv_upload)
    TextView tvUpload;

    public static ReEditFragment newInstance(Tickets.Ticket ticket) {
        ReEditFragment fragment = new ReEditFragment_();
        fragment.ticket = ticket;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            ticket = savedInstanceState.getParcelable("ticket");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("ticket", ticket);
    }

    @AfterViews
    void initViews() {
        // Created once per view creation and used as the dialog's content, with rows in
        // REEDITE_TYPE order so positions match the listener's cases.
        lvReEditTypes = new ListView(getActivity());
        lvReEditTypes.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, REEDITE_TYPE));
        lvReEditTypes.setOnItemClickListener(reEditTypeClickListener);

        // Install and repair tickets get their own colour. Any other type leaves the drawable
        // without a set colour.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(12);
        if (ticket.getType() == TicketType.INSTALL.getIndex()) {
            gd.setColor(getResources().getColor(R.color.v2_ticket_install));
        } else if (ticket.getType() == TicketType.REPAIR.getIndex()) {
            gd.setColor(getResources().getColor(R.color.v2_ticket_repair));
        }
        tvUpload.setBackgroundDrawable(gd);

        // A null result leaves the list empty and ticketDetail null, so upload keeps refusing with
        // a toast.
        TicketService.loadTicketDetail(getActivity(), ticket.getId(), TAG, new TicketService.OnLoadTicketDetailResultListener() {
            @Override
            public void onResult(TicketDetail ticketDetail) {
                if (ticketDetail != null) {
                    Log.d(TAG, ticketDetail.toString());
                    ReEditFragment.this.ticketDetail = ticketDetail;
                    // The adapter is attached only here because its count and items read
                    // ticketDetail directly.
                    rvTerminals.setLayoutManager(new LinearLayoutManager(getActivity()));
                    rvTerminals.setAdapter(new TheAdapter());
                }
            }
        });
    }

    @Override
    protected void onNavigationBarShow(NavigationBar bar) {
        super.onNavigationBarShow(bar);
        bar.setTitleText("更换信息");
    }


    @Click(R.id.fragment_v2_reedit_tv_upload)
    void upload() {
        Log.d(TAG, "start to upload repair info");
        // ticketDetail stays null until the load succeeds.
        if (ticketDetail == null) {
            ToastUtil.showShortToast(getActivity(), "正在加载订单详情数据，请稍等");
            return;
        }
        showProgressDialog("上传中...", true);
        // Both caches must be non-empty to proceed. Each empty case dismisses the progress dialog
        // and shows its own toast.
        final HashMap<Integer, ReEditList> reEditListMap = ReEditTypeFragment.getCacheReEdit(getActivity(), ticket.getId());
        final HashMap<String, Photo> photoMap = ReEditPhotoFragment.getCachePhoto(getActivity(), ticketDetail.getTicket().getId());
        if(reEditListMap != null && !reEditListMap.isEmpty()){
            if(photoMap != null && !photoMap.isEmpty()){
                // Only terminals that have cached edits are passed to checkPhoto. A false result
                // stops the upload after dismissing the progress dialog.
                ArrayList<TicketDetail.ReTerminal> changedTerminals = new ArrayList<>();
                for (TicketDetail.ReTerminal terminal : ticketDetail.getTerminals()) {
                    if (reEditListMap.containsKey(terminal.getId())) {
                        changedTerminals.add(terminal);
                    }
                }
                if (!ReEditPhotoFragment.checkPhoto(getActivity(), photoMap, changedTerminals, ticket.getId())) {
                    dismissProgressDialog();
                    return;
                }

                // The edits are uploaded only after the photo upload reports code 0. Every failing
                // path dismisses the progress dialog, and each result's message is shown as a
                // toast.
                TicketService.uploadPhotos(getActivity(), ticketDetail.getTicket().getId(), ticketDetail.getTicket().getType(), photoMap, TAG, new TicketService.OnUploadPhotoResultListener() {
                    @Override
                    public void onResult(int code, String msg) {
                        ToastUtil.showShortToast(getActivity(), msg);
                        if (code == 0) {
                            TicketService.uploadReEditTicket(getActivity(), ticketDetail.getTicket().getId(), reEditListMap, TAG, new TicketService.OnUploadReEditTicketResultListener() {
                                @Override
                                public void onResult(int code, String msg) {
                                    dismissProgressDialog();
                                    ToastUtil.showShortToast(getActivity(), msg);
                                    if (code == 0) {
                                        // Both caches are removed only after both uploads succeed,
                                        // so a failure leaves them for another try.
                                        ReEditTypeFragment.removeCacheReEdit(getActivity(), ticket.getId());
                                        ReEditPhotoFragment.removeCachePhoto(getActivity(), ticket.getId());
                                        getActivity().finish();
                                    }
                                }
                            });
                        } else {
                            dismissProgressDialog();
                        }
                    }
                });
            } else {
                dismissProgressDialog();
                ToastUtil.showShortToast(getActivity(), "更换照片为空");
            }
        } else {
            dismissProgressDialog();
            ToastUtil.showShortToast(getActivity(), "更新信息为空");
        }
    }

    /**
     * Reads items straight from ticketDetail's terminal list, so it must only be attached once
     * ticketDetail is set.
     */
    private class TheAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_v2_reedit_terminal, parent, false);
            return new TheViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Log.d(TAG, "position = " + position);
            TicketDetail.ReTerminal terminal = getItem(position);
            ((TheViewHolder) holder).initViews(terminal);
        }

        public TicketDetail.ReTerminal getItem(int position) {
            return ticketDetail.getTerminals().get(position);
        }

        @Override
        public int getItemCount() {
            return ticketDetail.getTerminals().size();
        }

        /**
         * The terminal field is replaced on each bind, so a click on a recycled row acts on the
         * terminal currently shown.
         */
        private class TheViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView tvTerminal;
            private TextView tv2g;
            private TextView tv3g;
            private TextView tvPosition;
            private TextView tvChange;

            private TicketDetail.ReTerminal terminal;

            public TheViewHolder(View itemView) {
                super(itemView);
                tvTerminal = (TextView) itemView.findViewById(R.id.fragment_v2_reedit_terminal_tv_terminal);
                tv2g = (TextView) itemView.findViewById(R.id.fragment_v2_reedit_terminal_tv_sim);
                tv3g = (TextView) itemView.findViewById(R.id.fragment_v2_reedit_terminal_tv_3g);
                tvPosition = (TextView) itemView.findViewById(R.id.fragment_v2_reedit_terminal_tv_position);
                tvChange = (TextView) itemView.findViewById(R.id.fragment_v2_reedit_terminal_tv_change);

                // Same colouring rule as the upload button, applied once per holder.
                GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadius(12);
                if (ticket.getType() == TicketType.INSTALL.getIndex()) {
                    gd.setColor(getResources().getColor(R.color.v2_ticket_install));
                } else if (ticket.getType() == TicketType.REPAIR.getIndex()) {
                    gd.setColor(getResources().getColor(R.color.v2_ticket_repair));
                }
                tvChange.setBackgroundDrawable(gd);
                tvChange.setOnClickListener(this);
            }

            public void initViews(TicketDetail.ReTerminal terminal) {
                this.terminal = terminal;
                tvTerminal.setText(terminal.getName());
                // A terminal without a 2G SIM shows an error toast on every bind, and its text is
                // cleared.
                if (terminal.getSim_2G() != null) {
                    tv2g.setText(terminal.getSim_2G().getIccid());
                } else {
                    tv2g.setText("");
                    ToastUtil.showShortToast(getActivity(), "订单信息出错，设备无卡号");
                }
                // The 3G field is hidden when the terminal has no 3G SIM and shown again when a
                // recycled row binds one that does.
                if (terminal.getSim_3G() != null) {
                    tv3g.setVisibility(View.VISIBLE);
                    tv3g.setText(terminal.getSim_3G().getIccid());
                } else {
                    tv3g.setVisibility(View.GONE);
                }
                tvPosition.setText(terminal.getInstall_location());
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.fragment_v2_reedit_terminal_tv_change: {
                        Log.d(TAG, "change click");
                        Log.d(TAG, terminal.toString());
                        // Stored before the dialog shows so its listener knows which terminal to
                        // act on.
                        currentTerminal = terminal;
                        if (dialog == null) {
                            dialog = new AlertDialog.Builder(getActivity())
                                    .setView(lvReEditTypes)
                                    .setTitle("请选择更换类型")
                                    .create();
                        }
                        dialog.show();
                        break;
                    }
                }
            }
        }


    }

}
