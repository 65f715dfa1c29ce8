package com.telmenex.klicenservice.Request;

/**
 * Body of POST /alarm/message/deal/: which alarm message was dealt with, and whether the user
 * (rather than the system) dealt with it.
 */
public class DealMessageRequest {

    private int message_id;
    private boolean by_user;

    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }

    public void setBy_user(boolean by_user) {
        this.by_user = by_user;
    }
}
