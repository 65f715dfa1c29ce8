/*
 * Two static helpers that report message handling to the alarm backend. dealMessage POSTs a
 * DealMessageRequest built from the message id and the by-user flag. recordMessage PUTs to a
 * record path keyed by the record id. Both switch to the application context and hand the caller's
 * tag and listener to a new executor.
 */
package com.telmenex.klicenservice;

import android.content.Context;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.PostWithTicketExecutor;
import com.telmenex.base.http.executor.PutWithTicketExecutor;
import com.telmenex.klicenservice.Request.DealMessageRequest;
import com.telmenex.logex.Log;

public class MessageService {
    public static final String TAG = MessageService.class.getName();

    public static void dealMessage(Context context, int messageID, boolean dealByUser, String tag, OnRequestCompletedListener onRequestCompletedListener)
    {
        DealMessageRequest dealMessageRequest=new DealMessageRequest();
        dealMessageRequest.setMessage_id(messageID);
        dealMessageRequest.setBy_user(dealByUser);

        PostWithTicketExecutor postWithTicketExecutor=new PostWithTicketExecutor();
        postWithTicketExecutor.setContext(context.getApplicationContext()).setUrl("https://app.fleet.example/alarm/message/deal/")
                .setRequest(dealMessageRequest).setResponseType(Object.class)
                .setListener(onRequestCompletedListener)
                .setTag(tag).execute();
    }


    public static void recordMessage(Context context, int recordID, String tag, OnRequestCompletedListener onRequestCompletedListener)
    {
        // The %d slot takes the int record id, so id 42 gives a path whose last segment is 42
        // followed by a slash.
        String url="https://app.fleet.example" + String.format("/alarm/record/%d/",recordID);
        Log.i(TAG, "record message url=" + url);
        // No request object is set here, so the record id in the path is the only data this method
        // supplies.
        PutWithTicketExecutor putWithTicketExecutor=new PutWithTicketExecutor();
        putWithTicketExecutor.setContext(context.getApplicationContext()).setTag(tag)
                .setResponseType(Object.class).setListener(onRequestCompletedListener)
                .setUrl(url)
                .execute();
    }
}
