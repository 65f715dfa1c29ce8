/*
 * Collects the data for a new installation request on one form and submits it through
 * TicketService. The form's state lives in a single CreateInstallRequest. The picker callbacks
 * write the contract and vehicle type into it, text watchers copy each typed field into it as it
 * changes, and onResume writes the stored values back into the views. The request is kept in the
 * saved-instance bundle, so a recreated fragment continues with the same data. Pressing confirm
 * checks the required fields in a fixed order and closes the hosting activity when the service
 * returns code 0.
 */
package com.telmenex.engineertools.v2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telmenex.base.BackFragment;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.model.Contract;
import com.telmenex.engineertools.v2.model.CreateInstallRequest;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.Series;
import com.telmenex.klicenservice.model.Type;

public class CreateInstallFragment extends BackFragment implements View.OnClickListener {

    public static final String TAG = CreateInstallFragment.class.getName();

    public static CreateInstallFragment newInstance(){
        return new CreateInstallFragment();
    }

    @Override
    protected String getTitle() {
        return "创建安装单";
    }

    /**
     * Holds everything entered so far. It is null until the first onResume or a restore from the
     * saved bundle. The contract and vehicle-type callbacks write to it without a null check, so
     * they rely on onResume having created it first.
     */
    private CreateInstallRequest createInstallRequest;

    private TextView textview_create_install_contract;
    private TextView textview_create_install_vehicle_type;
    private EditText edittext_create_install_vin;
    private EditText edittext_create_install_name;
    private EditText edittext_create_install_phone;
    /**
     * Sex is a TextView that changes when the user taps its row; it cannot be typed into.
     */
    private TextView textview_create_install_sex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_create_install, container, false);

        textview_create_install_contract = (TextView)view.findViewById(R.id.textview_create_install_contract);
        textview_create_install_vehicle_type = (TextView)view.findViewById(R.id.textview_create_install_vehicle_type);
        edittext_create_install_vin = (EditText)view.findViewById(R.id.edittext_create_install_vin);
        edittext_create_install_name = (EditText)view.findViewById(R.id.edittext_create_install_name);
        edittext_create_install_phone = (EditText)view.findViewById(R.id.edittext_create_install_phone);
        textview_create_install_sex = (TextView)view.findViewById(R.id.textview_create_install_sex);

        // All four clickable areas share this fragment as their listener, and onClick tells them
        // apart by view id.
        view.findViewById(R.id.linearlayout_create_install_choose_contract).setOnClickListener(this);
        view.findViewById(R.id.linearlayout_create_install_choose_vehicle_type).setOnClickListener(this);
        view.findViewById(R.id.linearlayout_create_install_choose_sex).setOnClickListener(this);
        view.findViewById(R.id.button_create_install_confirm).setOnClickListener(this);

        // The watchers keep the request in step with every edit, so the values reach the saved
        // bundle even before confirm is pressed.
        edittext_create_install_vin.addTextChangedListener(new VINTextWatcher());
        edittext_create_install_name.addTextChangedListener(new NameTextWatcher());
        edittext_create_install_phone.addTextChangedListener(new PhoneTextWatcher());
        textview_create_install_sex.addTextChangedListener(new SexTextWatcher());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewStateRestored runs before onResume, so after recreation this branch refills the
        // views from the restored request. Setting the texts also fires the watchers, which write
        // the same trimmed values back. The branch also runs when this fragment comes back from
        // the back stack with a rebuilt view.
        if (createInstallRequest != null){
            textview_create_install_contract.setText(createInstallRequest.getContractName());
            textview_create_install_vehicle_type.setText(createInstallRequest.getVehicleTypeName());
            edittext_create_install_vin.setText(createInstallRequest.getVin());
            edittext_create_install_name.setText(createInstallRequest.getName());
            edittext_create_install_phone.setText(createInstallRequest.getPhone());
        }else{
            // On a first display with no saved state, an empty request is created. Confirm treats
            // a contract or vehicle type of 0 as not yet chosen.
            createInstallRequest = new CreateInstallRequest();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null && createInstallRequest != null){
            // The key is prefixed with the class name, and onViewStateRestored reads it back under
            // the same key.
            outState.putParcelable(TAG + "CreateInstallRequest", createInstallRequest);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null){
            createInstallRequest = savedInstanceState.getParcelable(TAG + "CreateInstallRequest");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linearlayout_create_install_choose_contract:
                // The picker hands back the chosen contract, and a null contract leaves the
                // request unchanged. Both the id and the name are stored, so onResume can show the
                // name again after this fragment's view is rebuilt.
                ChooseContractFragment chooseContractFragment = ChooseContractFragment.newInstance(new ChooseContractFragment.OnContractChoosed() {
                    @Override
                    public void choosed(Contract contract) {
                        if (contract != null){
                            createInstallRequest.setContract(contract.getId());
                            createInstallRequest.setContractName(contract.getName());
                            textview_create_install_contract.setText(contract.getName());
                        }
                    }
                });
                // Replaces this fragment in the activity's body container and adds the step to the
                // back stack, so Back returns here with the request field still set.
                getFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container, chooseContractFragment, ChooseContractFragment.TAG).addToBackStack(null).commit();
                break;
            case R.id.linearlayout_create_install_choose_vehicle_type:
                // Offers two labels with index 0 preselected. Tapping either one dismisses the
                // dialog and opens the vehicle type chooser, while Cancel only closes the dialog.
                new AlertDialog.Builder(getActivity()).setTitle("选择车辆类型").setSingleChoiceItems(new String[]{"小车", "大车"}, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Any index other than 0 counts as the truck list, so with two items only
                        // the second one sets isTruck.
                        final boolean isTruck = which != 0;
                        MainActivity.startToChooseVehicleType(getActivity(), isTruck, new MainActivity.OnVehicleTypeChoosed() {
                            @Override
                            public void choosed(Brand brand, Series series, Type type) {
                                // Joins the size label, brand, series and type with spaces. For
                                // example, brand "A", series "B" and type "C" chosen from the
                                // first list give "(小车) A B C". This text is stored as well, so
                                // onResume can show it again.
                                String vehicleTypeName = (isTruck ? "(大车)" : "(小车)") + " " + brand.getName() + " " + series.getName() + " " + type.getName();
                                textview_create_install_vehicle_type.setText(vehicleTypeName);
                                // Only the type's server id goes into the request; the brand and
                                // series appear only in the display name.
                                createInstallRequest.setVehicle_type(type.getServerId());
                                createInstallRequest.setVehicleTypeName(vehicleTypeName);
                            }
                        });
                    }
                }).setNegativeButton("取消", null).show();
                break;
            case R.id.linearlayout_create_install_choose_sex:
                // Any text other than "男", including the initial empty text, becomes "男", so the
                // first tap always yields "男". Each change fires SexTextWatcher, which stores the
                // new value.
                if (textview_create_install_sex.getText().toString().contentEquals("男")){
                    textview_create_install_sex.setText("女");
                }else{
                    textview_create_install_sex.setText("男");
                }
                break;
            case R.id.button_create_install_confirm:
                // Selections are checked before typed fields, and only the first missing item is
                // reported on each tap.
                if (createInstallRequest == null){
                    ToastUtil.showShortToast(getActivity(), "请先补全数据");
                }else if(createInstallRequest.getContract() == 0){
                    ToastUtil.showShortToast(getActivity(), "请选择合同");
                }else if(createInstallRequest.getVehicle_type() == 0){
                    ToastUtil.showShortToast(getActivity(), "请选择车型");
                }else{
                    // The fields are read again and trimmed here, so the request holds exactly
                    // what is on screen when it is submitted. Sex is copied into the request but
                    // is not one of the required checks.
                    createInstallRequest.setVin(edittext_create_install_vin.getText().toString().trim());
                    createInstallRequest.setPhone(edittext_create_install_phone.getText().toString().trim());
                    createInstallRequest.setName(edittext_create_install_name.getText().toString().trim());
                    createInstallRequest.setSex(textview_create_install_sex.getText().toString().trim());
                    // A field holding only spaces trims to empty and is rejected like a blank one.
                    if (Util.isNullOrEmpty(createInstallRequest.getVin())){
                        ToastUtil.showShortToast(getActivity(), "请填写车架号");
                    }else if(Util.isNullOrEmpty(createInstallRequest.getName())){
                        ToastUtil.showShortToast(getActivity(), "请填写车主姓名");
                    }else if(Util.isNullOrEmpty(createInstallRequest.getPhone())){
                        ToastUtil.showShortToast(getActivity(), "请填写车主联系电话");
                    }else{
                        // The progress dialog stays up until the service callback runs, on success
                        // or failure.
                        showProgressDialog("正在创建安装单...");
                        TicketService.createInstall(getActivity(), createInstallRequest, new TicketService.OnCreateInstallCompleted() {
                            @Override
                            public void completed(int code, String msg) {
                                dismissProgressDialog();
                                // Code 0 means success; any other code shows the message passed
                                // back by the service.
                                if (code == 0){
                                    ToastUtil.showShortToast(getActivity(), "安装单创建成功");
                                    // Finishing the activity removes the whole screen, not just
                                    // this fragment.
                                    getActivity().finish();
                                }else{
                                    ToastUtil.showShortToast(getActivity(), msg);
                                }
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * The watchers are inner classes so they can reach createInstallRequest, and each one acts
     * only in onTextChanged.
     */
    class VINTextWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // view state may be restored before the request exists
            if (createInstallRequest != null) {
                createInstallRequest.setVin(s.toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class NameTextWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (createInstallRequest != null) {
                createInstallRequest.setName(s.toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class PhoneTextWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (createInstallRequest != null) {
                createInstallRequest.setPhone(s.toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * This watcher fires both on taps and on programmatic setText, so the request follows whatever
     * value is displayed.
     */
    class SexTextWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (createInstallRequest != null) {
                createInstallRequest.setSex(s.toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
