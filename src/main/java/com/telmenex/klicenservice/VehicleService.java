/*
 * Two static calls for managing vehicles. addVehicle POSTs an AddVehicleRequest and expects an
 * AddVehicleResponse. editVehicle POSTs an EditVehicleRequest to the update endpoint and expects a
 * CommonHttpResponse. Both use the application context and give a new PostWithTicketExecutor the
 * caller's tag and listener each time.
 */
package com.telmenex.klicenservice;

import android.content.Context;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.PostWithTicketExecutor;
import com.telmenex.klicenservice.Request.AddVehicleRequest;
import com.telmenex.klicenservice.Request.EditVehicleRequest;
import com.telmenex.klicenservice.Response.AddVehicleResponse;
import com.telmenex.klicenservice.Response.CommonHttpResponse;

public class VehicleService
{
    public static void addVehicle(Context context, AddVehicleRequest request, String tag, OnRequestCompletedListener onRequestCompletedListener)
    {
        PostWithTicketExecutor postWithTicketExecutor=new PostWithTicketExecutor();
        // getApplicationContext is called first, so a null context throws NullPointerException
        // before any request is configured; the request object is handed to the executor
        // unchanged.
        postWithTicketExecutor.setContext(context.getApplicationContext())
                .setUrl("https://app.fleet.example/api/addvehicle/")
                .setRequest(request)
                .setResponseType(AddVehicleResponse.class)
                .setListener(onRequestCompletedListener)
                .setTag(tag)
                .execute();
    }

    public static void editVehicle(Context context, EditVehicleRequest request, String tag, OnRequestCompletedListener onRequestCompletedListener)
    {
        PostWithTicketExecutor postWithTicketExecutor=new PostWithTicketExecutor();
        // Edits also use POST, to a separate endpoint, and the response type differs from
        // addVehicle, so listeners receive a CommonHttpResponse here.
        postWithTicketExecutor.setContext(context.getApplicationContext())
                .setUrl("https://app.fleet.example/api/updatevehicle/")
                .setRequest(request)
                .setResponseType(CommonHttpResponse.class)
                .setListener(onRequestCompletedListener)
                .setTag(tag)
                .execute();
    }
}
