/*
 * Talks to the fleet backend in two ways. updateAppsetting validates its arguments and starts this
 * IntentService with an action, a ticket and a parcelable request; onHandleIntent dispatches on
 * the action to executeUpdateAppsetting. That method range-checks the alarm hours, builds a GET
 * query string with Util.appendToUrl and logs the code and msg of the JSON reply. getVehicles
 * itself performs a blocking GET with a ticket cookie and parses the reply into regular and VIP
 * Vehicle lists for a callback, while getVehiclesWithPaging hands a paged query to
 * GetWithTicketExecutor. No instance state is kept between calls.
 */
package com.telmenex.klicenservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.GetWithTicketExecutor;
import com.telmenex.klicenservice.Request.UpdateAppSettingRequest;
import com.telmenex.klicenservice.Response.GetVipVehiclesResponse;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.Series;
import com.telmenex.klicenservice.model.Terminal;
import com.telmenex.klicenservice.model.Type;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.model.VehicleOwner;
import com.telmenex.logex.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TelmenexWebService extends IntentService
{
    public static final String TAG = TelmenexWebService.class.getName();

    /**
     * IntentService needs a no-argument constructor so the system can create it; the string passed
     * up names its worker thread.
     */
    public TelmenexWebService()
    {
        super("TelmenexWebService");
    }


    /**
     * Private action string: only updateAppsetting builds intents with it, and onHandleIntent
     * matches it to choose the work.
     */
    private static final String ACTION_UPDATE_APPSETTING="com.telmenex.klicenservice.TelmenexWebService.ACTION_UPDATE_APPSETTING";


    public static final String BROADCAST_VEHICLES="com.telmenex.klicenservice.TelmenexWebService.BROADCAST_VEHICLES";


    /**
     * Extra keys shared by updateAppsetting, which writes them, and executeUpdateAppsetting, which
     * reads them back from the same intent.
     */
    public static final String EXTRA_TICKET_TOKEN="tickettoken";
    public static final String EXTRA_UPDATE_APPSETTING_REQUEST="updateAppsettingRequest";

    /**
     * Rejects a null context, a null or empty ticket or a null request with
     * IllegalArgumentException before anything is queued. The request travels as an intent extra
     * and is read back with getParcelableExtra.
     */
    public static void updateAppsetting(Context cxt,UpdateAppSettingRequest request,String ticketToken)throws IllegalArgumentException
    {
        if((cxt==null)||(ticketToken==null||ticketToken.isEmpty())||(request==null))
            throw new IllegalArgumentException("参数值不合法");

        Intent it=new Intent(cxt,TelmenexWebService.class);
        it.setAction(ACTION_UPDATE_APPSETTING);
        it.putExtra(EXTRA_TICKET_TOKEN,ticketToken);
        it.putExtra(EXTRA_UPDATE_APPSETTING_REQUEST,request);
        // startService queues the intent, and IntentService handles queued intents one at a time
        // on its worker thread, so updates run in the order they were submitted.
        cxt.startService(it);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // A String switch dereferences the action, so intents reaching this service need a
        // non-null action; actions other than the update one match no case and do nothing.
        switch (intent.getAction())
        {
            case ACTION_UPDATE_APPSETTING:
                // Exceptions from the update, including the range-check IllegalArgumentExceptions,
                // are printed and swallowed so the service keeps handling later intents; nothing
                // is reported back to whoever started it.
                try
                {
                    executeUpdateAppsetting(intent);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * Keys of the JSON reply fields; they also serve as the log tags when the reply is logged.
     */
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_MSG = "msg";

    private void executeUpdateAppsetting(Intent intent)
    {
        UpdateAppSettingRequest request=intent.getParcelableExtra(EXTRA_UPDATE_APPSETTING_REQUEST);
        String ticketToken=intent.getStringExtra(EXTRA_TICKET_TOKEN);

        // Both alarm-hour bounds must lie in 1 to 24 inclusive, so 0 or 25 throws and nothing is
        // sent. No check relates start to end, so start 22 with end 6 passes.
        if(!Util.checkInRange(request.getAlarmTimeBucketStart(), 1, 24))
            throw new IllegalArgumentException("参数值不合法:AlarmTimeBucketStart");


        if(!Util.checkInRange(request.getAlarmTimeBucketEnd(),1,24))
            throw new IllegalArgumentException("参数值不合法:AlarmTimeBucketEnd");

        HttpURLConnection conn=null;
        try
        {
            // Because the URL ends in ?, appendToUrl adds the first pair without & and every later
            // pair with &. Booleans become 1 or 0, so push on and SMS off appear as
            // PushMsg=1&ShortMsg=0.
            String url = "https://app.fleet.example/api/appset/?";

            url=Util.appendToUrl(url,"SignLimitTheDay",request.isSignLimitTheDay());

            url=Util.appendToUrl(url,"SignLimitPreDay",request.isSignLimitPreDay());

            url=Util.appendToUrl(url,"PushMsg",request.isPushMsg());

            url=Util.appendToUrl(url,"ShortMsg",request.isShortMsg());

            url=Util.appendToUrl(url,"AlarmTimeBucketStart",request.getAlarmTimeBucketStart());

            url=Util.appendToUrl(url,"AlarmTimeBucketEnd",request.getAlarmTimeBucketEnd());

            url=Util.appendToUrl(url, "FireAlarm", request.isFireAlarm());

            // The current time in milliseconds is appended as t, so calls made in different
            // milliseconds build different URLs.
            url=Util.appendToUrl(url,"t",System.currentTimeMillis());

            URL getUrl = new URL(url);
            conn = (HttpURLConnection) getUrl.openConnection();
            conn.setRequestMethod("GET");
            // The ticket goes in a cookie header named ticket rather than in the URL. Unlike
            // getVehicles, no connect or read timeouts are set here.
            conn.addRequestProperty("cookie", "ticket=" + ticketToken);
            conn.connect();
            Log.d(TAG,""+conn.getResponseCode());
            // Only HTTP 200 replies have their body read; any other status is logged above and
            // then dropped without an exception.
            if(conn.getResponseCode()==HttpURLConnection.HTTP_OK)
            {
                InputStream is=conn.getInputStream();
                ByteArrayOutputStream outStream=new ByteArrayOutputStream();
                byte[] data=new byte[1024];
                int count=-1;
                // Copies the stream in 1024-byte chunks until read returns -1, then decodes all
                // bytes as UTF-8 at once, so a multi-byte character split across two chunks still
                // decodes correctly.
                while ((count = is.read(data,0,1024)) != -1)
                {
                    outStream.write(data, 0, count);
                }

                String entity=new String(outStream.toByteArray(),"UTF-8");
                outStream.close();
                is.close();
                // The body must be a JSON object with an int code and a string msg, otherwise a
                // JSONException goes to the catch below. Both values are only logged, never
                // returned.
                JSONObject result=new JSONObject(entity);
                Log.d(EXTRA_CODE, Integer.toString(result.getInt(EXTRA_CODE)));
                Log.d(EXTRA_MSG,result.getString(EXTRA_MSG));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // Runs after both success and failure, so any connection that was opened is released.
            if(conn!=null)
                conn.disconnect();
        }
    }

    /**
     * Callback for getVehicles: on success both lists are non-null, though they may be empty; on
     * failure both are null.
     */
    public interface OnGetVehicleListCompleted
    {
        void completed( ArrayList<Vehicle> vehicles,ArrayList<Vehicle> vipVehicles);
    }

    /**
     * Runs synchronously and calls the callback before returning, so it has to be called off the
     * Android main thread. The ticket is sent as a cookie, and connecting and reading each time
     * out after 10 seconds.
     */
    public static void getVehicles(Context ctx,String ticketToken,OnGetVehicleListCompleted onGetVehicleListCompleted)
    {
        HttpURLConnection conn=null;
        try
        {
            String url = "https://app.fleet.example/api/vehiclelist/";
            URL getUrl = new URL(url);
            conn = (HttpURLConnection) getUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.addRequestProperty("cookie","ticket="+ticketToken);

            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            conn.connect();

            Log.d(TAG, "" + conn.getResponseCode());
            if(conn.getResponseCode()==HttpURLConnection.HTTP_OK)
            {
                InputStream is=conn.getInputStream();
                ByteArrayOutputStream outStream=new ByteArrayOutputStream();
                byte[] data=new byte[1024];
                int count=-1;
                while ((count = is.read(data,0,1024)) != -1)
                {
                    outStream.write(data, 0, count);
                }

                String entity=new String(outStream.toByteArray(),"UTF-8");

                outStream.close();
                is.close();

                JSONObject result=new JSONObject(entity);
                // A code of 0 means success. Any other code, like a non-200 status or an
                // exception, ends with completed(null, null).
                int code=result.getInt("code");
                Log.d(TAG, result.toString());
                if(code==0)
                {
                    JSONArray jsonVehicles = result.getJSONArray("data");
                    ArrayList<Vehicle> vehicles=new ArrayList<>();

                    // Regular vehicles get data source 1. The id and the brand object with its id,
                    // name and icon are required, so one entry without them fails the whole call.
                    // Plate, VIN and engine number fall back to an empty string, and mileage and
                    // purchase date fall back to 0.
                    for(int i=0;i<jsonVehicles.length();i++)
                    {
                        JSONObject jsonVehicle=jsonVehicles.getJSONObject(i);
                        Vehicle vehicle=new Vehicle();

                        vehicle.setDataSource(1);
                        vehicle.setId(jsonVehicle.getInt("id"));
                        vehicle.setPlateNumber(jsonVehicle.optString("plate_number",""));
                        vehicle.setVin(jsonVehicle.optString("vin",""));
                        vehicle.setEngineNumber(jsonVehicle.optString("engine_number",""));
                        vehicle.setMileage(jsonVehicle.optLong("mileage", 0));
                        vehicle.setPurchaseTime(jsonVehicle.optLong("purchase_date", 0));

                        try {
                            // Maintenance mileage comes from a per-plate SharedPreferences file:
                            // plate AB123 reads file maintainMileage_AB123, key maintainMileage,
                            // default 0. Errors here are ignored so they never drop the vehicle.
                            vehicle.setMaintainMileage(ctx.getSharedPreferences("maintainMileage_" +vehicle.getPlateNumber(),Context.MODE_PRIVATE).getLong("maintainMileage",0));
                        }catch (Exception e) {}


                        Brand brand=new Brand();
                        brand.setId(jsonVehicle.getJSONObject("brand").getInt("id"));
                        brand.setName(jsonVehicle.getJSONObject("brand").getString("name"));
                        brand.setImagepath(jsonVehicle.getJSONObject("brand").getString("icon"));
                        vehicle.setBrand(brand);

                        // vehicletype is optional for regular vehicles. A series is set only when
                        // serial is present, and a type only when model is present; the type takes
                        // its server id from the same object.
                        JSONObject jsonVehicleType=jsonVehicle.optJSONObject("vehicletype");

                        if(jsonVehicleType!=null)
                        {
                            if(jsonVehicleType.has("serial"))
                            {
                                Series series=new Series();
                                series.setName(jsonVehicleType.getString("serial"));
                                vehicle.setSeries(series);
                            }

                            if(jsonVehicleType.has("model"))
                            {
                                Type type=new Type();
                                type.setServerId(jsonVehicleType.getInt("id"));
                                type.setName(jsonVehicleType.getString("model"));
                                vehicle.setType(type);
                            }
                        }
                        vehicles.add(vehicle);
                    }

                    //VIP车最新信息
                    JSONArray jsonVIPVehicles=result.getJSONArray("vip_data");
                    // vip_data is required: if it is missing, getJSONArray throws and the whole
                    // call fails even though the regular list already parsed.
                    ArrayList<Vehicle> vipVehicles= new ArrayList<>();

                    for(int i=0;i<jsonVIPVehicles.length();i++)
                    {
                        JSONObject jsonVehicle=jsonVIPVehicles.getJSONObject(i);

                        //过滤掉没有绑定终端的车辆
                        JSONArray jsonTerminals=jsonVehicle.getJSONArray("terminals");
                        // The terminals key itself must be present; a VIP entry without it throws
                        // rather than being skipped.
                        if(jsonTerminals.length()==0) continue;


                        Vehicle vehicle=new Vehicle();

                        // VIP vehicles get data source 0 and, unlike regular ones, a colour.
                        // Brand, type and series all come from the required vehicle_type object,
                        // whose brand_id, brand, icon, id, model and serial must all be present.
                        vehicle.setDataSource(0);
                        vehicle.setId(jsonVehicle.getInt("id"));
                        vehicle.setPlateNumber(jsonVehicle.optString("plate_number",""));
                        vehicle.setVin(jsonVehicle.optString("vin",""));
                        vehicle.setEngineNumber(jsonVehicle.optString("engine_number",""));
                        vehicle.setColor(jsonVehicle.optString("color",""));
                        vehicle.setMileage(jsonVehicle.optLong("mileage",0));
                        vehicle.setPurchaseTime(jsonVehicle.optLong("purchase_date", 0));

                        try {
                            vehicle.setMaintainMileage(ctx.getSharedPreferences("maintainMileage_" +vehicle.getPlateNumber(),Context.MODE_PRIVATE).getLong("maintainMileage",0));
                        }catch (Exception e) {}

                        Brand brand=new Brand();
                        brand.setId(jsonVehicle.getJSONObject("vehicle_type").getInt("brand_id"));
                        brand.setName(jsonVehicle.getJSONObject("vehicle_type").getString("brand"));
                        brand.setImagepath(jsonVehicle.getJSONObject("vehicle_type").getString("icon"));
                        vehicle.setBrand(brand);

                        Type type=new Type();
                        type.setServerId(jsonVehicle.getJSONObject("vehicle_type").getInt("id"));
                        type.setName(jsonVehicle.getJSONObject("vehicle_type").getString("model"));
                        vehicle.setType(type);

                        Series series=new Series();
                        series.setName(jsonVehicle.getJSONObject("vehicle_type").getString("serial"));
                        vehicle.setSeries(series);

                        //车主信息
                        VehicleOwner owner = new VehicleOwner();
                        // Owner id, name, phone and gender are all required, so a VIP entry
                        // missing any of them ends the call with completed(null, null).
                        owner.setId(jsonVehicle.getJSONObject("vehicle_owner").getInt("id"));
                        owner.setName(jsonVehicle.getJSONObject("vehicle_owner").getString("name"));
                        owner.setPhoneNumber(jsonVehicle.getJSONObject("vehicle_owner").getString("phone"));
                        owner.setGender(jsonVehicle.getJSONObject("vehicle_owner").getString("gender"));
                        vehicle.setOwner(owner);

                        //绑定的终端信息
                        for(int j=0;j<jsonTerminals.length();j++)
                        {
                            // Terminals are added in array order; the array is non-empty here
                            // because of the earlier skip.
                            JSONObject terminalObject=jsonTerminals.getJSONObject(j);
                            Terminal terminal=new Terminal();
                            terminal.setId(terminalObject.getInt("id"));
                            terminal.setTerminalName(terminalObject.getString("name"));
                            vehicle.addTerminal(terminal);
                        }

                        vipVehicles.add(vehicle);
                    }

                    // Reached only after both arrays parse completely; the regular list is passed
                    // first and the VIP list second.
                    onGetVehicleListCompleted.completed(vehicles,vipVehicles);
                }
                else
                    onGetVehicleListCompleted.completed(null,null);
            }
            else
                onGetVehicleListCompleted.completed(null,null);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Malformed JSON, network errors and missing required fields all end here with both
            // lists null.
            onGetVehicleListCompleted.completed(null,null);
        }
        finally
        {
            if(conn!=null)
                conn.disconnect();
        }
    }



    /**
     * Unlike getVehicles, this goes through GetWithTicketExecutor with the context as passed and
     * no tag. The query word is percent-encoded and page and number are formatted as ints, so
     * query "a b", page 2, number 20 gives query=a%20b&page=2&number=20.
     */
    public static void getVehiclesWithPaging(Context ctx, String queryword,int page,int number,OnRequestCompletedListener onRequestCompletedListener)
    {
        GetWithTicketExecutor getWithTicketExecutor=new GetWithTicketExecutor();
        getWithTicketExecutor.setContext(ctx).setUrl("https://app.fleet.example/api/vehiclelist/?"+String.format("query=%s&page=%d&number=%d",Uri.encode(queryword),page,number))
                .setListener(onRequestCompletedListener)
                .setResponseType(GetVipVehiclesResponse.class).execute();
    }


}
