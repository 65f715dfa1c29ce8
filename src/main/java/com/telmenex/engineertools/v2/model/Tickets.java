/*
 * Holds the installer's ticket list as Gson reads it from the server, and lets a single row travel
 * between Android components as a Parcelable. There are no setters, so Gson fills the private
 * fields by their JSON names, and the snake_case field names must match the server keys exactly. A
 * Ticket writes and reads its nine fields in one fixed order, so writeToParcel and the Parcel
 * constructor must always change together.
 */
package com.telmenex.engineertools.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The installer's ticket list (GET /api/installer/ticket/?type=...), read by Gson:
 * {"code":0,"msg":"...","tickets":[{...}]}.
 */
public class Tickets {
    /**
     * Stays 0 when the JSON omits the key, because Gson leaves missing fields at their default
     * value.
     */
    private int code;
    private String msg;
    /**
     * Null when the answer has no "tickets" key; getTickets turns that into an empty list.
     */
    private ArrayList<Ticket> tickets;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Never null: an answer without a list gives an empty one.
     */
    public ArrayList<Ticket> getTickets() {
        // The new list is stored, so every later call returns the same instance, and anything
        // added to it stays in this object.
        if (tickets == null) {
            tickets = new ArrayList<>();
        }
        return tickets;
    }

    @Override
    public String toString() {
        // Prints the raw field, so a list that getTickets never touched shows as null here.
        return "Tickets{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", tickets=" + tickets +
                '}';
    }

    /**
     * One row of the list. type is TicketType.getIndex(); need_check is true once the installer
     * has filled the ticket in and it waits to be checked; vehicle_owner is the owner's name;
     * reservation_time is in seconds.
     */
    public static class Ticket implements Parcelable {
        private int id;
        /**
         * Matches TicketType.getIndex(); for example, 1 is REPAIR.
         */
        private int type;
        private boolean need_check;
        private String company_name;
        private String vehicle_owner;
        /**
         * Seconds, so multiply by 1000 before giving it to Date or Calendar, which take
         * milliseconds.
         */
        private long reservation_time;
        private String reservation_address;
        private String vin;
        private String plate_number;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public boolean isNeed_check() {
            return need_check;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getVehicle_owner() {
            return vehicle_owner;
        }

        public long getReservation_time() {
            return reservation_time;
        }

        public String getReservation_address() {
            return reservation_address;
        }

        public String getVin() {
            return vin;
        }

        public String getPlate_number() {
            return plate_number;
        }

        @Override
        public String toString() {
            return "Ticket{" +
                    "id=" + id +
                    ", type=" + type +
                    ", need_check=" + need_check +
                    ", company_name='" + company_name + '\'' +
                    ", vehicle_owner='" + vehicle_owner + '\'' +
                    ", reservation_time=" + reservation_time +
                    ", reservation_address='" + reservation_address + '\'' +
                    ", vin='" + vin + '\'' +
                    ", plate_number='" + plate_number + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            // No field is a file descriptor, so there are no special contents to report.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor reads the fields back in this order.
            dest.writeInt(this.id);
            dest.writeInt(this.type);
            // The boolean is sent as one byte, 1 or 0; the constructor reads any non-zero byte as
            // true.
            dest.writeByte(this.need_check ? (byte) 1 : (byte) 0);
            dest.writeString(this.company_name);
            dest.writeString(this.vehicle_owner);
            dest.writeLong(this.reservation_time);
            dest.writeString(this.reservation_address);
            dest.writeString(this.vin);
            dest.writeString(this.plate_number);
        }

        public Ticket() {
        }

        /**
         * Must read in exactly the writeToParcel order. Because of the sequence id, type,
         * need_check, company_name, swapping the two leading ints would exchange them without
         * error, and a wrong read type would throw every later field out of line.
         */
        protected Ticket(Parcel in) {
            this.id = in.readInt();
            this.type = in.readInt();
            this.need_check = in.readByte() != 0;
            this.company_name = in.readString();
            this.vehicle_owner = in.readString();
            this.reservation_time = in.readLong();
            this.reservation_address = in.readString();
            this.vin = in.readString();
            this.plate_number = in.readString();
        }

        /**
         * Android uses this to rebuild a Ticket from a Parcel or Bundle; newArray backs reads of
         * typed arrays.
         */
        public static final Parcelable.Creator<Ticket> CREATOR = new Parcelable.Creator<Ticket>() {
            @Override
            public Ticket createFromParcel(Parcel source) {
                return new Ticket(source);
            }

            @Override
            public Ticket[] newArray(int size) {
                return new Ticket[size];
            }
        };
    }
}
