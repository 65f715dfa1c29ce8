/*
 * Lists the terminals of a dismantle ticket and lets the user mark each one as removed with a
 * toggle button. The marked terminal IDs live in needRemoveTerminals, which is the caller's own
 * list when one is given. Toggles therefore show up both in that list and through
 * getNeedRemoveTerminalsID, which returns the same live object. Each bind sets the button label
 * from that list, so recycled rows show the right state.
 */
package com.telmenex.engineertools.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telmenex.constant.Util;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.model.TicketDetail;

import java.util.ArrayList;

public class RemoveTicketTerminalsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<TicketDetail.DismantleTicket.Terminal> allTerminals;
    /**
     * Holds terminal IDs, not positions. A non-null constructor argument is used as is, so the
     * caller and the adapter share one list.
     */
    private ArrayList<Integer> needRemoveTerminals;

    public RemoveTicketTerminalsAdapter(Context context, ArrayList<TicketDetail.DismantleTicket.Terminal> allTerminals, ArrayList<Integer> terminalIDs) {
        this.context = context;
        this.allTerminals = allTerminals;
        this.needRemoveTerminals = terminalIDs == null ?
                new ArrayList<Integer>() : terminalIDs;
    }

    @Override
    public TicketDetail.DismantleTicket.Terminal getItem(int i) {
        return allTerminals.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getCount() {
        // Tolerates a null terminal list by reporting no rows.
        return Util.isNullOrEmpty(allTerminals) ? 0 : allTerminals.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.remove_ticket_terminal_item,
                    viewGroup, false);
            ViewHolder viewHolder = parse(view);
            view.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        final TicketDetail.DismantleTicket.Terminal terminal = getItem(i);
        holder.textViewName.setText(terminal.getNumber());
        holder.textViewStatus.setText(terminal.getStatus());
        holder.textViewInstallLocation.setText(terminal.getInstall_location());
        // The label has to be set on every bind, because a recycled row may still carry another
        // terminal's label.
        if (needRemoveTerminals.contains(terminal.getId())) {
            holder.buttonRemove.setText("已拆卸");
        } else {
            holder.buttonRemove.setText("拆卸");
        }
        // A new listener is attached on each bind so it captures the terminal now shown in this
        // row, not the one the row was first built for.
        holder.buttonRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kept boxed so that remove below takes the object overload and deletes this ID,
                // not the element at that index. Example: with list [7, 3], removing ID 3 leaves
                // [7].
                Integer terminalID = terminal.getId();
                if (needRemoveTerminals.contains(terminalID)) {
                    needRemoveTerminals.remove(terminalID);
                    ((Button) view).setText("拆卸");
                } else {
                    needRemoveTerminals.add(terminalID);
                    ((Button) view).setText("已拆卸");
                }
            }
        });
        return view;
    }

    private ViewHolder parse(View item) {
        // Returns null only for a null view; getView always passes a freshly inflated row.
        if (item == null) {
            return null;
        } else {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.textViewName = (TextView) item.findViewById(R.id.textView_remove_ticket_terminal_item_name);
            viewHolder.textViewStatus = (TextView) item.findViewById(R.id.textView_remove_ticket_terminal_item_status);
            viewHolder.textViewInstallLocation = (TextView) item.findViewById(R.id.textView_remove_ticket_terminal_item_install_location);
            viewHolder.buttonRemove = (Button) item.findViewById(R.id.button_remove_ticket_terminal_item_remove);
            return viewHolder;
        }
    }

    /**
     * Returns the live list, so later button taps keep changing what the caller holds.
     */
    public ArrayList<Integer> getNeedRemoveTerminalsID() {
        return needRemoveTerminals;
    }

    class ViewHolder {
        public TextView textViewName;
        public TextView textViewStatus;
        public TextView textViewInstallLocation;
        public Button buttonRemove;
    }

}
