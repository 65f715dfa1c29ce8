/*
 * Runs Baidu turn-by-turn guidance from the device's last known location to a chosen place.
 * start() builds start and end route nodes from MapService.myLocation and the Place, and passes
 * them as Intent extras together with the dynamic flag and the vehicle ID. onCreate plans the
 * route behind a progress dialog and, on success, shows the guidance view; lifecycle calls are
 * forwarded to BNRouteGuideManager. In dynamic mode, RelocationAsyncTask posts to handler once a
 * minute, and reLocation fetches the vehicle's last reported position and moves the destination
 * there during guidance.
 */
package com.telmenex.mapservice.navi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.GetWithTicketExecutor;
import com.telmenex.constant.ToastUtil;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.CoordinateConverterHelper;
import com.telmenex.mapservice.MapService;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.RelocationResponse;

import java.util.ArrayList;
import java.util.List;

public class BaiduNaviActivtiy extends Activity {

    public static final String TAG = BaiduNaviActivtiy.class.getName();
    /**
     * Read from extras in onCreate; when true, successful planning starts the one-minute polling
     * task.
     */
    private boolean isDynamicNavi;
    /**
     * Vehicle whose position is polled in dynamic mode; handler sends no request unless this is
     * above 0.
     */
    private int vehicleID;
    private ProgressDialog progressDialog;
    private RelocationAsyncTask relocationAsyncTask;

    /**
     * @param isDynamicNavi 是否实时跟踪导航
     * @param vehicleID   实时跟踪导航的车辆ID，非导航设为0
     */
    public static void start(Context context, Place endPlace, boolean isDynamicNavi, int vehicleID) {
        // Any exception while converting points or launching the activity is caught and reported
        // with a short toast, so it never reaches the caller.
        try {
            // Checks run in order, and nothing starts unless both the current location and the
            // destination exist.
            if (MapService.myLocation == null) {
                ToastUtil.showShortToast(context, "无法导航，未能获取当前位置");
            } else if (endPlace == null) {
                ToastUtil.showShortToast(context, "无法导航，请重新选择目的地");
            } else {
                // Both points go through bd09llToGps and the results are labelled WGS84 below; the
                // node constructor receives longitude before latitude.
                LatLng startLatlng = CoordinateConverterHelper.bd09llToGps(MapService.myLocation.latitude, MapService.myLocation.longitude);
                LatLng endLatlng = CoordinateConverterHelper.bd09llToGps(endPlace.getLatitude(), endPlace.getLongitude());
                BNRoutePlanNode sNode = new BNRoutePlanNode(startLatlng.longitude, startLatlng.latitude, "起点", null, BNRoutePlanNode.CoordinateType.WGS84);
                BNRoutePlanNode eNode = new BNRoutePlanNode(endLatlng.longitude, endLatlng.latitude, "终点", null, BNRoutePlanNode.CoordinateType.WGS84);
                // The nodes travel as serializable extras and are read back under the same keys in
                // onCreate.
                Intent intent = new Intent(context, BaiduNaviActivtiy.class);
                intent.putExtra("sNode", sNode);
                intent.putExtra("eNode", eNode);
                intent.putExtra("isDynamicNavi", isDynamicNavi);
                intent.putExtra("vehicleID", vehicleID);
                context.startActivity(intent);
            }
        } catch (Exception ex) {
            ToastUtil.showShortToast(context, "启动导航失败");
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The defaults are false and 0, so an Intent built outside start() gives plain navigation
        // with no position requests.
        isDynamicNavi = getIntent().getBooleanExtra("isDynamicNavi", false);
        vehicleID = getIntent().getIntExtra("vehicleID", 0);

        BNRoutePlanNode sNode = (BNRoutePlanNode) getIntent().getSerializableExtra("sNode");
        BNRoutePlanNode eNode = (BNRoutePlanNode) getIntent().getSerializableExtra("eNode");

        // The start node goes first and the end node second in the list handed to the planner.
        List<BNRoutePlanNode> list = new ArrayList<>();
        list.add(sNode);
        list.add(eNode);
        // The dialog stays up until planning either succeeds, in init, or fails.
        showProgressDialog("正在规划路线...");
        BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new BaiduNaviManager.RoutePlanListener() {
            @Override
            public void onJumpToNavigator() {
                init();
            }

            @Override
            public void onRoutePlanFailed() {
                // On failure no content view has been set, so the activity closes rather than stay
                // blank.
                dismissProgressDialog();
                ToastUtil.showShortToast(BaiduNaviActivtiy.this, "路线规划失败");
                finish();
            }

            private void init() {
                dismissProgressDialog();
                // The guidance view comes from the SDK; its end-of-guidance callback closes this
                // activity.
                View view = BNRouteGuideManager.getInstance().onCreate(BaiduNaviActivtiy.this, new BNRouteGuideManager.OnNavigationListener() {
                    @Override
                    public void onNaviGuideEnd() {
                        finish();
                    }

                    @Override
                    public void notifyOtherAction(int actionType, int arg1, int arg2, Object obj) {

                    }
                });
                // If the SDK returns no view, setContentView is skipped and nothing else replaces
                // it.
                if (view != null) {
                    setContentView(view);
                }

                // Polling starts only after planning succeeded; this and onRestart are the only
                // places that create the task.
                if (isDynamicNavi) {
                    relocationAsyncTask = new RelocationAsyncTask();
                    relocationAsyncTask.execute();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        BNRouteGuideManager.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        BNRouteGuideManager.getInstance().onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        BNRouteGuideManager.getInstance().onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Set only once planning succeeded in dynamic mode.
        if (relocationAsyncTask != null) {
            relocationAsyncTask = new RelocationAsyncTask();
            relocationAsyncTask.execute();
        }
    }

    @Override
    protected void onStop() {
        BNRouteGuideManager.getInstance().onStop();
        // Polling stops on stop; onRestart starts it again, so the destination keeps following the
        // vehicle after returning.
        if (relocationAsyncTask != null) {
            // cancel(true) also interrupts the sleeping worker thread, so the loop ends without
            // waiting out the rest of the minute.
            relocationAsyncTask.cancel(true);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        BNRouteGuideManager.getInstance().onDestroy();
        super.onDestroy();
    }

    /**
     * Created with the activity on the main thread, so handleMessage, and through it reLocation,
     * runs there while RelocationAsyncTask only sleeps in the background.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Dynamic mode and a positive vehicle ID are checked again, so a task running with
            // vehicle ID 0 sends messages that do nothing; a finishing activity sends no request.
            if (isDynamicNavi && vehicleID > 0) {
                if (!isFinishing()) {
                    reLocation();
                }
            }
            return true;
        }
    });

    private void reLocation() {
        // Each call sends one request. A missing, failed or non-zero-code response is ignored, and
        // the next poll a minute later tries again. For vehicle 42 the path ends in
        // /vehicle/42/location/last/.
        new GetWithTicketExecutor()
                .setContext(this)
                .setUrl("https://app.vehicle-service.example/api/vehicle/" + vehicleID + "/location/last/")
                .setTag(TAG)
                .setResponseType(RelocationResponse.class)
                .setListener(new OnRequestCompletedListener<RelocationResponse>() {
                    @Override
                    public void completed(RelocationResponse response) {
                        // Only a code of 0 with data and a report moves the destination; the
                        // reported coordinates are labelled WGS84 with no conversion, unlike the
                        // points in start().
                        if (response != null && response.getCode() == 0 && response.getData() != null && response.getData().getReport() != null) {
                            Log.i(TAG, "重设终点并计算路线");
                            BNRoutePlanNode endNode = new BNRoutePlanNode(response.getData().getReport().getLongitude(), response.getData().getReport().getLatitude(), "终点", null, BNRoutePlanNode.CoordinateType.WGS84);
                            BNRouteGuideManager.getInstance().resetEndNodeInNavi(endNode);
                        }
                    }
                })
                .execute();
    }

    /**
     * Does no network work itself; it only paces the polling by sleeping one minute between
     * messages to handler.
     */
    class RelocationAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The first message goes out one minute after execute, not at once; the loop ends when
            // the task is cancelled or the activity is finishing.
            while (!isCancelled() && !isFinishing()) {
                try {
                    Thread.sleep(60000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);
            }
            return null;
        }

    }

    /**
     * The dialog is created once and reused with a new message; if showing throws, the reference
     * is dropped so the next call builds a fresh dialog.
     */
    public void showProgressDialog(String msg) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setMessage(msg);
            progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            progressDialog = null;
        }

    }

    /**
     * Does nothing when no dialog exists or it is already hidden; a dismiss that throws drops the
     * reference, as in showProgressDialog.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            progressDialog = null;
        }

    }

    @Override
    public void onBackPressed() {
        // Guidance is ended without the SDK's confirmation dialog before the normal back handling
        // finishes the activity.
        BNRouteGuideManager.getInstance().forceQuitNaviWithoutDialog();
        super.onBackPressed();
    }
}
