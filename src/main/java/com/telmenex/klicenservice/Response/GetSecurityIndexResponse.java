/*
 * Holds a security score reply: an average index, a safety index, one vehicle risk object and two
 * lists of city-level and area-level robbery entries. writeToParcel writes the two numbers, then
 * the nested VehicleSecurity, then both typed lists. The Parcel constructor reads them back in
 * that order, using each element class's CREATOR, so NationRobberyArea and LocalRobberyArea must
 * keep read and write formats that match.
 */
package com.telmenex.klicenservice.Response;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmenex.klicenservice.model.LocalRobberyArea;
import com.telmenex.klicenservice.model.NationRobberyArea;
import com.telmenex.klicenservice.model.VehicleSecurity;

import java.util.ArrayList;

public class GetSecurityIndexResponse implements Parcelable {

    /**
     * 平均值
     */
    private double average_index;
    /**
     * 安全值
     */
    private int safety_index;

    /**
     * 车辆安全分
     */
    private VehicleSecurity vehicle_risk;

    /**
     * 全国犯罪案例
     */
    private ArrayList<NationRobberyArea> city_risk;

    /**
     * 本地车辆被盗案例
     */
    private ArrayList<LocalRobberyArea> area_risk;

    public void setAverage_index(double average_index) {
        this.average_index = average_index;
    }

    public void setSafety_index(int safety_index) {
        this.safety_index = safety_index;
    }

    public void setCity_risk(ArrayList<NationRobberyArea> city_risk) {
        this.city_risk = city_risk;
    }

    public void setArea_risk(ArrayList<LocalRobberyArea> area_risk) {
        this.area_risk = area_risk;
    }

    public double getAverage_index() {
        return average_index;
    }

    public int getSafety_index() {
        return safety_index;
    }

    public VehicleSecurity getVehicle_risk() {
        return vehicle_risk;
    }

    public void setVehicle_risk(VehicleSecurity vehicle_risk) {
        this.vehicle_risk = vehicle_risk;
    }

    public ArrayList<NationRobberyArea> getCity_risk() {
        return city_risk;
    }

    public ArrayList<LocalRobberyArea> getArea_risk() {
        return area_risk;
    }

    /**
     * An explicit no-arg constructor, needed because the Parcel constructor below would otherwise
     * leave the class without one.
     */
    public GetSecurityIndexResponse(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.average_index);
        dest.writeInt(this.safety_index);
        // writeParcelable also records the class name, which is why the read side needs a class
        // loader; a null vehicle_risk is written as null and read back as null.
        dest.writeParcelable(this.vehicle_risk, 0);
        // writeTypedList writes -1 for a null list, and createTypedArrayList then returns null, so
        // a missing list comes back as null rather than as an empty list.
        dest.writeTypedList(this.city_risk);
        dest.writeTypedList(this.area_risk);
    }

    protected GetSecurityIndexResponse(Parcel in) {
        this.average_index = in.readDouble();
        this.safety_index = in.readInt();
        // The VehicleSecurity class loader lets the platform resolve the class name stored in the
        // stream.
        this.vehicle_risk = in.readParcelable(VehicleSecurity.class.getClassLoader());
        this.city_risk = in.createTypedArrayList(NationRobberyArea.CREATOR);
        this.area_risk = in.createTypedArrayList(LocalRobberyArea.CREATOR);
    }

    /**
     * The platform calls this to rebuild instances from the constructor above.
     */
    public static final Creator<GetSecurityIndexResponse> CREATOR = new Creator<GetSecurityIndexResponse>() {
        @Override
        public GetSecurityIndexResponse createFromParcel(Parcel source) {
            return new GetSecurityIndexResponse(source);
        }

        @Override
        public GetSecurityIndexResponse[] newArray(int size) {
            return new GetSecurityIndexResponse[size];
        }
    };
}
