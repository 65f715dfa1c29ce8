/*
 * Shows the terminals of a dismantle ticket in a read-only list, one row per terminal with its
 * number, install location and status. It holds the caller's list directly, so the list must not
 * be null, and later changes to it show once the adapter is notified. Rows are recycled through a
 * holder stored in each view's tag.
 */
package com.telmenex.engineertools.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.model.TicketDetail;

import java.util.ArrayList;

public class RemoveTerminalAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<TicketDetail.DismantleTicket.Terminal> terminals;

    public RemoveTerminalAdapter(Context context, ArrayList<TicketDetail.DismantleTicket.Terminal> terminals) {
        this.context = context;
        this.terminals = terminals;
    }

    @Override
    public int getCount() {
        return terminals.size();
    }

    @Override
    public TicketDetail.DismantleTicket.Terminal getItem(int position) {
        return terminals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is either built along with a new row or taken from a recycled row's tag, so
        // the three text views are looked up only once per inflated row.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.fragment_v2_ticket_detail_remove_info_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvTerminalNumber = (TextView) convertView.findViewById(R.id.fragment_ticket_detail_remove_info_item_tv_terminal_number);
            viewHolder.tvInstallLocation = (TextView) convertView.findViewById(R.id.fragment_ticket_detail_remove_info_item_tv_install_location);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.fragment_ticket_detail_remove_info_item_tv_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All three fields are set on every bind, so a recycled row never shows the previous
        // terminal's values.
        TicketDetail.DismantleTicket.Terminal info = getItem(position);
        viewHolder.tvTerminalNumber.setText(info.getNumber());
        viewHolder.tvInstallLocation.setText(info.getInstall_location());
        viewHolder.tvStatus.setText(info.getStatus());
        return convertView;
    }

    private class ViewHolder {
        private TextView tvTerminalNumber;
        private TextView tvInstallLocation;
        private TextView tvStatus;
    }

}
