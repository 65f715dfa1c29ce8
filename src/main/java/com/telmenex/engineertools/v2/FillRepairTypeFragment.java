/*
 * Builds and caches one repair record for one old terminal of a repair ticket, for one repair
 * type. onCreate restores the state from the saved bundle or, on a fresh start, from Gson JSON in
 * shared preferences. initView then lays out terminal and/or SIM rows for the type. Clicks open
 * chooser fragments or a location dialog, and their callbacks write into both the shared `repair`
 * object and the per-screen selections. checkRepair gates both onPause, which persists the caches,
 * and toNext, which moves on to the photo step. The static helpers read or delete a ticket's
 * caches from outside.
 */
package com.telmenex.engineertools.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmenex.base.BackFragment;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.model.RepairTicket;
import com.telmenex.engineertools.v2.model.SimResponse;
import com.telmenex.engineertools.v2.model.TerminalResponse;
import com.telmenex.engineertools.v2.model.TicketDetail;
import com.telmenex.logex.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Description: fill the repair type
 */

@EFragment(R.layout.fragment_v2_fill_repair_type)
public class FillRepairTypeFragment extends BackFragment implements View.OnClickListener {
    public static final String TAG = FillRepairTypeFragment.class.getName();

    /**
     * repair type, index into FillRepairTicketFragment.REPAIR_TYPE
     */
    private int repairType = -1;
    /**
     * old terminal need to be repaired
     */
    private TicketDetail.RepairTicket.Terminal oldTerminal;
    /**
     * repair ticket detail information
     */
    private TicketDetail ticketDetail;
    /**
     * repair filled object
     */
    private RepairTicket.Repair repair;
    /**
     * The choosed new terminal
     */
    private TerminalResponse terminalResponse;
    /**
     * key:old sim id,value the replace new sim;
     */
    private HashMap<Integer, SimResponse> simResponseHashMap = new HashMap<>();

    /**
     * Holds the location name shown to the user. The numeric id in the repair is derived from it
     * through getLocationIDByName.
     */
    private String currentChooseInstallLocation;
    /**
     * Set from the clicked row's tag just before the SIM chooser opens, so onSimChoosed knows
     * which old SIM the chosen card replaces.
     */
    private int currentClickOldSimId;

    /**
     * key:old terminal id, value:repair object for current ticket
     */
    private HashMap<Integer, RepairTicket.Repair> repairMap = new HashMap<>();

    @ViewById(R.id.fragment_v2_fill_repair_type_ll_container)
    LinearLayout llRepairTypeContainer;

    public static FillRepairTypeFragment newInstance(int repairType, TicketDetail.RepairTicket.Terminal oldTerminal, TicketDetail ticketDetail) {
        // The arguments are set as plain fields on the AndroidAnnotations subclass rather than as
        // a Bundle. onSaveInstanceState is what carries them across recreation.
        FillRepairTypeFragment fragment = new FillRepairTypeFragment_();
        fragment.repairType = repairType;
        fragment.oldTerminal = oldTerminal;
        fragment.ticketDetail = ticketDetail;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the fragment is being recreated, so the in-memory state wins
        // over the preference caches.
        if (savedInstanceState != null) {
            this.ticketDetail = savedInstanceState.getParcelable("ticketDetail");
            this.repairType = savedInstanceState.getInt("repairType");
            this.oldTerminal = savedInstanceState.getParcelable("oldTerminal");
            this.repair = savedInstanceState.getParcelable("repair");
            this.terminalResponse = savedInstanceState.getParcelable("terminalResponse");

            HashMap<Integer, SimResponse> reSimResponseHashMap = (HashMap<Integer, SimResponse>) savedInstanceState.getSerializable("simResponseHashMap");
            if (reSimResponseHashMap != null && !reSimResponseHashMap.isEmpty()) {
                this.simResponseHashMap.clear();
                this.simResponseHashMap.putAll(reSimResponseHashMap);
            }

            this.currentChooseInstallLocation = savedInstanceState.getString("currentChooseInstallLocation");

            HashMap<Integer, RepairTicket.Repair> reRepairMap = (HashMap<Integer, RepairTicket.Repair>) savedInstanceState.getSerializable("repairMap");
            if (reRepairMap != null && !reRepairMap.isEmpty()) {
                this.repairMap.clear();
                this.repairMap.putAll(reRepairMap);
            }
            // The restored repair is a copy of its map entry. It replaces the entry, so edits to it
            // reach the map that onPause caches.
            this.repairMap.put(oldTerminal.getId(), repair);
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<Integer, RepairTicket.Repair>>() {
            }.getType();
            // The whole repair map of the ticket is stored as JSON under "repairs" plus the ticket
            // id, for example "repairs201". An absent or empty cache leaves the map empty.
            HashMap<Integer, RepairTicket.Repair> cacheRepairMap = gson.fromJson(SharePreferenceUtil.get(getActivity(), "repairs" + ticketDetail.getTicket().getId()), type);
            if (cacheRepairMap != null && !cacheRepairMap.isEmpty()) {
                this.repairMap.clear();
                this.repairMap.putAll(cacheRepairMap);
            }

            repair = repairMap.get(oldTerminal.getId());
            // A cached repair of a different type is discarded. Example: the cache holds
            // repair_type 1 (change terminal) and this screen is index 1 (change SIM, expects 2).
            // A new repair replaces the map entry, so the old type's data for this terminal is
            // dropped on the next save.
            if (repair == null || repair.getRepair_type() != repairType + 1) {
                repair = new RepairTicket.Repair();
                repair.setTerminal_id(oldTerminal.getId());
                repairMap.put(oldTerminal.getId(), repair);
            }

            //init repair data
            if (repair.getRepair_type() == repairType + 1) {
                // These caches are keyed per old terminal (terminalCacheKey). They are read back
                // only when the cached repair already has this type, so a type change starts from
                // empty selections.
                String key = terminalCacheKey(ticketDetail.getTicket().getId(), oldTerminal.getId());
                terminalResponse = gson.fromJson(SharePreferenceUtil.get(getActivity(), "repairtype.terminal" + key), TerminalResponse.class);

                Type simType = new TypeToken<HashMap<Integer, SimResponse>>() {
                }.getType();
                HashMap<Integer, SimResponse> cacheSimResponseHashMap = gson.fromJson(SharePreferenceUtil.get(getActivity(), "repairtype.sim" + key), simType);
                if (cacheSimResponseHashMap != null && !cacheSimResponseHashMap.isEmpty()) {
                    this.simResponseHashMap.clear();
                    this.simResponseHashMap.putAll(cacheSimResponseHashMap);
                }

                currentChooseInstallLocation = SharePreferenceUtil.get(getActivity(), "repairtype.location" + key);

                // The ids in the repair are rebuilt from the cached selections, so the repair and
                // the displayed choices agree even if the cached repair JSON was stale.
                if (terminalResponse != null) {
                    repair.setNew_terminal_id(terminalResponse.getId());
                }
                if (simResponseHashMap != null) {
                    // The list is rebuilt from the map, so an empty map yields an empty list,
                    // which checkRepair still rejects for types 1 and 3.
                    ArrayList<RepairTicket.Repair.ReplaceSim> replaceSims = new ArrayList<>();
                    for (Map.Entry<Integer, SimResponse> entry : simResponseHashMap.entrySet()) {
                        RepairTicket.Repair.ReplaceSim replaceSim = new RepairTicket.Repair.ReplaceSim();
                        replaceSim.setSim_id(entry.getKey());
                        replaceSim.setNew_sim_id(entry.getValue().getId());

                        replaceSims.add(replaceSim);
                    }
                    repair.setSim_replace_list(replaceSims);
                }
                if (currentChooseInstallLocation != null && !"".equals(currentChooseInstallLocation)) {
                    // The stored name is mapped back to its location number. A name no longer in
                    // the vehicle's locations gives -1, which checkRepair treats as unset.
                    repair.setNew_install_location(getLocationIDByName(currentChooseInstallLocation));
                }
            } else {//new repair; set its repair type
                // Reached by the fresh repair created above, whose type did not already match. It
                // is tagged with index plus one.
                repair.setRepair_type(repairType + 1);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every field that onCreate restores is written here. currentClickOldSimId is not, since
        // it only matters while a SIM chooser is open.
        outState.putParcelable("ticketDetail", ticketDetail);
        outState.putInt("repairType", repairType);
        outState.putParcelable("oldTerminal", oldTerminal);
        outState.putParcelable("repair", repair);
        outState.putParcelable("terminalResponse", terminalResponse);
        outState.putSerializable("simResponseHashMap", simResponseHashMap);
        outState.putString("currentChooseInstallLocation", currentChooseInstallLocation);
        outState.putSerializable("repairMap", repairMap);
    }

    @Override
    protected String getTitle() {
        // The title is looked up by the same index that selects the layout in initView.
        return FillRepairTicketFragment.REPAIR_TYPE[repairType];
    }

    @AfterViews
    void initView() {
        // Type 3 shows both sections: the terminal section first, then one row per SIM. Indexes
        // with no case show an empty container, and checkRepair accepts them as valid.
        switch (repairType) {
            case 0://change the terminal
                initTerminal(true);
                break;
            case 1://change sim
                initSim();
                break;
            case 3:
                initTerminal(true);
                initSim();
                break;
            case 6://change the install location
                initTerminal(false);
                break;
            default:
                break;
        }

    }

    /**
     * init terminal views
     */
    private void initTerminal(boolean needNumber) {
        // With a non-null root, View.inflate attaches the layout and returns the container itself.
        // The lookups below therefore search the whole container, and these ids must occur only
        // once in it.
        View view = View.inflate(getActivity(), R.layout.fragment_v2_fill_repair_type_terminal, llRepairTypeContainer);
        TextView tvNewTerminal = (TextView) view.findViewById(R.id.fragment_v2_fill_repair_type_terminal_tv_new_terminal_number);
        TextView tvInstallLocation = (TextView) view.findViewById(R.id.fragment_v2_fill_repair_type_terminal_tv_install_location);
        TextView tvOldTerminal = (TextView) view.findViewById(R.id.fragment_v2_fill_repair_type_terminal_tv_old_terminal_number);
        tvOldTerminal.setText(oldTerminal.getNumber());
        tvNewTerminal.setOnClickListener(this);
        tvInstallLocation.setOnClickListener(this);
        // A location change needs no new terminal, so that row is hidden. The location row stays,
        // since checkRepair still requires it.
        if (!needNumber) {
            view.findViewById(R.id.fragment_v2_fill_repair_type_terminal_tr_new_terminal).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.fragment_v2_fill_repair_type_terminal_tr_new_terminal).setVisibility(View.VISIBLE);
        }
        if (terminalResponse != null) {
            tvNewTerminal.setText(terminalResponse.getTerminal_name());
        }
        // A null name leaves the row empty until a location is picked.
        tvInstallLocation.setText(currentChooseInstallLocation);
    }

    /**
     * init sim views
     */
    private void initSim() {
        for (TicketDetail.RepairTicket.Terminal.Sim sim : oldTerminal.getSims()) {

            // Each SIM row is inflated without a root and then added, so `view` is that row alone.
            // Its lookups find that row's views even though the ids repeat per SIM.
            View view = View.inflate(getActivity(), R.layout.fragment_v2_fill_repair_type_sim, null);
            llRepairTypeContainer.addView(view);
            TextView tvOldSim = (TextView) view.findViewById(R.id.fragment_v2_fill_repair_type_sim_tv_old_phone);
            tvOldSim.setText(sim.getIccid());
            TextView simView = (TextView) view.findViewById(R.id.fragment_v2_fill_repair_type_sim_tv_new_phone);
            simView.setOnClickListener(this);
            // The old SIM id travels on the clickable view, and onClick reads it back to key the
            // replacement.
            simView.setTag(sim.getId());
            if (simResponseHashMap != null && simResponseHashMap.containsKey(sim.getId())) {
                simView.setText(simResponseHashMap.get(sim.getId()).getIccid());
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        //save only a valid repair
        if (checkRepair()) {
            Gson gson = new Gson();
            String terminal = gson.toJson(terminalResponse);
            String sim = gson.toJson(simResponseHashMap);
            String key = terminalCacheKey(ticketDetail.getTicket().getId(), oldTerminal.getId());

            SharePreferenceUtil.put(getActivity(), "repairtype.terminal" + key, terminal);
            SharePreferenceUtil.put(getActivity(), "repairtype.sim" + key, sim);
            SharePreferenceUtil.put(getActivity(), "repairtype.location" + key, currentChooseInstallLocation);

            String repairsJson = gson.toJson(repairMap);
            SharePreferenceUtil.put(getActivity(), "repairs" + ticketDetail.getTicket().getId(), repairsJson);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.fragment_v2_fill_repair_type_terminal_tv_new_terminal_number://to set the new device number
                Log.i(TAG, "to choose terminal:");
                // The chooser replaces this fragment on the back stack. On return the views are
                // rebuilt and initView shows the choice that onTerminalChoosed stored.
                getFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container,
                        ChooseTerminalFragment.newInstance(onTerminalChoosed), ChooseTerminalFragment.TAG).addToBackStack(null).commit();
                break;
            case R.id.fragment_v2_fill_repair_type_terminal_tv_install_location://choose install location
                Log.i(TAG, "to choose install location");
                String model;
                // change install location
                if (repairType == 6) {
                    // A location change has no new terminal, so locations are filtered by the old
                    // terminal's model.
                    model = oldTerminal.getModel();
                } else {
                    // Every type other than 6 filters locations by the newly chosen terminal's
                    // model, so a terminal must be picked first. Otherwise a toast asks for it and
                    // no dialog opens.
                    if (terminalResponse == null) {
                        ToastUtil.showShortToast(getActivity(), "请先选择设备");
                        return;
                    } else {
                        model = terminalResponse.getModel();
                    }
                }

                final String[] locations = filterInstallLocationByModel(model);

                // Item 0 is only pre-checked visually. Nothing is stored until an item is actually
                // tapped, so cancelling leaves the previous location in place.
                new AlertDialog.Builder(getActivity()).setTitle("选择安装位置").setSingleChoiceItems(locations,
                        0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d(TAG, locations[which]);
                                currentChooseInstallLocation = locations[which];
                                repair.setNew_install_location(getLocationIDByName(currentChooseInstallLocation));
                                ((TextView) v).setText(currentChooseInstallLocation);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).show();
                break;
            case R.id.fragment_v2_fill_repair_type_sim_tv_new_phone://to choose sim
                Log.i(TAG, "to choose sim");
                // The tag was set in initSim to the old SIM's id, which is an Integer, so the cast
                // unboxes it.
                currentClickOldSimId = (int) v.getTag();
                getFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container,
                        ChooseSimFragment.newInstance(onSimChoosed), ChooseSimFragment.TAG).addToBackStack(null).commit();
                break;
        }
    }

    /**
     * choose new terminal listener
     */
    private ChooseTerminalFragment.OnTerminalChoosed onTerminalChoosed = new ChooseTerminalFragment.OnTerminalChoosed() {
        @Override
        public void choosed(TerminalResponse terminal) {
            Log.d(TAG, terminal.getTerminal_name());
            terminalResponse = terminal;
            // The new terminal id goes straight into the repair, so checkRepair sees it without
            // going through the cached map.
            repair.setNew_terminal_id(terminal.getId());
        }
    };


    /**
     * choose other sim listener
     */
    private ChooseSimFragment.OnSimChoosed onSimChoosed = new ChooseSimFragment.OnSimChoosed() {
        @Override
        public void choosed(SimResponse sim) {
            Log.d(TAG, sim.toString());
            // put replaces any earlier choice for the same old SIM. Example: choosing twice for
            // old SIM 11 leaves one entry, and the list below then has one ReplaceSim for 11
            // rather than two.
            simResponseHashMap.put(currentClickOldSimId, sim);

            // The whole replace list is regenerated from the map on each choice rather than
            // appended to, which keeps it free of duplicates.
            ArrayList<RepairTicket.Repair.ReplaceSim> replaceSims = new ArrayList<>();
            RepairTicket.Repair.ReplaceSim replaceSim;
            for (Map.Entry<Integer, SimResponse> entry : simResponseHashMap.entrySet()) {
                replaceSim = new RepairTicket.Repair.ReplaceSim();
                replaceSim.setSim_id(entry.getKey());
                replaceSim.setNew_sim_id(entry.getValue().getId());

                replaceSims.add(replaceSim);
            }
            repair.setSim_replace_list(replaceSims);
        }
    };

    /**
     * Returns the number of the first install location whose name matches exactly, or -1 when none
     * does.
     */
    private int getLocationIDByName(String location) {
        for (TicketDetail.Vehicle.InstallLocation installLocation : ticketDetail.getVehicle().getInstall_locations()) {
            if (installLocation.getLocation_name().contentEquals(location)) {
                return installLocation.getLocation_number();
            }
        }
        return -1;
    }

    /**
     * Keeps the vehicle's location order. The inner break adds a location once even if it lists
     * the model several times. Example: model "A" against locations L1 with models [A, A] and L2
     * with [B] gives [L1]. An unmatched model yields an empty array and so an empty dialog.
     */
    private String[] filterInstallLocationByModel(String model) {
        ArrayList<String> strLocations = new ArrayList<>();
        for (TicketDetail.Vehicle.InstallLocation installLocation : ticketDetail.getVehicle().getInstall_locations()) {
            for (String locationModel : installLocation.getTerminal_models()) {
                if (model.contentEquals(locationModel)) {
                    strLocations.add(installLocation.getLocation_name());
                    break;
                }
            }
        }
        String[] result = new String[strLocations.size()];
        return strLocations.toArray(result);
    }

    /**
     * finish this repair information
     */
    @Click(R.id.fragment_v2_fill_repair_type_btn_next)
    void toNext() {
        if (checkRepair()) {//check this repair
            String terminalName;
            // Only types 0 and 3 choose a new terminal (checkRepair requires it) and label the
            // photo step with its name. The other types use the old terminal number.
            if (repairType != 0 && repairType != 3) {
                // For types other than 0 and 3, terminalResponse may be null, so the old number is
                // used instead.
                terminalName = oldTerminal.getNumber();
            } else {
                terminalName = terminalResponse.getTerminal_name();
            }
            int terminalId = oldTerminal.getId();

            // The key is the repair's terminal_id, which onCreate set to the old terminal's id, so
            // this overwrites this terminal's own entry. The replace below pauses this fragment,
            // and onPause, now valid, then writes the caches.
            repairMap.put(repair.getTerminal_id(), repair);

            getFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container,
                    RepairPhotoFragment.newInstance(ticketDetail, terminalName, terminalId), RepairPhotoFragment.TAG).addToBackStack(null).commit();
        }
    }

    /**
     * Returns true only when the fields that this type needs are set, and shows a toast naming the
     * first missing one. Ids of zero or below count as unset, which includes the -1 from an
     * unknown location name.
     */
    private boolean checkRepair() {
        if (repair == null) {
            ToastUtil.showShortToast(getActivity(), "请填写维护信息");
        } else {
            Log.d(TAG, repair.toString());
            boolean valid = false;
            switch (repairType) {
                case 0:
                    // Type 0 needs a new terminal and a location. Type 3 additionally needs at
                    // least one SIM replacement, and type 6 needs only the location.
                    if (repair.getNew_terminal_id() <= 0) {
                        ToastUtil.showShortToast(getActivity(), "请填写新设备号");
                        break;
                    } else if (repair.getNew_install_location() <= 0) {
                        ToastUtil.showShortToast(getActivity(), "请填写新设备安装位置");
                        break;
                    } else {
                        valid = true;
                        break;
                    }
                case 1:
                    if (repair.getSim_replace_list() == null || repair.getSim_replace_list().isEmpty()) {
                        ToastUtil.showShortToast(getActivity(), "请填写SIM卡信息");
                        break;
                    } else {
                        valid = true;
                        break;
                    }
                case 3:
                    if (repair.getNew_terminal_id() <= 0) {
                        ToastUtil.showShortToast(getActivity(), "请填写新设备号");
                        break;
                    } else if (repair.getNew_install_location() <= 0) {
                        ToastUtil.showShortToast(getActivity(), "请填写新设备安装位置");
                        break;
                    } else if (repair.getSim_replace_list() == null || repair.getSim_replace_list().isEmpty()) {
                        ToastUtil.showShortToast(getActivity(), "请填写SIM卡信息");
                        break;
                    } else {
                        valid = true;
                        break;
                    }
                case 6:
                    if (repair.getNew_install_location() <= 0) {
                        ToastUtil.showShortToast(getActivity(), "请填写新设备安装位置");
                        break;
                    } else {
                        valid = true;
                        break;
                    }
                default:
                    valid = true;
                    break;
            }
            return valid;
        }
        return false;
    }


    /**
     * read the cached repair map of a ticket
     */
    public static HashMap<Integer, RepairTicket.Repair> getCacheRepair(Context context, int ticketId) {
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<Integer, RepairTicket.Repair>>() {
        }.getType();
        return gson.fromJson(SharePreferenceUtil.get(context, "repairs" + ticketId), type);//full cache repairMap;
    }

    /**
     * The part of the "repairtype.*" and "reedittype.*" cache keys after the name: ticket id and
     * old terminal id, e.g. "201_5022" in "repairtype.sim201_5022".
     */
    static String terminalCacheKey(int ticketId, int oldTerminalId) {
        // The underscore separates the two ids, so that, for example, tickets 20 with terminal 15
        // and 201 with terminal 5 do not share a key.
        return ticketId + "_" + oldTerminalId;
    }

    //remove all cache of a ticket
    public static void removeCacheRepair(Context context, int ticketId) {
        // All keys written in onPause are removed together, those of each terminal in the repair
        // map first, so no partial cache of the ticket is left.
        HashMap<Integer, RepairTicket.Repair> repairMap = getCacheRepair(context, ticketId);
        // Without a cached repair map, no per-terminal keys can be found, so only the ticket-level
        // key is removed.
        if (repairMap != null) {
            for (int terminalId : repairMap.keySet()) {
                String key = terminalCacheKey(ticketId, terminalId);
                SharePreferenceUtil.remove(context, "repairtype.terminal" + key);
                SharePreferenceUtil.remove(context, "repairtype.sim" + key);
                SharePreferenceUtil.remove(context, "repairtype.location" + key);
            }
        }

        // Removed last, because the loop above needs this map to find the per-terminal keys.
        SharePreferenceUtil.remove(context, "repairs" + ticketId);
    }
}
