/*
 * Lets an installer edit a ticket's vehicle details (type, color, plate, VIN, engine number,
 * price, mileage and purchase date) and keeps a draft of them for each ticket. onCreateView fills
 * the form from a JSON draft stored in shared preferences under "VEHICLEINFO_" plus the ticket ID.
 * If no draft is stored or reading it fails, it uses the TicketDetail.Vehicle passed to
 * newInstance instead. The text watchers copy each edit into that passed-in vehicle, while
 * getVehicleInfo rebuilds the InstallTicket.Vehicle draft from the fields and onPause writes it
 * back. deleteSavedVehicleInfo drops a ticket's draft.
 */
package com.telmenex.engineertools.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telmenex.constant.DateTimeUtil;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.Util;
import com.telmenex.datetimepicker.DatePickerDialog;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.model.InstallTicket;
import com.telmenex.engineertools.v2.model.TicketDetail;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.Series;
import com.telmenex.klicenservice.model.Type;

import java.util.Calendar;

public class FillVehicleInfoFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = FillVehicleInfoFragment.class.getName();
    /**
     * The index in this array is the numeric plate color ID used by plateColorString2ID and
     * plateColorID2String. The order must stay in step with both switches, and the dialog's
     * "which" maps straight to an ID.
     */
    private static final String[] plateColors = {"黄色", "蓝色", "黑色", "白色"};
    private TextView textview_fill_vehicle_info_type;
    private EditText edittext_fill_vehicle_info_color;
    private TextView edittext_fill_vehicle_info_plate_color;
    private EditText edittext_fill_vehicle_info_plate_number;
    private EditText edittext_fill_vehicle_info_vin;
    private EditText edittext_fill_vehicle_info_engine_number;
    private EditText edittext_fill_vehicle_info_price;
    private EditText edittext_fill_vehicle_info_mileage;
    private TextView textview_fill_vehicle_info_buy_date;

    /**
     * Vehicle passed to newInstance. When it is null, init does nothing and every watcher skips
     * its write. While the form is shown, the watchers overwrite its fields with each edit.
     */
    private TicketDetail.Vehicle vehicleForInit;

    /**
     * Draft that is serialized to shared preferences. It alone keeps the vehicle type ID, type
     * name and purchase date, because getVehicleInfo only refreshes the text fields. It stays null
     * until a draft is restored, init runs with a vehicle, a date is picked or getVehicleInfo
     * creates it.
     */
    private InstallTicket.Vehicle vehicle;
    /**
     * Suffix of the shared preferences key, so each ticket has its own draft.
     */
    private int ticketID;

    /**
     * Values go into the arguments bundle, so a fragment re-created by the system gets the same
     * ticketID and vehicleForInit back in onCreate.
     */
    public static FillVehicleInfoFragment newInstance(int ticketID, TicketDetail.Vehicle vehicle) {
        FillVehicleInfoFragment fragment = new FillVehicleInfoFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("ticketID", ticketID);
        arguments.putParcelable("vehicleForInit", vehicle);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only for instances built through newInstance; a fragment made
        // with the bare constructor throws here.
        ticketID = getArguments().getInt("ticketID");
        vehicleForInit = getArguments().getParcelable("vehicleForInit");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_fill_vehicle_info, container, false);
        textview_fill_vehicle_info_type = (TextView) view.findViewById(R.id.textview_fill_vehicle_info_type);
        edittext_fill_vehicle_info_plate_color = (TextView) view.findViewById(R.id.edittext_fill_vehicle_info_plate_color);
        edittext_fill_vehicle_info_color = (EditText) view.findViewById(R.id.edittext_fill_vehicle_info_color);
        edittext_fill_vehicle_info_plate_number = (EditText) view.findViewById(R.id.edittext_fill_vehicle_info_plate_number);
        edittext_fill_vehicle_info_vin = (EditText) view.findViewById(R.id.edittext_fill_vehicle_info_vin);
        edittext_fill_vehicle_info_engine_number = (EditText) view.findViewById(R.id.edittext_fill_vehicle_info_engine_number);
        edittext_fill_vehicle_info_price = (EditText) view.findViewById(R.id.edittext_fill_vehicle_info_price);
        edittext_fill_vehicle_info_mileage = (EditText) view.findViewById(R.id.edittext_fill_vehicle_info_mileage);
        textview_fill_vehicle_info_buy_date = (TextView) view.findViewById(R.id.textview_fill_vehicle_info_buy_date);

        // Watchers are attached before any setText below, so filling the form also pushes those
        // values through the watchers into vehicleForInit.
        edittext_fill_vehicle_info_color.addTextChangedListener(new VehicleColorTextWatcher());
        edittext_fill_vehicle_info_plate_number.addTextChangedListener(new PlateNumTextWatcher());
        edittext_fill_vehicle_info_plate_color.addTextChangedListener(new PlateColorTextWatcher());
        edittext_fill_vehicle_info_vin.addTextChangedListener(new VINTextWatcher());
        edittext_fill_vehicle_info_engine_number.addTextChangedListener(new EngineNumTextWatcher());
        edittext_fill_vehicle_info_price.addTextChangedListener(new PriceTextWatcher());

        view.findViewById(R.id.linearlayout_fill_vehicle_info_vehicle_type).setOnClickListener(this);
        view.findViewById(R.id.linearlayout_fill_vehicle_info_vehicle_plate_color).setOnClickListener(this);
        view.findViewById(R.id.linearlayout_fill_vehicle_info_buy_date).setOnClickListener(this);

        // Any failure while reading or parsing the draft, such as malformed JSON, falls back to
        // init so the form still shows the ticket's own data.
        try {
            String vehicleInfoString = SharePreferenceUtil.get(getActivity(), "VEHICLEINFO_" + ticketID);
            if (Util.isNullOrEmpty(vehicleInfoString)) {
                init();
            } else {
                // Gson maps the JSON keys to the fields of InstallTicket.Vehicle, the same class
                // onPause serializes, so both sides agree on the format.
                vehicle = new Gson().fromJson(vehicleInfoString, InstallTicket.Vehicle.class);
                textview_fill_vehicle_info_type.setText(vehicle.getVehicleTypeName());
                edittext_fill_vehicle_info_color.setText(vehicle.getColor());
                edittext_fill_vehicle_info_plate_number.setText(vehicle.getPlate_number());
                edittext_fill_vehicle_info_plate_color.setText(plateColorID2String(vehicle.getPlate_color()));
                edittext_fill_vehicle_info_vin.setText(vehicle.getVin());
                edittext_fill_vehicle_info_engine_number.setText(vehicle.getEngine_number());
                edittext_fill_vehicle_info_price.setText(vehicle.getPrice()+"");
                // Mileage is kept in meters and shown in whole kilometers. The long division drops
                // the remainder, so 12345 m shows as "12" and getVehicleInfo saves it back as
                // 12000.
                edittext_fill_vehicle_info_mileage.setText(vehicle.getMeters() / 1000L + "");
                // Purchase date is held in seconds since the epoch and multiplied by 1000L for
                // Calendar. A value of 0 or less means unset, and the date label keeps its layout
                // text.
                if (vehicle.getPurchase_date() > 0) {
                    Calendar calendarBuyDate = Calendar.getInstance();
                    calendarBuyDate.setTimeInMillis(vehicle.getPurchase_date() * 1000L);
                    textview_fill_vehicle_info_buy_date.setText(DateTimeUtil.getCalendarDateString(calendarBuyDate));
                }
            }
        } catch (Exception ex) {
            init();
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // getVehicleInfo runs first, so the draft holds what is on screen. Any exception, for
            // example Integer.parseInt rejecting a mileage like "1.5", skips this save and leaves
            // the previous draft in place.
            String vehicleInfoString = new Gson().toJson(getVehicleInfo(), InstallTicket.Vehicle.class);
            SharePreferenceUtil.put(getActivity(), "VEHICLEINFO_" + ticketID, vehicleInfoString);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearlayout_fill_vehicle_info_vehicle_type:
                // Choosing a type takes two steps. This dialog only picks car (index 0) or truck
                // (index 1), and MainActivity's chooser then returns brand, series and type
                // through the callback.
                new AlertDialog.Builder(getActivity())
                        .setTitle("选择车辆类型")
                        .setSingleChoiceItems(new String[]{"小车", "大车"}, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                final boolean isTruck = which == 1;
                                MainActivity.startToChooseVehicleType(getActivity(), isTruck, new MainActivity.OnVehicleTypeChoosed() {
                                    @Override
                                    public void choosed(Brand brand, Series series, Type type) {
                                        // The label reads "(class) brand series type". The same
                                        // text becomes the type name, along with the server-side
                                        // type ID, in whichever of vehicle and vehicleForInit is
                                        // non-null.
                                        String typeName = "(" + (isTruck ? "大车" : "小车") + ") " + brand.getName() + " " + series.getName() + " " + type.getName();
                                        textview_fill_vehicle_info_type.setText(typeName);
                                        if (vehicle != null) {
                                            vehicle.setVehicle_type(type.getServerId());
                                            vehicle.setVehicleTypeName(typeName);
                                        }

                                        if (vehicleForInit != null) {
                                            vehicleForInit.setType_id(type.getServerId());
                                            vehicleForInit.setType(typeName);
                                        }
                                    }
                                });
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case R.id.linearlayout_fill_vehicle_info_vehicle_plate_color:
                new AlertDialog.Builder(getActivity())
                        .setTitle("选择车牌颜色")
                        .setSingleChoiceItems(plateColors, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Setting the text fires PlateColorTextWatcher, which turns the
                                // name back into its ID for vehicleForInit; the draft gets the ID
                                // later in getVehicleInfo.
                                edittext_fill_vehicle_info_plate_color.setText(plateColors[which]);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case R.id.linearlayout_fill_vehicle_info_buy_date:
                // Today's date seeds the picker, and the same Calendar is reused in the callback.
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(
                            DatePickerDialog datePickerDialog,
                            int year,
                            int month,
                            int day) {
                        // Only year, month and day are replaced, so the stored moment keeps the
                        // current time of day. Month is zero-based, hence month + 1 in the label:
                        // month 0 shows as 1.
                        calendar.set(year, month, day);
                        if (vehicle == null) vehicle = new InstallTicket.Vehicle();
                        // The division turns milliseconds into the int seconds that the rest of
                        // the class multiplies back by 1000L.
                        vehicle.setPurchase_date((int) (calendar.getTimeInMillis() / 1000));
                        textview_fill_vehicle_info_buy_date.setText(String.format("%d-%d-%d", year, month + 1, day));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show(getFragmentManager(), null);
                break;
        }
    }

    /**
     * Copies vehicleForInit into the draft, creating it if needed, and onto the form. When
     * vehicleForInit is null it returns at once, the form keeps its layout text and vehicle can
     * stay null. Mileage is neither copied nor shown, so it starts empty and getVehicleInfo saves
     * 0 meters.
     */
    private void init() {
        if (vehicleForInit == null) {
            return;
        }
        if (vehicle == null) {
            vehicle = new InstallTicket.Vehicle();
        }
        vehicle.setPrice(vehicleForInit.getPrice());
        vehicle.setPlate_color(vehicleForInit.getPlate_color());
        vehicle.setEngine_number(vehicleForInit.getEngine_number());
        vehicle.setPlate_number(vehicleForInit.getPlate_number());
        vehicle.setVin(vehicleForInit.getVin());
        vehicle.setVehicle_type(vehicleForInit.getType_id());
        vehicle.setVehicleTypeName(vehicleForInit.getType());
        vehicle.setColor(vehicleForInit.getColor());
        vehicle.setPurchase_date((int) vehicleForInit.getPurchase_date());

        // Each setText below fires that field's watcher, which writes the value back into
        // vehicleForInit. The VIN comes back upper-cased, and an unknown plate color ID shows as
        // empty and returns as -1.
        textview_fill_vehicle_info_type.setText(vehicleForInit.getType());
        edittext_fill_vehicle_info_color.setText(vehicleForInit.getColor());
        edittext_fill_vehicle_info_plate_number.setText(vehicleForInit.getPlate_number());
        edittext_fill_vehicle_info_plate_color.setText(plateColorID2String(vehicleForInit.getPlate_color()));
        edittext_fill_vehicle_info_vin.setText(vehicleForInit.getVin());
        edittext_fill_vehicle_info_engine_number.setText(vehicleForInit.getEngine_number());
        edittext_fill_vehicle_info_price.setText(vehicleForInit.getPrice() + "");

        if (vehicleForInit.getPurchase_date() > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(vehicleForInit.getPurchase_date() * 1000L);
            textview_fill_vehicle_info_buy_date.setText(DateTimeUtil.getCalendarDateString(calendar));
        }
    }

    /**
     * Maps a plate color name to its index in plateColors, or -1 for any other text including the
     * empty string. The argument must not be null, because a Java switch on a null String throws
     * NullPointerException.
     */
    public static int plateColorString2ID(String color) {
        switch (color) {
            case "黄色":
                return 0;
            case "蓝色":
                return 1;
            case "黑色":
                return 2;
            case "白色":
                return 3;
        }
        return -1;
    }

    /**
     * Inverse of plateColorString2ID for IDs 0 to 3. Any other ID, such as -1, gives an empty
     * string, so the plate color field shows blank.
     */
    public static String plateColorID2String(int id) {
        switch (id) {
            case 0:
                return "黄色";
            case 1:
                return "蓝色";
            case 2:
                return "黑色";
            case 3:
                return "白色";
        }
        return "";
    }

    /**
     * Mirrors the price field into vehicleForInit as a float on every keystroke. The draft's price
     * is parsed separately from the field, as a double, in getVehicleInfo.
     */
    class PriceTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (vehicleForInit == null) {
                return;
            }
            // Empty text, or text that is not a number yet such as ".", is stored as price 0.
            if (Util.isNullOrEmpty(s.toString())) {
                vehicleForInit.setPrice(0);
            } else {
                try {
                    vehicleForInit.setPrice(Float.parseFloat(s.toString()));
                } catch (NumberFormatException e) {
                    vehicleForInit.setPrice(0);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Copies the engine number into vehicleForInit untrimmed, as typed; the draft gets a trimmed
     * copy in getVehicleInfo.
     */
    class EngineNumTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (vehicleForInit != null) {
                vehicleForInit.setEngine_number(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Stores the VIN upper-cased in vehicleForInit and forces the field itself to upper case.
     */
    class VINTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (vehicleForInit != null) {
                vehicleForInit.setVin(s.toString().toUpperCase());
            }

            // keep the VIN field in upper case
            String text = edittext_fill_vehicle_info_vin.getText().toString();
            if (!text.contentEquals(s.toString().toUpperCase())) {
                edittext_fill_vehicle_info_vin.setText(s.toString().toUpperCase());
                edittext_fill_vehicle_info_vin.setSelection(s.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Turns the shown color name into its ID for vehicleForInit; text outside plateColors stores
     * -1.
     */
    class PlateColorTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (vehicleForInit != null) {
                vehicleForInit.setPlate_color(plateColorString2ID(s.toString()));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Same pattern as the engine number watcher, for the plate number.
     */
    class PlateNumTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (vehicleForInit != null) {
                vehicleForInit.setPlate_number(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Same pattern as the engine number watcher, for the vehicle color text.
     */
    class VehicleColorTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (vehicleForInit != null) {
                vehicleForInit.setColor(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Refreshes the draft from the on-screen fields and returns that same object, so onPause and
     * outside callers share one instance. Type, type name and purchase date are left as they are,
     * because they come from the dialogs and init rather than from text fields.
     */
    public InstallTicket.Vehicle getVehicleInfo() {
        if (vehicle == null) {
            vehicle = new InstallTicket.Vehicle();
        }
        vehicle.setPlate_number(edittext_fill_vehicle_info_plate_number.getText().toString().trim());
        vehicle.setVin(edittext_fill_vehicle_info_vin.getText().toString().trim());
        vehicle.setEngine_number(edittext_fill_vehicle_info_engine_number.getText().toString().trim());
        vehicle.setColor(edittext_fill_vehicle_info_color.getText().toString().trim());
        // Mileage is entered in kilometers, so "12" becomes 12000 meters, computed as a long.
        // Non-integer text makes Integer.parseInt throw NumberFormatException out of this method
        // after the fields above were already written.
        String miString = edittext_fill_vehicle_info_mileage.getText().toString().trim();
        int km = 0;
        if (!Util.isNullOrEmpty(miString)) {
            km = Integer.parseInt(edittext_fill_vehicle_info_mileage.getText().toString().trim());
        }
        vehicle.setMeters(km * 1000L);
        // An empty or unknown color name gives -1.
        vehicle.setPlate_color(plateColorString2ID(edittext_fill_vehicle_info_plate_color.getText().toString().trim()));
        // Empty text, or text that is not a number such as ".", is stored as price 0.
        String priceString = edittext_fill_vehicle_info_price.getText().toString().trim();
        double price = 0;
        try {
            price = Double.parseDouble(priceString);
        } catch (NumberFormatException e) {
            // price stays 0
        }
        vehicle.setPrice(price);
        return vehicle;
    }

    /**
     * Removes a ticket's draft, so the next onCreateView for that ticket falls back to the
     * passed-in vehicle. The key must match the one built in onCreateView and onPause. Any failure
     * is ignored.
     */
    public static void deleteSavedVehicleInfo(Context context, int ticketID) {
        try {
            SharePreferenceUtil.remove(context, "VEHICLEINFO_" + ticketID);
        } catch (Exception ex) {

        }
    }

}
