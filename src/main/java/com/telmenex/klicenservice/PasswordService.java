/*
 * Requests an account password change through GetWithTicketExecutor, sending the new password as a
 * query parameter and giving CommonHttpResponse as the response type.
 */
package com.telmenex.klicenservice;

import android.content.Context;
import android.net.Uri;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.GetWithTicketExecutor;
import com.telmenex.klicenservice.Response.CommonHttpResponse;

public class PasswordService
{
    public static void changePassword(Context context, String newPassword, String tag, OnRequestCompletedListener onRequestCompletedListener)
    {
        GetWithTicketExecutor getWithTicketExecutor=new GetWithTicketExecutor();
        // Uri.encode percent-escapes characters such as spaces, & and =, so a password like a&b=c
        // stays one parameter value.
        getWithTicketExecutor.setContext(context).setTag(tag)
                .setUrl("https://app.fleet.example/api/json_account_update/?"+"password="+Uri.encode(newPassword))
                .setResponseType(CommonHttpResponse.class).setListener(onRequestCompletedListener).execute();
    }
}
