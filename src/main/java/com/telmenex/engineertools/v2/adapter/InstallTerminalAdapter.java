/*
 * Lists the terminal models on an install ticket, each row showing the model and how many are to
 * be installed. It keeps a reference to the caller's list, not a copy, so changes to that list
 * show after notifyDataSetChanged.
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

public class InstallTerminalAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<TicketDetail.InstallTicket.InstallCount> allTerminals;

    public InstallTerminalAdapter(Context context, ArrayList<TicketDetail.InstallTicket.InstallCount> allTerminals) {
        this.context = context;
        // The list must not be null, because getCount calls size on it directly.
        this.allTerminals = allTerminals;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public TicketDetail.InstallTicket.InstallCount getItem(int i) {
        return allTerminals.get(i);
    }

    @Override
    public int getCount() {
        return allTerminals.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_ticket_detail_terminal_item,
                    viewGroup, false);
            ViewHolder holder = new ViewHolder();
            holder.textview_ticket_detail_terminal = (TextView) view.findViewById(
                    R.id.textview_ticket_detail_terminal);
            view.setTag(holder);
        }
        // Rows are inflated at most once each and then reused through the holder kept in their
        // tag.
        ViewHolder holder = (ViewHolder) view.getTag();
        TicketDetail.InstallTicket.InstallCount installCount = getItem(i);
        // Model name followed by the count in parentheses; for example, a model with count 3 reads
        // "ModelX(3个)".
        holder.textview_ticket_detail_terminal.setText(
                installCount.getTerminal_model() + "(" + installCount.getCount() + "个)");
        return view;
    }

    class ViewHolder {
        private TextView textview_ticket_detail_terminal;
    }

}
