/*
 * Sends an UploadLog to the error-report endpoint through a new PostWithTicketExecutor, passing
 * the caller's context, tag and listener straight through.
 */
package com.telmenex.klicenservice;

import android.content.Context;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.PostWithTicketExecutor;
import com.telmenex.klicenservice.model.UploadLog;

public class LogService
{
    public static void uploadErrorLog(Context context, UploadLog log, String tag, OnRequestCompletedListener onRequestCompletedListener)
    {
        try
        {
            PostWithTicketExecutor postWithTicketExecutor=new PostWithTicketExecutor();
            postWithTicketExecutor.setContext(context).setTag(tag).setRequest(log)
                    .setListener(onRequestCompletedListener).setUrl("https://op.fleet.example/ts/error/")
                    .setResponseType(Object.class).execute();
        }
        catch (Exception ex)
        {
            // Any exception thrown while building or starting the request is only printed here,
            // and the listener is not called in that case.
            ex.printStackTrace();
        }
    }
}
