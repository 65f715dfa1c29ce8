/*
 * Models the install information as nested Parcelables. InstallTicket holds the time, address,
 * coordinates, one Vehicle and a list of Terminal, and each Terminal holds a list of Sim. Every
 * class writes its fields to a Parcel and reads them back in the same order through its protected
 * Parcel constructor, so the nested objects travel with the outer one. Only Vehicle has logic of
 * its own: it reports the first missing required field. It starts plate_color at -1, so an
 * unchosen colour can be told apart from yellow, which is 0.
 */
package com.telmenex.engineertools.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The install information an installer fills in for an install ticket: when and where, the
 * vehicle and the terminals with their SIMs and install locations. TicketService.uploadInstallInfo
 * builds its JSON by hand from the getters; the whole object is also kept as a Gson draft.
 */
public class InstallTicket implements Parcelable {
    /**
     * Stays 0 until set.
     */
    private int install_time;
    private String install_address;
    /**
     * Latitude and longitude both default to 0.0 until set.
     */
    private double latitude;
    private double longitude;
    /**
     * Stays null until set. A null vehicle is parcelled and read back as null.
     */
    private Vehicle vehicle;
    /**
     * Stays null until set. A null list is parcelled and read back as null, not as an empty list.
     */
    private ArrayList<Terminal> terminals;

    /**
     * Seconds since the epoch.
     */
    public int getInstall_time() {
        return install_time;
    }

    public void setInstall_time(int install_time) {
        this.install_time = install_time;
    }

    public String getInstall_address() {
        return install_address;
    }

    public void setInstall_address(String install_address) {
        this.install_address = install_address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public ArrayList<Terminal> getTerminals() {
        return terminals;
    }

    public void setTerminals(ArrayList<Terminal> terminals) {
        this.terminals = terminals;
    }

    /**
     * Embeds the toString of the vehicle and of every terminal, so the nested SIMs appear too.
     */
    @Override
    public String toString() {
        return "InstallTicket{" +
                "install_time=" + install_time +
                ", install_address='" + install_address + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", vehicle=" + vehicle +
                ", terminals=" + terminals +
                '}';
    }

    /**
     * Returns 0 because no field, nested ones included, is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this order.
        dest.writeInt(this.install_time);
        dest.writeString(this.install_address);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        // Writes the class name before the contents, so the reader needs a class loader that can
        // find Vehicle.
        dest.writeParcelable(this.vehicle, flags);
        // Writes the count and then each Terminal without its class name, so the reader must use
        // Terminal.CREATOR. A null list is written as a count of -1.
        dest.writeTypedList(this.terminals);
    }

    public InstallTicket() {
    }

    /**
     * Reads in writeToParcel's order: int, string, two doubles, the vehicle, then the terminal
     * list.
     */
    protected InstallTicket(Parcel in) {
        this.install_time = in.readInt();
        this.install_address = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        // Passes Vehicle's class loader so the class name written by writeParcelable can be
        // resolved to the app's own class.
        this.vehicle = in.readParcelable(Vehicle.class.getClassLoader());
        // Rebuilds each Terminal with its CREATOR and returns null when the written count was -1.
        this.terminals = in.createTypedArrayList(Terminal.CREATOR);
    }

    /**
     * Android looks up this field by the name CREATOR when an InstallTicket is unparcelled.
     */
    public static final Parcelable.Creator<InstallTicket> CREATOR = new Parcelable.Creator<InstallTicket>() {
        @Override
        public InstallTicket createFromParcel(Parcel source) {
            return new InstallTicket(source);
        }

        @Override
        public InstallTicket[] newArray(int size) {
            return new InstallTicket[size];
        }
    };

    /**
     * One ordered terminal: the chosen terminal (id 0 = none chosen yet), its SIMs and its install
     * location (0 = none). Model, name and location name are only shown on the form.
     */
    public static class Terminal implements Parcelable {
        private int id;
        private String terminalModel;
        private String terminalName;
        /**
         * Holds the id of the install location. locationName holds only its label.
         */
        private int location;
        private String locationName;
        private ArrayList<Sim> sims;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTerminalModel() {
            return terminalModel;
        }

        public void setTerminalModel(String terminalModel) {
            this.terminalModel = terminalModel;
        }

        public String getTerminalName() {
            return terminalName;
        }

        public void setTerminalName(String terminalName) {
            this.terminalName = terminalName;
        }

        public int getLocation() {
            return location;
        }

        public void setLocation(int location) {
            this.location = location;
        }

        public String getLocationName() {
            return locationName;
        }

        public void setLocationName(String locationName) {
            this.locationName = locationName;
        }

        /**
         * May be null until a SIM is chosen.
         */
        public ArrayList<Sim> getSims() {
            return sims;
        }

        public void setSims(ArrayList<Sim> sims) {
            this.sims = sims;
        }

        @Override
        public String toString() {
            return "Terminal{" +
                    "id=" + id +
                    ", terminalModel='" + terminalModel + '\'' +
                    ", terminalName='" + terminalName + '\'' +
                    ", location=" + location +
                    ", locationName='" + locationName + '\'' +
                    ", sims=" + sims +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor reads the fields back in this order.
            dest.writeInt(this.id);
            dest.writeString(this.terminalModel);
            dest.writeString(this.terminalName);
            dest.writeInt(this.location);
            dest.writeString(this.locationName);
            // SIMs are written with their count and no class name, so the reader must use
            // Sim.CREATOR. A null list survives as null.
            dest.writeTypedList(this.sims);
        }

        public Terminal() {
        }

        /**
         * Reads two ints, three strings and the SIM list, in writeToParcel's order.
         */
        protected Terminal(Parcel in) {
            this.id = in.readInt();
            this.terminalModel = in.readString();
            this.terminalName = in.readString();
            this.location = in.readInt();
            this.locationName = in.readString();
            this.sims = in.createTypedArrayList(Sim.CREATOR);
        }

        /**
         * Used by createTypedArrayList in InstallTicket to rebuild each terminal.
         */
        public static final Parcelable.Creator<Terminal> CREATOR = new Parcelable.Creator<Terminal>() {
            @Override
            public Terminal createFromParcel(Parcel source) {
                return new Terminal(source);
            }

            @Override
            public Terminal[] newArray(int size) {
                return new Terminal[size];
            }
        };
    }

    /**
     * One chosen SIM: its id, its ICCID (simName) and "2g" / "3g" (null or empty counts as 2g).
     */
    public static class Sim implements Parcelable {
        /**
         * Stays 0 until a SIM is chosen.
         */
        private int id;
        private String simName;
        private String simType;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSimName() {
            return simName;
        }

        public void setSimName(String simName) {
            this.simName = simName;
        }

        public String getSimType() {
            return simType;
        }

        public void setSimType(String simType) {
            this.simType = simType;
        }

        @Override
        public String toString() {
            return "Sim{" +
                    "id=" + id +
                    ", simName='" + simName + '\'' +
                    ", simType='" + simType + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor reads these three fields back in this order.
            dest.writeInt(this.id);
            dest.writeString(this.simName);
            dest.writeString(this.simType);
        }

        public Sim() {
        }

        protected Sim(Parcel in) {
            this.id = in.readInt();
            this.simName = in.readString();
            this.simType = in.readString();
        }

        /**
         * Used by createTypedArrayList in Terminal to rebuild each SIM.
         */
        public static final Parcelable.Creator<Sim> CREATOR = new Parcelable.Creator<Sim>() {
            @Override
            public Sim createFromParcel(Parcel source) {
                return new Sim(source);
            }

            @Override
            public Sim[] newArray(int size) {
                return new Sim[size];
            }
        };
    }

    /**
     * The vehicle as the installer fills it in. The field names are the server's vehicle keys,
     * because RepairTicket and UpdateRemoveTicketRequest send it through Gson; vehicleTypeName is
     * the chosen type's display name, kept for the form and its draft.
     */
    public static class Vehicle implements Parcelable {
        private int vehicle_type;
        private String vehicleTypeName;
        private String plate_number;
        private String vin;
        private String engine_number;
        private String color;
        /**
         * Kept as a long, so it is parcelled with writeLong and readLong.
         */
        private long meters;
        /**
         * Starts at -1, not the int default of 0, because 0 stands for yellow. The Parcel
         * constructor overwrites it with the value that was written.
         */
        private int plate_color = -1;
        /**
         * Stays 0 until a purchase date is set.
         */
        private int purchase_date;
        private double price;

        /**
         * Returns null when every required field is filled, otherwise the message naming the
         * first one missing: vehicle type, VIN, plate number and plate colour are required.
         */
        public String checkRequiredTip() {
            // The checks run in a fixed order. With both the type and the VIN missing, only the
            // type message is returned. A value of 0 or below counts as unset.
            if (vehicle_type <= 0) {
                return "请选择车辆类型";
            }
            // trim makes a VIN of only spaces count as missing. For example, "  " trims to "" and
            // returns the VIN prompt.
            if (vin == null || vin.trim().isEmpty()) {
                return "请填写车架号";
            }
            if (plate_number == null || plate_number.trim().isEmpty()) {
                return "请填写车牌号";
            }
            // Only negative values fail here, so any value of 0 or more passes.
            if (plate_color < 0) {
                return "请选择车牌颜色";
            }
            // Returns null when every check passes, so callers test the result against null before
            // going on.
            return null;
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

        public String getPlate_number() {
            return plate_number;
        }

        public void setPlate_number(String plate_number) {
            this.plate_number = plate_number;
        }

        public String getVin() {
            return vin;
        }

        public void setVin(String vin) {
            this.vin = vin;
        }

        public String getEngine_number() {
            return engine_number;
        }

        public void setEngine_number(String engine_number) {
            this.engine_number = engine_number;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        /**
         * Mileage in meters.
         */
        public long getMeters() {
            return meters;
        }

        public void setMeters(long meters) {
            this.meters = meters;
        }

        /**
         * 0 yellow, 1 blue, 2 black, 3 white; -1 none chosen.
         */
        public int getPlate_color() {
            return plate_color;
        }

        public void setPlate_color(int plate_color) {
            this.plate_color = plate_color;
        }

        /**
         * Seconds since the epoch.
         */
        public int getPurchase_date() {
            return purchase_date;
        }

        public void setPurchase_date(int purchase_date) {
            this.purchase_date = purchase_date;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        @Override
        public String toString() {
            return "Vehicle{" +
                    "vehicle_type=" + vehicle_type +
                    ", vehicleTypeName='" + vehicleTypeName + '\'' +
                    ", plate_number='" + plate_number + '\'' +
                    ", vin='" + vin + '\'' +
                    ", engine_number='" + engine_number + '\'' +
                    ", color='" + color + '\'' +
                    ", meters=" + meters +
                    ", plate_color=" + plate_color +
                    ", purchase_date=" + purchase_date +
                    ", price=" + price +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor reads the fields back in this order.
            dest.writeInt(this.vehicle_type);
            dest.writeString(this.vehicleTypeName);
            dest.writeString(this.plate_number);
            dest.writeString(this.vin);
            dest.writeString(this.engine_number);
            dest.writeString(this.color);
            // writeLong writes 8 bytes. Reading this back with readInt would take only 4 bytes and
            // shift plate_color and every later field.
            dest.writeLong(this.meters);
            dest.writeInt(this.plate_color);
            dest.writeInt(this.purchase_date);
            dest.writeDouble(this.price);
        }

        public Vehicle() {
        }

        /**
         * Reads in writeToParcel's order. A parcelled -1 plate colour stays -1, so the colour
         * still counts as not chosen.
         */
        protected Vehicle(Parcel in) {
            this.vehicle_type = in.readInt();
            this.vehicleTypeName = in.readString();
            this.plate_number = in.readString();
            this.vin = in.readString();
            this.engine_number = in.readString();
            this.color = in.readString();
            this.meters = in.readLong();
            this.plate_color = in.readInt();
            this.purchase_date = in.readInt();
            this.price = in.readDouble();
        }

        /**
         * Used by readParcelable in InstallTicket after it has resolved the class name.
         */
        public static final Parcelable.Creator<Vehicle> CREATOR = new Parcelable.Creator<Vehicle>() {
            @Override
            public Vehicle createFromParcel(Parcel source) {
                return new Vehicle(source);
            }

            @Override
            public Vehicle[] newArray(int size) {
                return new Vehicle[size];
            }
        };
    }
}
