/*
 * Shows the models of the chosen brand and series in an expandable list grouped by a batch label.
 * A worker thread fetches the models and derives each batch from the first five characters of the
 * model name. It then posts the list to a Handler, and refresh builds the groups and children on
 * the main thread. refresh also refills a flat allTypes list that backs the search bar's
 * autocomplete adapter, which is built on each resume. A child click sends the chosen Type to a
 * static listener, which is reset to the host activity after recreation.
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
import android.widget.ExpandableListView;

import com.telmenex.base.BackFragment;
import com.telmenex.constant.SystemUtil;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.Series;
import com.telmenex.klicenservice.model.Type;
import com.telmenex.vehicletypechoosermodule.HttpUtil;
import com.telmenex.vehicletypechoosermodule.R;
import com.telmenex.vehicletypechoosermodule.vehicletype.adapter.SimpleArrayAdapter;
import com.telmenex.vehicletypechoosermodule.vehicletype.adapter.VehicleTypeAdapter;
import com.telmenex.vehicletypechoosermodule.vehicletype.widget.SearchTabFragment;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link VehicleTypeFragment#getInstance} factory method to
 * create an instance of this fragment.
 * 车型选择Fragment
 */
public class VehicleTypeFragment extends BackFragment implements ExpandableListView.OnChildClickListener, Handler.Callback {
    public static final String TAG = VehicleTypeFragment.class.getName();
    private SearchTabFragment searchTabFragment;
    private AutoCompleteTextView autoSearchText;
    private ExpandableListView elvTypes;
    private VehicleTypeAdapter adapter;
    private Brand brand;
    private Series series;
    /**
     * groups and children are parallel: children.get(i) holds the types whose batch equals
     * groups.get(i).
     */
    private ArrayList<String> groups = new ArrayList<>();
    private ArrayList<ArrayList<Type>> children = new ArrayList<>();
    private Handler handler;
    private static OnTypeClickListener typeClickListener;
    private String serverTicket;
    SimpleArrayAdapter<Type> typeArrayAdapter;
    /**
     * The autocomplete adapter keeps a reference to this list object, so refresh must refill this
     * same object rather than swap in a new one.
     */
    ArrayList<Type> allTypes = new ArrayList<>();

    /**
     * Every child list is appended without clearing first. refresh clears allTypes before calling
     * this, so each type appears once, and the same list object is returned.
     */
    public ArrayList<Type> getAllTypes() {
        for (ArrayList<Type> child : children) {
            allTypes.addAll(child);
        }
        return allTypes;
    }

    public VehicleTypeFragment() {

    }

    /**
     * Only the no-argument constructor survives recreation, so the ticket is also stored in the
     * arguments.
     */
    public VehicleTypeFragment(String ticket, OnTypeClickListener listener) {
        this.serverTicket = ticket;
        typeClickListener = listener;
    }

    public static VehicleTypeFragment getInstance(Brand brand, Series series, String ticket, OnTypeClickListener listener) {
        final VehicleTypeFragment fragment = new VehicleTypeFragment(ticket, listener);
        typeClickListener = listener;
        Bundle arg = new Bundle();
        arg.putParcelable("serial", series);
        arg.putParcelable("brand", brand);
        arg.putString("ticket", ticket);
        fragment.setArguments(arg);
        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_vehicle_type, container, false);
        elvTypes = (ExpandableListView) v.findViewById(R.id.fragment_vehicle_type_elv_brands);
        elvTypes.setOnChildClickListener(this);
        if (searchTabFragment == null) {
            // 系统重建后沿用已恢复的搜索栏
            searchTabFragment = (SearchTabFragment) getChildFragmentManager().findFragmentById(R.id.vehicle_type_content_container);
        }
        if (searchTabFragment == null) {
            searchTabFragment = new SearchTabFragment();
        }
        if (getChildFragmentManager().findFragmentById(R.id.vehicle_type_content_container) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.vehicle_type_content_container, searchTabFragment).commit();
        }
        brand = getArguments().getParcelable("brand");
        series = getArguments().getParcelable("serial");
        serverTicket = getArguments().getString("ticket");
        // 系统重建后静态监听器仍指向旧的Activity，改用实现了监听接口的宿主Activity
        if (savedInstanceState != null && getActivity() instanceof OnTypeClickListener) {
            typeClickListener = (OnTypeClickListener) getActivity();
        }
        adapter = new VehicleTypeAdapter(getActivity(), groups, children);
        elvTypes.setAdapter(adapter);
        handler = new Handler(this);
        // The fields outlive the view, so returning from the back stack with groups already filled
        // reuses them instead of fetching again.
        if (groups.isEmpty()) {
            //如果当前没有车型列表，则去network加载
            showProgressDialog("Loading...");
            new Thread() {
                @Override
                public void run() {
                    try {
                        ArrayList<Type> types = new ArrayList<>();
                        DefaultHttpClient client = HttpUtil.createHttpClient(false);
                        HttpGet get = new HttpGet("https://app.vehicles.example/api/getVehicleModel/?istruck=" + brand.isIstruck() + "&brand=" + URLEncoder.encode(brand.getName(), "utf-8") + "&serial=" + URLEncoder.encode(series.getName(), "utf-8"));
                        get.addHeader("cookie", "ticket=" + serverTicket);
                        HttpResponse response = client.execute(get);
                        switch (response.getStatusLine().getStatusCode()) {
                            case HttpStatus.SC_OK:
                                // 返回了车型数据
                                JSONArray array = new JSONArray(EntityUtils.toString(response.getEntity()));
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    Type type = new Type();
                                    type.setName(item.getString("model"));
                                    type.setServerId(item.getInt("vehicletype_id"));
                                    type.setSerialId(series.getId());
                                    // Spaces are removed first, so "2015 款 1.6L" is checked as
                                    // "2015款1.6L".
                                    String compactName = type.getName().replace(" ", "");
                                    try {
                                        // For "2015款1.6L" the first five characters "2015款" match
                                        // four digits followed by 款 and become the batch. For
                                        // "Base1.6L" the prefix "Base1" fails and the fallback
                                        // label is used.
                                        if (compactName.substring(0, 5).matches("^[\\d]{4}款$")) {
                                            type.setBatch(compactName.substring(0, 5));
                                        } else {
                                            type.setBatch("未知");
                                        }
                                    } catch (Exception e) {
                                        type.setBatch("未知");
                                    }
                                    types.add(type);
                                }
                                break;
                            default:
                                break;
                        }
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = types;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(-1);
                    }
                }
            }.start();
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        autoSearchText = searchTabFragment.getAutoSearch();
        // The adapter wraps the same allTypes object that refresh fills. The listener it is given
        // is whatever the static field holds at this resume.
        typeArrayAdapter = new SimpleArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1,
                        allTypes, "name", typeClickListener, "type");
        autoSearchText.setAdapter(typeArrayAdapter);
        autoSearchText.setDropDownAnchor(R.id.search_rl_container);
        // The offsets are a twentieth of the screen width and a thirtieth of its height; on a
        // 1080×1920 screen that is 54 px and 64 px.
        autoSearchText.setDropDownHorizontalOffset(SystemUtil.getScrreenWidthPixels(getActivity()) / 20);
        autoSearchText.setDropDownVerticalOffset(SystemUtil.getScrreenHeightPixels(getActivity()) / 30);
    }

    @Override
    protected String getTitle() {
        return "选择车型";
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                this.dismissProgressDialog();
                break;
            case 0:
                this.dismissProgressDialog();
                ArrayList<Type> newList = (ArrayList<Type>) msg.obj;
                // Unlike the series step, an empty list here still clears the groups, so a non-200
                // reply empties the view.
                if (newList != null) {
                    groups.clear();
                    children.clear();
                    this.refresh(newList);
                }
                break;
            default:
                break;

        }
        return true;
    }

    /**
     * 刷新UI,更新list
     */
    public void refresh(ArrayList<Type> types) {
        // Groups are kept in the order in which each batch first appears in the server list.
        for (Type type : types) {
            if (!groups.contains(type.getBatch()))
                groups.add(type.getBatch());
        }

        ArrayList<Type> childTypes;
        // Trace with batches 2015款, 2016款, 2015款 for t1, t2, t3: groups becomes [2015款, 2016款] and
        // children becomes [[t1, t3], [t2]].
        for (String batch : groups) {
            childTypes = new ArrayList<>();
            for (Type type : types) {
                if (type.getBatch().equalsIgnoreCase(batch)) {
                    childTypes.add(type);
                }
            }
            children.add(childTypes);
        }
        adapter.notifyDataSetChanged();
        // The first group is expanded only when at least one group exists.
        if (groups.size() > 0) {
            // 展开第一组
            this.elvTypes.expandGroup(0);
        }
        //更新autosearch适配器
        allTypes.clear();
        allTypes = getAllTypes();
        if (typeArrayAdapter != null) {
            typeArrayAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (typeClickListener != null) {
            // The child is read from the adapter by group and child position, which follow groups
            // and children.
            typeClickListener.onTypeClicked((Type) parent.getExpandableListAdapter().getChild(groupPosition, childPosition));
        }
        return true;
    }

    /**
     * 车型点击回调
     */
    public interface OnTypeClickListener {
        /**
         * 车型被选择
         *
         * @param type 车型
         */
        void onTypeClicked(Type type);
    }
}
