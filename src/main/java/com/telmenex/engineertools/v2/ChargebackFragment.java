/*
 * Collects a written reason for a ticket and submits it through a ChargebackImpl, then waits for
 * the outcome over EventBus. newInstance maps ticket type codes 0, 1 and 2 to INSTALL, REPAIR and
 * REMOVE. The type picks the header text and confirm-button background, and the ticket id is sent
 * along with the reason. The logic object is given this class's action string. onEventMainThread
 * acts only on Intents carrying that action: it closes the progress dialog, shows the message and
 * finishes the activity on success. The subscription is active only between onStart and onStop.
 */
package com.telmenex.engineertools.v2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telmenex.base.BackFragment;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.logic.ChargebackLogicInterface;
import com.telmenex.engineertools.logic.impl.ChargebackImpl;
import com.telmenex.engineertools.v2.model.TicketType;
import com.telmenex.engineertools.v2.model.Tickets;

import de.greenrobot.event.EventBus;

public class ChargebackFragment extends BackFragment {
    public static final String TAG = ChargebackFragment.class.getName();

    /**
     * Built from the class name, so every instance shares the same action value, and replies are
     * matched by this string alone.
     */
    private final String action = TAG + "result";

    private TicketType ticketType;
    private int ticketID;

    public static ChargebackFragment newInstance(Tickets.Ticket ticket) {
        ChargebackFragment fragment = new ChargebackFragment();
        // Any code other than 0, 1 or 2 leaves ticketType null, and that null is then passed to
        // getTitle and getConfirmButtonBackground.
        switch (ticket.getType()) {
            case 0:
                fragment.ticketType = TicketType.INSTALL;
                break;
            case 1:
                fragment.ticketType = TicketType.REPAIR;
                break;
            case 2:
                fragment.ticketType = TicketType.REMOVE;
                break;
            default:
                break;
        }
        fragment.ticketID = ticket.getId();
        return fragment;
    }

    private ChargebackLogicInterface logicInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate because onCreateView uses it immediately; it needs the attached
        // activity.
        logicInterface = new ChargebackImpl(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_charge_back, container, false);
        final TextView textViewHeader = (TextView) view.findViewById(R.id.textView_reason);

        final EditText editTextReason = (EditText) view.findViewById(R.id.editText_reason);

        final View viewConfirm = view.findViewById(R.id.button_confirm);

        viewConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = editTextReason.getText().toString().trim();
                // An empty or whitespace-only reason is ignored with no dialog and no message.
                if (!Util.isNullOrEmpty(reason)) {
                    showProgressDialog("请稍候...");
                    // No result is read here; the outcome comes back later as an Intent with the
                    // registered action, and that is what closes the progress dialog.
                    logicInterface.setReason(ticketID, reason);
                }
            }
        });

        textViewHeader.setText(logicInterface.getTitle(ticketType));
        viewConfirm.setBackgroundDrawable(logicInterface.getConfirmButtonBackground(ticketType));

        // Must be set before any confirm click, otherwise the reply would carry an action this
        // fragment does not match.
        logicInterface.setEventBusAction(action);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard avoids registering twice when onStart runs again without a matching onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * By EventBus naming convention this runs on the main thread for every posted Intent, hence
     * the action filter.
     */
    public void onEventMainThread(Intent intent) {
        try {
            // A null action throws here and is caught below, so such events are silently ignored.
            if (intent.getAction().contentEquals(action)) {
                dismissProgressDialog();
                // Defaults to false when the extra is missing, so the screen stays open.
                boolean success = intent.getBooleanExtra("success", false);
                String msg = intent.getStringExtra("msg");
                ToastUtil.showShortToast(getActivity(), msg);
                if (success) {
                    getActivity().finish();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
