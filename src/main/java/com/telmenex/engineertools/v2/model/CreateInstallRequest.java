/*
 * Holds the fields of the new install form and carries them between screens as a Parcelable. The
 * setters only store values and check nothing. writeToParcel and the protected Parcel constructor
 * must handle the same fields in the same order and with the same types. Android rebuilds
 * instances through CREATOR.
 */
package com.telmenex.engineertools.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The form of a new install ticket. TicketService.createInstall maps it by hand to the keys
 * contract, name, phone1, vehicle_type, vin and gender; contractName and vehicleTypeName are only
 * shown on the form. A contract or vehicle_type of 0 means none chosen yet.
 */
public class CreateInstallRequest implements Parcelable {
    /**
     * Holds the id of the chosen contract. contractName holds only the label shown for it.
     */
    private int contract;
    private String contractName;
    /**
     * Holds the id of the chosen vehicle type. vehicleTypeName holds only the label shown for it.
     */
    private int vehicle_type;
    private String vehicleTypeName;
    private String vin;
    private String name;
    private String phone;
    /**
     * Stored as free text; nothing here limits it to particular values.
     */
    private String sex;

    public int getContract() {
        return contract;
    }

    public void setContract(int contract) {
        this.contract = contract;
    }

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public int getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(int vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public String getVehicleTypeName() {
        return vehicleTypeName;
    }

    public void setVehicleTypeName(String vehicleTypeName) {
        this.vehicleTypeName = vehicleTypeName;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Lists all eight fields, including the display names, for logging.
     */
    @Override
    public String toString() {
        return "CreateInstallRequest{" +
                "contract=" + contract +
                ", contractName='" + contractName + '\'' +
                ", vehicle_type=" + vehicle_type +
                ", vehicleTypeName='" + vehicleTypeName + '\'' +
                ", vin='" + vin + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", sex='" + sex + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this order.
        dest.writeInt(this.contract);
        dest.writeString(this.contractName);
        dest.writeInt(this.vehicle_type);
        dest.writeString(this.vehicleTypeName);
        dest.writeString(this.vin);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.sex);
    }

    /**
     * Leaves both ids at 0, meaning none chosen, and every string null. writeString and readString
     * carry a null string through unchanged.
     */
    public CreateInstallRequest() {
    }

    /**
     * Reads int, string, int and then five strings, in writeToParcel's order. A field added in
     * only one of the two shifts every later read. For example, an extra int written first would
     * be read back as contract.
     */
    protected CreateInstallRequest(Parcel in) {
        this.contract = in.readInt();
        this.contractName = in.readString();
        this.vehicle_type = in.readInt();
        this.vehicleTypeName = in.readString();
        this.vin = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
        this.sex = in.readString();
    }

    /**
     * Android looks up this field by the name CREATOR. newArray only allocates an array of nulls
     * of the given size.
     */
    public static final Parcelable.Creator<CreateInstallRequest> CREATOR = new Parcelable.Creator<CreateInstallRequest>() {
        @Override
        public CreateInstallRequest createFromParcel(Parcel source) {
            return new CreateInstallRequest(source);
        }

        @Override
        public CreateInstallRequest[] newArray(int size) {
            return new CreateInstallRequest[size];
        }
    };
}
