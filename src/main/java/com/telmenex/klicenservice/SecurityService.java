/*
 * Static wrappers for the vehicle security API. They read and update a vehicle's alarm rule; list,
 * create, delete and modify fence locks; fetch a report for a date range; and fetch a safety index
 * for a city. Each method builds a URL from its arguments, picks the GET, POST, PUT or DELETE
 * executor, and forwards the caller's tag, listener and expected response type. No state is shared
 * between the methods, so they can be called in any order.
 */
package com.telmenex.klicenservice;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.DeleteWithTicketExecutor;
import com.telmenex.base.http.executor.GetWithTicketExecutor;
import com.telmenex.base.http.executor.PostWithTicketExecutor;
import com.telmenex.base.http.executor.PutWithTicketExecutor;
import com.telmenex.constant.DateTimeUtil;
import com.telmenex.klicenservice.Request.CreateLockRequest;
import com.telmenex.klicenservice.Response.GetSecurityIndexResponse;
import com.telmenex.klicenservice.Response.GetVehicleReportResponse;
import com.telmenex.klicenservice.model.AlarmSetting;
import com.telmenex.klicenservice.model.Lock;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

public class SecurityService
{
    /**
     * Uses the same per-vehicle rule path as putAlarmSetting, so reading and writing address one
     * resource; vehicle 7 gives a path ending in rule/7/.
     */
    public static void getAlarmSetting(Context context, int vehicleID,String tag, OnRequestCompletedListener onRequestCompletedListener)
    {
        GetWithTicketExecutor getWithTicketExecutor=new GetWithTicketExecutor();
        getWithTicketExecutor.setContext(context.getApplicationContext())
                .setUrl("https://app.fleet.example"+String.format("/alarm/rule/%d/",vehicleID))
                .setTag(tag).setListener(onRequestCompletedListener)
                .setResponseType(AlarmSetting.class).execute();
    }

    /**
     * Sends the whole AlarmSetting to the per-vehicle rule path. The response type is Object.class
     * rather than AlarmSetting, so no typed setting is requested back.
     */
    public static void putAlarmSetting(Context context,AlarmSetting alarmSetting
            ,int vehicleID
            ,String tag,OnRequestCompletedListener onRequestCompletedListener)
    {
        PutWithTicketExecutor putWithTicketExecutor=new PutWithTicketExecutor();
        putWithTicketExecutor.setContext(context.getApplicationContext())
                            .setUrl("https://app.fleet.example"+String.format("/alarm/rule/%d/",vehicleID))
                            .setTag(tag).setListener(onRequestCompletedListener)
                            .setRequest(alarmSetting).setResponseType(Object.class)
                            .execute();
    }

    public static void getSecurityLockList(Context context,int vehicleID,String tag,OnRequestCompletedListener onRequestCompletedListener)
    {
        GetWithTicketExecutor getWithTicketExecutor=new GetWithTicketExecutor();
        // Here the vehicle id is a query parameter, not a path segment. The Gson TypeToken
        // anonymous subclass captures ArrayList<Lock> as a response type, which a plain class
        // literal cannot express.
        getWithTicketExecutor.setContext(context.getApplicationContext())
                            .setUrl("https://app.fleet.example/alarm/fence/?vehicle_id="+vehicleID)
                            .setTag(tag).setListener(onRequestCompletedListener)
                            .setResponseType(new TypeToken<ArrayList<Lock>>(){}.getType())
                            .execute();

    }

    public static void postSecurityLock(Context context,Lock lock,String tag,OnRequestCompletedListener onRequestCompletedListener)
    {
        // The request carries the vehicle id copied out of the lock at top level and nests the
        // full lock as the fence, so the lock must already hold its vehicle before this call.
        CreateLockRequest request=new CreateLockRequest();
        request.setVehicle_id(lock.getVehicle());
        request.setFence(lock);

        PostWithTicketExecutor postWithTicketExecutor=new PostWithTicketExecutor();
        postWithTicketExecutor.setContext(context.getApplicationContext())
                .setUrl("https://app.fleet.example/alarm/fence/")
                .setTag(tag).setListener(onRequestCompletedListener)
                .setRequest(request).setResponseType(Lock.class)
                .execute();
    }

    /**
     * Only the lock id is needed, and it fills the path; lock 15 gives a path ending in fence/15/.
     */
    public static void deleteSecurityLock(Context context, int lockID,String tag, OnRequestCompletedListener onRequestCompletedListener)
    {
        DeleteWithTicketExecutor deleteWithTicketExecutor=new DeleteWithTicketExecutor();
        deleteWithTicketExecutor.setContext(context.getApplicationContext())
                .setUrl("https://app.fleet.example"+ String.format("/alarm/fence/%d/",lockID))
                .setTag(tag).setListener(onRequestCompletedListener)
                .setResponseType(Object.class).execute();
    }

    public static void modifySecurityLock(Context context, Lock lock,String tag,OnRequestCompletedListener onRequestCompletedListener)
    {
        // The target path comes from lock.getId(), so the lock must carry the server id from an
        // earlier list or post. The full lock is sent as the request, and a Lock is the expected
        // response type.
        PutWithTicketExecutor putWithTicketExecutor=new PutWithTicketExecutor();
        putWithTicketExecutor.setContext(context.getApplicationContext())
                .setUrl("https://app.fleet.example"+String.format("/alarm/fence/%d/",lock.getId()))
                .setTag(tag).setListener(onRequestCompletedListener)
                .setRequest(lock).setResponseType(Lock.class)
                .execute();
    }


    /**
     * 获取车辆的报表
     * @param context
     * @param vehicleID
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @param tag
     * @param onRequestCompletedListener
     */
    public static void getVehicleReport(Context context,int vehicleID,Date startDate,Date endDate,String tag,OnRequestCompletedListener onRequestCompletedListener)
    {
        // Both dates are converted through DateTimeUtil.getDateString from their millisecond
        // values and inserted without further encoding. A null date throws NullPointerException
        // here, before any executor is created.
        String url=String.format("https://app.fleet.example/alarm/report/?vehicle_id=%d&begin_date=%s&end_date=%s",vehicleID, DateTimeUtil.getDateString(startDate.getTime()),DateTimeUtil.getDateString(endDate.getTime()));
        GetWithTicketExecutor getWithTicketExecutor=new GetWithTicketExecutor();
        getWithTicketExecutor.setContext(context.getApplicationContext())
                            .setUrl(url)
                            .setTag(tag)
                            .setListener(onRequestCompletedListener)
                            .setResponseType(GetVehicleReportResponse.class)
                            .execute();
    }

    public static void getSecurityIndex(Context context, int vehicleID, boolean isVip, String city, String tag, OnRequestCompletedListener onRequestCompletedListener)
    {
        try{

            // With a null or empty city no request is built, and the listener is told
            // completed(null) at once, the same signal the catch below uses.
            if(TextUtils.isEmpty(city)){
                onRequestCompletedListener.completed(null);
            }else {
                // The parameter name depends on isVip: VIP vehicles use vehicle and others use
                // normal_vehicle. The city is URL-encoded as UTF-8, so a space in a city name
                // becomes a plus sign.
                String url="https://app.fleet.example" + String.format("/alarm/safetyindex/?%s=%d&city=%s",isVip?"vehicle":"normal_vehicle" ,vehicleID,URLEncoder.encode(city,"utf-8"));
                GetWithTicketExecutor get = new GetWithTicketExecutor();
                get.setContext(context.getApplicationContext())
                        .setUrl(url)
                        .setResponseType(GetSecurityIndexResponse.class)
                        .setListener(onRequestCompletedListener)
                        .setTag(tag).execute();
            }
        }
        catch (Exception ex)
        {
            // Errors raised while encoding the city or starting the request are printed and
            // reported to the listener as completed(null), so the caller is still notified.
            ex.printStackTrace();
            onRequestCompletedListener.completed(null);
        }
    }
}
