/*
 * Sends and checks a verification code tied to a phone number and a numeric type. Each method
 * builds a GET URL on the same host and passes it to GetWithTicketExecutor with CommonHttpResponse
 * as the expected body type. The outcome reaches the caller only through the listener.
 */
package com.telmenex.klicenservice;

import android.content.Context;
import android.net.Uri;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.GetWithTicketExecutor;
import com.telmenex.klicenservice.Response.CommonHttpResponse;

public class CheckCodeService {

    public static void getCheckCode(Context context,
                                    String phonenum,
                                    int type,
                                    OnRequestCompletedListener listener) {
        // The phone number goes through Uri.encode, so characters such as + or spaces cannot break
        // the query string; type is inserted as a decimal integer.
        String url = "https://app.fleetservice.example" + String.format("/api/sendcode/?phone=%s&type=%d",Uri.encode(phonenum),type);
        new GetWithTicketExecutor()
                .setContext(context)
                .setUrl(url)
                .setResponseType(CommonHttpResponse.class)
                .setListener(listener)
                .execute();
    }

    public static void verifyCheckCode(Context context,
                                       String phonenum,
                                       String code,
                                       int type,
                                       OnRequestCompletedListener listener) {
        // Phone and code are both encoded, so a code containing & or = still stays a single
        // parameter value.
        String url = "https://app.fleetservice.example" + String.format("/api/checkcode/?phone=%s&code=%s&type=%d",Uri.encode(phonenum),Uri.encode(code),type);
        new GetWithTicketExecutor()
                .setContext(context)
                .setUrl(url)
                .setResponseType(CommonHttpResponse.class)
                .setListener(listener)
                .execute();
    }

}
