/*
 * Parcelable repair ticket: a repair time, an address, coordinates and a vehicle, plus a list of
 * Repair entries. Each Repair may hold its own list of ReplaceSim old and new SIM id pairs. Each
 * class writes its fields in a fixed order, which its Parcel constructor reads back in the same
 * order. Nested lists go through writeTypedList and are rebuilt through the nested class's
 * CREATOR. Fields follow the keys in the sample, so instances can be built from or turned into
 * that shape.
 */
package com.telmenex.engineertools.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RepairTicket implements Parcelable {
    /**
     * repair_time : 111111111
     * latitude : 23.344882
     * longitude :  111.644880
     * repair_list : [{"repair_type":1,"terminal_id":1,"new_terminal_id":4,"new_install_location":4,"sim_replace_list":[{"sim_id":1,"new_sim_id":2},{"sim_id":2,"new_sim_id":3}]},{"repair_type":2,"terminal_id":2,"new_terminal_id":5,"new_install_location":3,"sim_replace_list":[{"sim_id":3,"new_sim_id":7},{"sim_id":4,"new_sim_id":8}]},{"repair_type":3,"terminal_id":3,"new_terminal_id":6,"new_install_location":2}]
     */

    private long repair_time;
    private String repair_address;
    private double latitude;
    private double longitude;
    /**
     * Reuses the vehicle type from InstallTicket. It is parceled with writeParcelable and read
     * back with that class's class loader.
     */
    private InstallTicket.Vehicle vehicle;
    private ArrayList<Repair> repair_list;

    @Override
    public String toString() {
        return "RepairTicket{" +
                "repair_time=" + repair_time +
                ", repair_address='" + repair_address + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", vehicle=" + vehicle +
                ", repair_list=" + repair_list +
                '}';
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public InstallTicket.Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(InstallTicket.Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public long getRepair_time() {
        return repair_time;
    }

    public void setRepair_time(long repair_time) {
        this.repair_time = repair_time;
    }

    public String getRepair_address() {
        return repair_address;
    }

    public void setRepair_address(String repair_address) {
        this.repair_address = repair_address;
    }

    /**
     * There is no setter for this list, so callers fill it through this getter, which creates an
     * empty list on first use. A list that has never been touched still parcels as null.
     */
    public ArrayList<Repair> getRepair_list() {
        if (repair_list == null) {
            repair_list = new ArrayList<>();
        }
        return repair_list;
    }

    /**
     * One repaired terminal: a repair type, the old and new terminal ids, the new install
     * location, and any SIM swaps.
     */
    public static class Repair implements Parcelable {

        /**
         * repair_type : 1
         * terminal_id : 1
         * new_terminal_id : 4
         * new_install_location : 4
         * sim_replace_list : [{"sim_id":1,"new_sim_id":2},{"sim_id":2,"new_sim_id":3}]
         */

        private int repair_type;
        private int terminal_id;
        private int new_terminal_id;
        private int new_install_location;
        /**
         * May be absent, as in the third sample entry with repair_type 3. It then stays null,
         * because its getter does not create an empty list.
         */
        private ArrayList<ReplaceSim> sim_replace_list;

        @Override
        public String toString() {
            return "Repair{" +
                    "repair_type=" + repair_type +
                    ", terminal_id=" + terminal_id +
                    ", new_terminal_id=" + new_terminal_id +
                    ", new_install_location=" + new_install_location +
                    ", sim_replace_list=" + sim_replace_list +
                    '}';
        }

        public int getRepair_type() {
            return repair_type;
        }

        public void setRepair_type(int repair_type) {
            this.repair_type = repair_type;
        }

        public int getTerminal_id() {
            return terminal_id;
        }

        public void setTerminal_id(int terminal_id) {
            this.terminal_id = terminal_id;
        }

        public int getNew_terminal_id() {
            return new_terminal_id;
        }

        public void setNew_terminal_id(int new_terminal_id) {
            this.new_terminal_id = new_terminal_id;
        }

        public int getNew_install_location() {
            return new_install_location;
        }

        public void setNew_install_location(int new_install_location) {
            this.new_install_location = new_install_location;
        }

        /**
         * Returns null when no SIM swaps were set or parceled, so callers must check before
         * iterating.
         */
        public ArrayList<ReplaceSim> getSim_replace_list() {
            return sim_replace_list;
        }

        public void setSim_replace_list(ArrayList<ReplaceSim> sim_replace_list) {
            this.sim_replace_list = sim_replace_list;
        }

        /**
         * One SIM swap, as an old SIM id and a new SIM id.
         */
        public static class ReplaceSim implements Parcelable {
            /**
             * sim_id : 1
             * new_sim_id : 2
             */

            private int sim_id;
            private int new_sim_id;

            @Override
            public String toString() {
                return "ReplaceSim{" +
                        "sim_id=" + sim_id +
                        ", new_sim_id=" + new_sim_id +
                        '}';
            }

            public int getSim_id() {
                return sim_id;
            }

            public void setSim_id(int sim_id) {
                this.sim_id = sim_id;
            }

            public int getNew_sim_id() {
                return new_sim_id;
            }

            public void setNew_sim_id(int new_sim_id) {
                this.new_sim_id = new_sim_id;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Written in the same order that the Parcel constructor reads them: sim_id, then
                // new_sim_id.
                dest.writeInt(this.sim_id);
                dest.writeInt(this.new_sim_id);
            }

            public ReplaceSim() {
            }

            protected ReplaceSim(Parcel in) {
                this.sim_id = in.readInt();
                this.new_sim_id = in.readInt();
            }

            public static final Parcelable.Creator<ReplaceSim> CREATOR = new Parcelable.Creator<ReplaceSim>() {
                @Override
                public ReplaceSim createFromParcel(Parcel source) {
                    return new ReplaceSim(source);
                }

                @Override
                public ReplaceSim[] newArray(int size) {
                    return new ReplaceSim[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Four ints and then the typed list, matching the read order in the Parcel
            // constructor. A null list is written as a marker and read back as null.
            dest.writeInt(this.repair_type);
            dest.writeInt(this.terminal_id);
            dest.writeInt(this.new_terminal_id);
            dest.writeInt(this.new_install_location);
            dest.writeTypedList(this.sim_replace_list);
        }

        public Repair() {
        }

        protected Repair(Parcel in) {
            this.repair_type = in.readInt();
            this.terminal_id = in.readInt();
            this.new_terminal_id = in.readInt();
            this.new_install_location = in.readInt();
            this.sim_replace_list = in.createTypedArrayList(ReplaceSim.CREATOR);
        }

        public static final Parcelable.Creator<Repair> CREATOR = new Parcelable.Creator<Repair>() {
            @Override
            public Repair createFromParcel(Parcel source) {
                return new Repair(source);
            }

            @Override
            public Repair[] newArray(int size) {
                return new Repair[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is long, string, two doubles, parcelable, list. The Parcel constructor reads
        // them in exactly this order, so any added field must go in the same place in both.
        dest.writeLong(this.repair_time);
        dest.writeString(this.repair_address);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        // A null vehicle is written as a null marker, and readParcelable returns null for it.
        dest.writeParcelable(this.vehicle, 0);
        dest.writeTypedList(this.repair_list);
    }

    public RepairTicket() {
    }

    protected RepairTicket(Parcel in) {
        this.repair_time = in.readLong();
        this.repair_address = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        // The class loader lets the parcel find Vehicle's CREATOR when it rebuilds the object.
        this.vehicle = in.readParcelable(InstallTicket.Vehicle.class.getClassLoader());
        this.repair_list = in.createTypedArrayList(Repair.CREATOR);
    }

    /**
     * Used by the framework, and by any caller that reads this class from a Parcel, to rebuild the
     * object. It goes through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<RepairTicket> CREATOR = new Parcelable.Creator<RepairTicket>() {
        @Override
        public RepairTicket createFromParcel(Parcel source) {
            return new RepairTicket(source);
        }

        @Override
        public RepairTicket[] newArray(int size) {
            return new RepairTicket[size];
        }
    };
}
