/*
 * Fetches the brand list from a server each time the fragment resumes and shows it as a sectioned,
 * indexed list. The JSON rows become Brand objects, grouped by first letter in a sorted map. The
 * map is then flattened into one list of header rows and brand rows, which the adapter and click
 * handler both index by position. A click on a brand row goes to the listener, which the factory
 * sets or which falls back to the host activity after recreation.
 */
package com.telmenex.vehicletypechoosermodule.vehicletype;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.VolleyManager;
import com.telmenex.base.BackFragment;
import com.telmenex.customwidget.listview.IndexPinnedSectionListView;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.BrandWrap;
import com.telmenex.logex.Log;
import com.telmenex.vehicletypechoosermodule.R;
import com.telmenex.vehicletypechoosermodule.vehicletype.adapter.VehicleBrandAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass. Use the
 * {@link VehicleBrandFragment#newInstance} factory method to create an instance
 * of this fragment.
 * <p/>
 * 选择品牌Fragment
 */
public class VehicleBrandFragment extends BackFragment implements AdapterView.OnItemClickListener {
    private IndexPinnedSectionListView ipslv;
    private VehicleBrandAdapter adapter;
    private ArrayList<BrandWrap> brands;
    private OnBrandClickListener listener;
    /**
     * Sent to the server as the istruck query value and copied onto each parsed Brand.
     */
    private boolean isTruck = false;// 是否为货车, true代表货车
    private String ticketToken;

    public static VehicleBrandFragment newInstance(String ticketToken, OnBrandClickListener listener) {
        return newInstance(ticketToken, false, listener);
    }

    /**
     * The listener lives only in a field, not in the arguments, so an instance the system
     * recreates starts without it; onCreate covers that case.
     */
    public static VehicleBrandFragment newInstance(String ticketToken, boolean isTruck, OnBrandClickListener listener) {
        VehicleBrandFragment fragment = new VehicleBrandFragment();
        fragment.listener = listener;
        Bundle args = new Bundle();
        args.putString("ticketToken", ticketToken);
        args.putBoolean("isTruck", isTruck);
        fragment.setArguments(args);
        return fragment;
    }

    public VehicleBrandFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list object is kept for the whole life of the fragment; each load clears and refills
        // it.
        brands = new ArrayList<>();
        if (getArguments() != null) {
            ticketToken = getArguments().getString("ticketToken");
            isTruck = getArguments().getBoolean("isTruck");
        }
        // 系统重建时监听器丢失，取实现了监听接口的宿主Activity
        if (listener == null && getActivity() instanceof OnBrandClickListener) {
            listener = (OnBrandClickListener) getActivity();
        }
    }

    public static final String TAG = VehicleBrandFragment.class.getName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vehicletypechoosermodule_fragment_brand, container, false);
        ipslv = (IndexPinnedSectionListView) v.findViewById(R.id.vehicletypechoosermodule_fragment_brand_ipslv);
        ipslv.setOnItemClickListener(this);

        ipslv.setFastScrollEnabled(true);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume means that coming back from the series step fetches the brands
        // again and rebuilds the list.
        loadVehicleBrands();
    }

    @Override
    protected String getTitle() {
        return "选择品牌";
    }

    /**
     * 加载品牌服务器端数据
     */

    private void loadVehicleBrands() {
        String url = "https://app.vehicles.example/api/getVehicleBrand/?istruck=" + isTruck + "&need_icon=true&need_64base=false";
        final HashMap<String, String> map = new HashMap<>();
        // The ticket goes out as a cookie header through the getHeaders override below.
        map.put("cookie", "ticket=" + ticketToken);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, (JSONArray) null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        int rows = response.length();
                        // An empty response keeps the current rows and adapter as they are.
                        if (rows > 0) {
                            brands.clear();
                            //treemap会自动根据key进行排序
                            TreeMap<String, ArrayList<Brand>> brandTreeMap = new TreeMap<>();
                            ArrayList<Brand> dbCacheBrands = new ArrayList<>();
                            JSONObject item;
                            for (int i = 0; i < rows; i++) {
                                item = response.optJSONObject(i);
                                if (item != null) {
                                    Brand brand = new Brand();
                                    // A missing brand_id becomes -1.
                                    brand.setId(item.optInt("brand_id", -1));
                                    brand.setName(item.optString("name"));
                                    brand.setIstruck(isTruck);
                                    brand.setFirstLetter(item.optString("firstName"));
                                    brand.setImagepath(item.optString("imagepath"));
                                    if (!brandTreeMap.containsKey(brand.getFirstLetter())) {
                                        brandTreeMap.put(brand.getFirstLetter(), new ArrayList<Brand>());
                                    }
                                    brandTreeMap.get(brand.getFirstLetter()).add(brand);
                                    dbCacheBrands.add(brand);
                                }
                            }
                            BrandWrap brandWrap;
                            Brand b;
                            Set<String> keys = brandTreeMap.keySet();
                            // Trace with key A holding two brands and key B holding one: the rows
                            // are header A (section 0, list 0), two brands (section 0, lists 1 and
                            // 2), header B (section 1, list 3) and one brand (section 1, list 4).
                            // headerSection and brandSection both rise once per key, so they stay
                            // equal.
                            int brandSection = 0, listPosition = 0, headerSection = 0;
                            for (String key : keys) {
                                brandWrap = new BrandWrap();
                                brandWrap.setSectionName(key);
                                // Type 1 marks a header row and type 0 a brand row; onItemClick
                                // acts only on type 0.
                                brandWrap.setType(1);
                                brandWrap.setSectionPosition(headerSection++);
                                brandWrap.setListPosition(listPosition++);
                                brands.add(brandWrap);
                                for (Iterator<Brand> it = brandTreeMap.get(key).iterator(); it.hasNext(); ) {
                                    b = it.next();
                                    brandWrap = new BrandWrap();
                                    brandWrap.setBrand(b);
                                    brandWrap.setType(0);
                                    brandWrap.setSectionPosition(brandSection);
                                    brandWrap.setListPosition(listPosition++);
                                    brands.add(brandWrap);
                                }
                                brandSection++;
                            }
                            // A new adapter is built on each successful load rather than notifying
                            // the old one.
                            adapter = new VehicleBrandAdapter(getActivity(), brands);
                            ipslv.setAdapter(adapter);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, so the list keeps whatever it showed before.
                Log.d(TAG, error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return map;
            }
        };
        request.setTag(TAG);
        VolleyManager.executeRequest(getActivity(), request);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is used directly as an index into brands, which is the same flattened
        // list the adapter was given. Header rows are ignored.
        if (listener != null && brands.get(position).getType() == 0) {
            listener.onBrandClicked(brands.get(position).getBrand());
        }
    }

    public interface OnBrandClickListener {
        void onBrandClicked(Brand brand);
    }
}
