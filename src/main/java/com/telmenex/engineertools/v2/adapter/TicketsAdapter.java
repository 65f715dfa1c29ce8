/*
 * Binds a list of tickets to list rows, reusing each inflated row through a ViewHolder kept in the
 * row's tag. getView fills the text fields, then uses the ticket's need_check flag to show one of
 * two button groups. One group holds the check and change buttons: check passes the ticket id to
 * the OnAuthClickListener, and change opens ReEditActivity. The other holds a single charge-back
 * button, colored by ticket type, that calls MainActivity.startToChargeback. Tapping anywhere else
 * on a row opens the install detail screen for that ticket.
 */
package com.telmenex.engineertools.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmenex.constant.Util;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.MainActivity;
import com.telmenex.engineertools.v2.ReEditActivity;
import com.telmenex.engineertools.v2.model.TicketType;
import com.telmenex.engineertools.v2.model.Tickets;

import java.util.ArrayList;

public class TicketsAdapter extends BaseAdapter {
    public static final String TAG = TicketsAdapter.class.getName();

    /**
     * Callback for the check button; it receives the ticket's id, not its list position.
     */
    public interface OnAuthClickListener {
        void onClick(int ticketID);
    }

    private Context context;
    /**
     * Held by reference, not copied, so getCount and getItem read whatever the caller's list holds
     * at the moment.
     */
    private ArrayList<Tickets.Ticket> tickets;
    private OnAuthClickListener listener;

    public TicketsAdapter(Context context,
                          ArrayList<Tickets.Ticket> tickets,
                          OnAuthClickListener listener) {
        this.context = context;
        this.tickets = tickets;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return tickets.size();
    }

    @Override
    public Tickets.Ticket getItem(int position) {
        return tickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the list position, so it does not follow a ticket when the list is reordered
        // or changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when there is no recycled row; otherwise the holder saved in the
        // tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_v2_tickets_item, parent, false);
            holder = new ViewHolder();
            holder.tvCompanyName = (TextView) convertView.findViewById(R.id.fragment_v2_tickets_item_tv_companyname);
            holder.tvOwnerName = (TextView) convertView.findViewById(R.id.fragment_v2_tickets_item_tv_vehicleowner);
            holder.tvReservationTime = (TextView) convertView.findViewById(R.id.fragment_v2_tickets_item_tv_reservationtime);
            holder.tvReservationAddress = (TextView) convertView.findViewById(R.id.fragment_v2_tickets_item_tv_reservationaddress);
            holder.textViewPlatNumber = (TextView) convertView.findViewById(R.id.textView_platNumber);
            holder.textViewVin = (TextView) convertView.findViewById(R.id.textView_vin);
            holder.tvAuth = convertView.findViewById(R.id.fragment_v2_tickets_item_tv_auth);
            holder.tvChange = convertView.findViewById(R.id.fragment_v2_tickets_item_tv_change);
            holder.viewCheckAndChangeContainer = convertView.findViewById(R.id.view_check_and_change_container);
            // Saving the holder in the tag lets later binds of this row skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listeners below can capture the ticket this row shows.
        final Tickets.Ticket ticket = getItem(position);
        holder.tvCompanyName.setText(ticket.getCompany_name());
        holder.tvOwnerName.setText(ticket.getVehicle_owner());
        // The 1000L literal makes the product a long: a value of 1,700,000,000 gives
        // 1,700,000,000,000, which fits in a long but would overflow an int.
        holder.tvReservationTime.setText(Util.formatDate(ticket.getReservation_time() * 1000L, "yyyy-MM-dd HH:mm"));  // 转换成ms
        holder.tvReservationAddress.setText(ticket.getReservation_address());
        holder.textViewVin.setText(Util.nullToDefault(ticket.getVin()));
        holder.textViewPlatNumber.setText(Util.nullToDefault(ticket.getPlate_number()));

        // Unlike the other views, these two are looked up again on every bind, not only when the
        // row is created.
        holder.viewChargeBack = convertView.findViewById(R.id.view_charge_back);
        holder.viewChargeBackContainer = convertView.findViewById(R.id.view_charge_back_container);


        // Each branch sets the visibility of both containers, because a recycled row would
        // otherwise keep the previous ticket's group.
        if (ticket.isNeed_check()) {
            // Here only two colors exist: install tickets get blue, and every other type, repair
            // included, gets red.
            if (ticket.getType() == TicketType.INSTALL.getIndex()) {
                holder.tvAuth.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.blue_corner_bg));
                holder.tvChange.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.blue_corner_bg));
            } else {
                holder.tvAuth.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.red_corner_bg));
                holder.tvChange.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.red_corner_bg));
            }
            holder.viewCheckAndChangeContainer.setVisibility(View.VISIBLE);
            holder.viewChargeBackContainer.setVisibility(View.GONE);
            // Listeners are replaced on every bind so a recycled row acts on its current ticket.
            // The old listeners on the hidden buttons in the other branch are left in place.
            holder.tvAuth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(ticket.getId());
                }
            });
            holder.tvChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReEditActivity.startActivity(context, ticket);
                }
            });
        } else {
            holder.viewCheckAndChangeContainer.setVisibility(View.GONE);
            holder.viewChargeBackContainer.setVisibility(View.VISIBLE);

            // Three colors here: install gets blue, repair gets red, and any other type index gets
            // green.
            if (ticket.getType() == TicketType.INSTALL.getIndex()) {
                holder.viewChargeBack.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.blue_corner_bg));
            } else if (ticket.getType() == TicketType.REPAIR.getIndex()) {
                holder.viewChargeBack.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.red_corner_bg));
            } else {
                holder.viewChargeBack.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.green_corner_bg));
            }

            holder.viewChargeBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.startToChargeback(context, ticket);
                }
            });
        }

        // Set on every row whatever its type, so a tap outside the buttons always opens the
        // install detail screen.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.startToInstallDetail(context, ticket);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views; it is created once per inflated row and read back from the
     * row's tag.
     */
    private class ViewHolder {
        private TextView tvCompanyName;
        private TextView tvOwnerName;
        private TextView tvReservationTime;
        private TextView tvReservationAddress;
        private TextView textViewPlatNumber;
        private TextView textViewVin;
        private View tvAuth;
        private View tvChange;
        private View viewCheckAndChangeContainer;
        private View viewChargeBack;
        private View viewChargeBackContainer;
    }
}
