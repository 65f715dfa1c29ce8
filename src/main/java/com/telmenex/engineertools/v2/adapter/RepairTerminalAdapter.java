/*
 * Fills the list rows for a repair ticket's terminals, showing each terminal's number, install
 * location, SIM ICCIDs, status and remote diagnosis. When canRepair is set, each row also shows a
 * repair-type row, a to-repair section and a divider line. The repair type text is looked up by
 * terminal id in repairMap, which callers supply through setRepairMap after construction. When
 * canRepair is not set, those parts are hidden. Rows are recycled through a ViewHolder kept as the
 * view's tag.
 */
package com.telmenex.engineertools.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.FillRepairTicketFragment;
import com.telmenex.engineertools.v2.model.RepairTicket;
import com.telmenex.engineertools.v2.model.TicketDetail;

import java.util.ArrayList;
import java.util.HashMap;

public class RepairTerminalAdapter extends BaseAdapter {

    private boolean canRepair = false;
    /**
     * Keyed by terminal id, matching info.getId(). While this is null, every repair-type field
     * stays blank.
     */
    private HashMap<Integer, RepairTicket.Repair> repairMap;
    private ArrayList<TicketDetail.RepairTicket.Terminal> terminals;
    private Context context;

    private class ViewHolder {
        private TextView tvTerminalNumber;
        private TextView tvInstallLocation;
        private TextView tvRemoteDiagnosis;
        private TextView tvPhone;
        private TextView tvStatus;
        private TextView tvRepairType;
        private View viewLine;
        private TableRow trRepairType;
        private LinearLayout llToRepair;
    }

    public RepairTerminalAdapter(Context context, boolean canRepair, ArrayList<TicketDetail.RepairTicket.Terminal> infos) {
        this.context = context;
        this.canRepair = canRepair;
        this.terminals = infos;
    }

    /**
     * The map is only read inside getView, so a new map shows up when rows are next bound; this
     * method does not refresh the list itself.
     */
    public void setRepairMap(HashMap<Integer, RepairTicket.Repair> map) {
        repairMap = map;
    }

    @Override
    public int getCount() {
        return terminals.size();
    }

    @Override
    public TicketDetail.RepairTicket.Terminal getItem(int position) {
        return terminals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflation and findViewById happen only for fresh views; recycled views reuse the holder
        // stored in their tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_ticket_detail_repair_info_item, viewGroup, false);
            holder = new ViewHolder();
            holder.tvTerminalNumber = (TextView)view.findViewById(R.id.fragment_ticket_detail_repair_info_item_tv_terminal_number);
            holder.tvInstallLocation = (TextView)view.findViewById(R.id.fragment_ticket_detail_repair_info_item_tv_install_location);
            holder.tvPhone = (TextView)view.findViewById(R.id.fragment_ticket_detail_repair_info_item_tv_phone);
            holder.tvStatus = (TextView)view.findViewById(R.id.fragment_ticket_detail_repair_info_item_tv_status);
            holder.tvRemoteDiagnosis = (TextView)view.findViewById(R.id.fragment_ticket_detail_repair_info_item_tv_remote_diagnosis);
            holder.trRepairType = (TableRow)view.findViewById(R.id.fragment_ticket_detail_repair_info_item_tr_repair_type);
            holder.llToRepair = (LinearLayout)view.findViewById(R.id.fragment_ticket_detail_repair_info_item_ll_to_repair);
            holder.viewLine = view.findViewById(R.id.fragment_ticket_detail_repair_info_item_view_divider_line);
            holder.tvRepairType = (TextView)view.findViewById(R.id.fragment_ticket_detail_repair_info_item_tv_repair_type);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        TicketDetail.RepairTicket.Terminal info = getItem(position);
        holder.tvTerminalNumber.setText(info.getNumber());
        holder.tvInstallLocation.setText(info.getInstall_location());

        // The ICCIDs are joined with " | " and the trailing separator is cut off. For example,
        // SIMs "A" and "B" build "A | B | ", and removing the last 3 characters leaves "A | B".
        String phone = "";
        for (TicketDetail.RepairTicket.Terminal.Sim sim : info.getSims()) {
            phone += sim.getIccid() + " | ";
        }
        // With no SIMs the string stays empty, so its length is under 2 and the field is cleared.
        // Any SIM appends at least the 3-character separator, so the substring below cannot go
        // negative.
        if (phone.length() < 2)
            holder.tvPhone.setText("");
        else
            holder.tvPhone.setText(phone.substring(0, phone.length() - 3));

        holder.tvStatus.setText(info.getStatus());
        holder.tvRemoteDiagnosis.setText(info.getRemote_diagnosis());
        // Visibility is set on both branches because a recycled row may carry the other state from
        // its previous position.
        if (canRepair) {
            holder.trRepairType.setVisibility(View.VISIBLE);
            holder.llToRepair.setVisibility(View.VISIBLE);
            holder.viewLine.setVisibility(View.VISIBLE);
            // Cleared first so that a recycled row without a matching repair does not keep the
            // previous terminal's repair type.
            holder.tvRepairType.setText("");
            if (repairMap != null) {
                // repair_type is 1-based: a value of 1 reads REPAIR_TYPE[0].
                RepairTicket.Repair repair = repairMap.get(info.getId());
                if (repair != null)
                    holder.tvRepairType.setText(FillRepairTicketFragment.REPAIR_TYPE[repair.getRepair_type() - 1]);
            }
        }
        else {
            holder.trRepairType.setVisibility(View.GONE);
            holder.llToRepair.setVisibility(View.GONE);
            holder.viewLine.setVisibility(View.GONE);
        }

        return view;
    }
}
