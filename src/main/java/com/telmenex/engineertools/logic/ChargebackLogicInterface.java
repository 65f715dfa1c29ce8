/*
 * Contract for returning a ticket: per-type prompt title and confirm-button background, plus
 * submitting the return reason.
 */
package com.telmenex.engineertools.logic;

import android.graphics.drawable.Drawable;

import com.telmenex.engineertools.v2.model.TicketType;

public interface ChargebackLogicInterface extends EventBusActionInterface {

    String getTitle(TicketType ticketType);

    Drawable getConfirmButtonBackground(TicketType ticketType);

    void setReason(int ticketID, String reason);
}
