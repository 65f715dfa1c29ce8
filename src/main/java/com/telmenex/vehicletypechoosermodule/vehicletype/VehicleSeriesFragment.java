/*
 * Shows the series of the chosen brand. Each time the view is created, a worker thread sends an
 * HTTP GET with the brand name and truck flag and parses a JSON array of names into Series
 * objects. The worker posts the result to a Handler, so handleMessage updates the adapter on the
 * main thread. A child search-bar fragment's autocomplete box is given the same adapter as the
 * list. The click listener is a static field shared by all instances and is reset to the host
 * activity after recreation.
 */
package com.telmenex.vehicletypechoosermodule.vehicletype;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.telmenex.base.BackFragment;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.Series;
import com.telmenex.vehicletypechoosermodule.HttpUtil;
import com.telmenex.vehicletypechoosermodule.R;
import com.telmenex.vehicletypechoosermodule.vehicletype.adapter.VehicleSerialAdapter;
import com.telmenex.vehicletypechoosermodule.vehicletype.widget.SearchTabFragment;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link VehicleSeriesFragment#getInstance} factory method to
 * create an instance of this fragment.
 * 车系选择Fragment
 */
public class VehicleSeriesFragment extends BackFragment implements Handler.Callback{
    public static final String TAG = VehicleSeriesFragment.class.getName();

    //搜索栏Fragment（包含AutoCompleteTextView）
    private SearchTabFragment searchTabFragment;
    //搜索框
    private AutoCompleteTextView autoSearchText;
    private ListView lvSerials;
    private static final String BUNDLE_KEY_BRAND = "brand";
    private static final String BUNDLE_KEY_TICKET = "ticket";
    private Brand brand;
    /**
     * It is static, so it outlives any one instance; the constructor and factory set it, and it is
     * read when the adapter is built in onCreateView.
     */
    private static OnSerialClickListener serialClickListener;
    private VehicleSerialAdapter adapter;
    private Handler handler;
    private ArrayList<Series> serieses = new ArrayList<>();
    private String serverTicket;

    public VehicleSeriesFragment() {
    }

    /**
     * The system recreates fragments through the no-argument constructor. For that reason the
     * ticket is also put in the arguments and read again in onCreateView.
     */
    public VehicleSeriesFragment(String ticket, OnSerialClickListener listener) {
        this.serverTicket = ticket;
        serialClickListener = listener;
    }

    public static VehicleSeriesFragment getInstance(Brand brand, String ticket, OnSerialClickListener listener) {
        final VehicleSeriesFragment fragment = new VehicleSeriesFragment(ticket, listener);
        VehicleSeriesFragment.serialClickListener = listener;
        Bundle arg = new Bundle();
        arg.putParcelable(BUNDLE_KEY_BRAND, brand);
        arg.putString(BUNDLE_KEY_TICKET, ticket);
        fragment.setArguments(arg);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_vehicle_serial, container, false);
        lvSerials = (ListView) v.findViewById(R.id.fragment_vehicle_model_lv_serials);
        // After recreation the child manager has already restored the search bar, so the restored
        // one is reused instead of creating another.
        if (searchTabFragment == null) {
            // 系统重建后沿用已恢复的搜索栏
            searchTabFragment = (SearchTabFragment) getChildFragmentManager().findFragmentById(R.id.vehicle_brand_series_search_container);
        }
        if (searchTabFragment == null) {
            searchTabFragment = new SearchTabFragment();
        }
        // The search bar is added only when its container is empty, so a restored bar is not added
        // twice.
        if (getChildFragmentManager().findFragmentById(R.id.vehicle_brand_series_search_container) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.vehicle_brand_series_search_container, searchTabFragment).commit();
        }
        brand = getArguments().getParcelable(BUNDLE_KEY_BRAND);
        serverTicket = getArguments().getString(BUNDLE_KEY_TICKET);
        // 系统重建后静态监听器仍指向旧的Activity，改用实现了监听接口的宿主Activity
        if (savedInstanceState != null && getActivity() instanceof OnSerialClickListener) {
            serialClickListener = (OnSerialClickListener) getActivity();
        }
        // This is the same list object the worker thread fills later. The rows reach the screen
        // through updateSeriesData in handleMessage.
        ArrayList<Series> loadedSeries = new ArrayList<>();// 空车系数组
        adapter = new VehicleSerialAdapter(getActivity(), loadedSeries, serialClickListener);
        lvSerials.setAdapter(adapter);//适配器适配数据
        // onCreateView runs on the main thread, so this Handler delivers the worker's messages
        // there.
        handler = new Handler(this);
        showProgressDialog("Loading...");
        new Thread() {
            @Override
            public void run() {
                try {
                    DefaultHttpClient client = HttpUtil.createHttpClient(false);
                    // The brand name is URL-encoded as UTF-8 so names with spaces or non-ASCII
                    // characters form a valid query.
                    HttpGet get = new HttpGet("https://app.vehicles.example/api/getVehicleSerial/?istruck=" + brand.isIstruck() + "&brand=" + URLEncoder.encode(brand.getName(), "utf-8"));
                    get.addHeader("cookie", "ticket=" + serverTicket);
                    HttpResponse response = client.execute(get);
                    // A status other than 200 still sends message 0, but with an empty list, which
                    // handleMessage treats like no data.
                    switch (response.getStatusLine().getStatusCode()) {
                        case HttpStatus.SC_OK:
                            // 返回了车系数据
                            JSONArray array = new JSONArray(EntityUtils.toString(response.getEntity()));
                            for (int i = 0; i < array.length(); i++) {
                                Series series = new Series();
                                // Each array element is a plain series name; only the name and the
                                // brand id are set on the Series.
                                series.setName(array.getString(i));
                                series.setBrandId(brand.getId());
                                loadedSeries.add(series);
                            }
                            break;
                        default:
                            break;
                    }
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = loadedSeries;
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    // Any failure, whether network, encoding or JSON, ends as message -1 so the
                    // progress dialog is still dismissed.
                    e.printStackTrace();
                    handler.sendEmptyMessage(-1);
                }
            }
        }.start();
        return v;
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                dismissProgressDialog();
                break;
            case 0:
                dismissProgressDialog();
                ArrayList<Series> loadedSeries = (ArrayList<Series>) msg.obj;
                // An empty result keeps the previous rows; a non-empty one replaces serieses and
                // is pushed into the adapter.
                if (loadedSeries != null && !loadedSeries.isEmpty()) {
                    serieses.clear();
                    serieses.addAll(loadedSeries);
                    this.refresh();
                    adapter.updateSeriesData(loadedSeries);
                }
                break;
            default:
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        autoSearchText = searchTabFragment.getAutoSearch();
        // A zero drop-down height keeps the suggestion popup from taking room while the text box
        // shares the list's adapter.
        autoSearchText.setDropDownHeight(0);
        autoSearchText.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected String getTitle() {
        return "选择车系";
    }


    /**
     * 车系点击回调
     */
    public interface OnSerialClickListener {
        void onSerialClicked(Series series);
    }


    /**
     * The list and the autocomplete box share this adapter, so one notify updates both.
     */
    public void refresh() {
        //更新autosearch适配器
        adapter.notifyDataSetChanged();
    }
}
