/*
 * Models one ticket's detail response as a tree of nested value classes that Gson fills by field
 * name and Android can pass whole through a Parcel. The outer writeToParcel writes code and msg,
 * then each nested part with writeParcelable, then the re-edit terminals with writeTypedList. The
 * protected Parcel constructor reads that same sequence back, and each nested type rebuilds itself
 * through its own CREATOR. Every class keeps one contract: writeToParcel and the Parcel
 * constructor agree field by field, and null parts pass through as null. Most types expose getters
 * only.
 */
package com.telmenex.engineertools.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The detail of one ticket (GET /api/installer/ticket/<id>/), read by Gson, so the field names are
 * the JSON keys: code and msg sit beside the data. Only the part of the ticket's type is filled:
 * install_ticket for install, repair_ticket for repair, dismantle_ticket for remove. terminals lists
 * the terminals the ticket has put in, for the re-edit screens. Parcelable all the way down.
 */
public class TicketDetail implements Parcelable {
    /**
     * There are no setters for any field of this outer class, so values come only from Gson or
     * from the Parcel constructor.
     */
    private int code;
    private String msg;
    private Ticket ticket;
    private Vehicle vehicle;
    private VehicleOwner vehicle_owner;
    /**
     * The two parts that do not match the ticket type stay null after Gson reads the JSON.
     * writeParcelable writes a null marker for each, and readParcelable returns null again, so
     * callers must null-check according to Ticket.getType().
     */
    private InstallTicket install_ticket;
    private RepairTicket repair_ticket;
    private DismantleTicket dismantle_ticket;
    /**
     * Null when the JSON has no terminals key. writeTypedList and createTypedArrayList keep null
     * apart from an empty list across a Parcel round trip.
     */
    private ArrayList<ReTerminal> terminals;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public VehicleOwner getVehicle_owner() {
        return vehicle_owner;
    }

    public InstallTicket getInstall_ticket() {
        return install_ticket;
    }

    public RepairTicket getRepair_ticket() {
        return repair_ticket;
    }

    public DismantleTicket getDismantle_ticket() {
        return dismantle_ticket;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it also changes this
     * object and what it parcels next.
     */
    public ArrayList<ReTerminal> getTerminals() {
        return terminals;
    }

    @Override
    public String toString() {
        return "TicketDetail{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", ticket=" + ticket +
                ", vehicle=" + vehicle +
                ", vehicle_owner=" + vehicle_owner +
                ", install_ticket=" + install_ticket +
                ", repair_ticket=" + repair_ticket +
                ", dismantle_ticket=" + dismantle_ticket +
                ", terminals=" + terminals +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor; every nested class below returns 0 for
     * the same reason.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this order.
        dest.writeInt(this.code);
        dest.writeString(this.msg);
        // writeParcelable records each object's class name before its fields, and passes flags on
        // to the nested writeToParcel. readParcelable later uses that name to find the matching
        // CREATOR.
        dest.writeParcelable(this.ticket, flags);
        dest.writeParcelable(this.vehicle, flags);
        dest.writeParcelable(this.vehicle_owner, flags);
        dest.writeParcelable(this.install_ticket, flags);
        dest.writeParcelable(this.repair_ticket, flags);
        dest.writeParcelable(this.dismantle_ticket, flags);
        // Writes the list size, or -1 for null, then each element without its class name. For that
        // reason the reader must name ReTerminal.CREATOR itself.
        dest.writeTypedList(this.terminals);
    }

    public TicketDetail() {
    }

    protected TicketDetail(Parcel in) {
        // The reads mirror writeToParcel exactly. Swapping two lines, for example vehicle and
        // ticket, would hand the vehicle bytes to the Ticket reader and shift every later field.
        this.code = in.readInt();
        this.msg = in.readString();
        // Each model class's own loader is passed because readParcelable with a null loader falls
        // back to the framework loader, which may not find app classes when a Bundle is restored.
        this.ticket = in.readParcelable(Ticket.class.getClassLoader());
        this.vehicle = in.readParcelable(Vehicle.class.getClassLoader());
        this.vehicle_owner = in.readParcelable(VehicleOwner.class.getClassLoader());
        this.install_ticket = in.readParcelable(InstallTicket.class.getClassLoader());
        this.repair_ticket = in.readParcelable(RepairTicket.class.getClassLoader());
        this.dismantle_ticket = in.readParcelable(DismantleTicket.class.getClassLoader());
        // Gives null when -1 was written for a null list; otherwise it gives a new ArrayList built
        // element by element through ReTerminal.CREATOR.
        this.terminals = in.createTypedArrayList(ReTerminal.CREATOR);
    }

    /**
     * Android finds this field by reflection to rebuild a TicketDetail taken from an Intent or a
     * Bundle.
     */
    public static final Parcelable.Creator<TicketDetail> CREATOR = new Parcelable.Creator<TicketDetail>() {
        @Override
        public TicketDetail createFromParcel(Parcel source) {
            return new TicketDetail(source);
        }

        @Override
        public TicketDetail[] newArray(int size) {
            return new TicketDetail[size];
        }
    };

    /**
     * The ticket itself. type is TicketType.getIndex(); create_time is in seconds.
     */
    public static class Ticket implements Parcelable {
        private int id;
        private int type;
        private String contract_type;
        private String creator;
        /**
         * Seconds, not milliseconds. A java.util.Date needs it multiplied by 1000; for example
         * 1,000 seconds becomes 1,000,000 ms.
         */
        private long create_time;
        private String salesman;
        private String salesman_phone;
        private String description;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getContract_type() {
            return contract_type;
        }

        public String getCreator() {
            return creator;
        }

        public long getCreate_time() {
            return create_time;
        }

        public String getSalesman() {
            return salesman;
        }

        public String getSalesman_phone() {
            return salesman_phone;
        }

        public String getDescription() {
            return description;
        }

        @Override
        public String toString() {
            return "Ticket{" +
                    "id=" + id +
                    ", type=" + type +
                    ", contract_type='" + contract_type + '\'' +
                    ", creator='" + creator + '\'' +
                    ", create_time=" + create_time +
                    ", salesman='" + salesman + '\'' +
                    ", salesman_phone='" + salesman_phone + '\'' +
                    ", description='" + description + '\'' +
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
            dest.writeInt(this.type);
            dest.writeString(this.contract_type);
            dest.writeString(this.creator);
            // writeLong takes eight bytes. The constructor must use readLong at this same
            // position, or the salesman string and every field after it would be read from the
            // wrong offset.
            dest.writeLong(this.create_time);
            dest.writeString(this.salesman);
            dest.writeString(this.salesman_phone);
            dest.writeString(this.description);
        }

        public Ticket() {
        }

        /**
         * Reads the eight fields in the order writeToParcel wrote them; none is checked, so a null
         * string stays null.
         */
        protected Ticket(Parcel in) {
            this.id = in.readInt();
            this.type = in.readInt();
            this.contract_type = in.readString();
            this.creator = in.readString();
            this.create_time = in.readLong();
            this.salesman = in.readString();
            this.salesman_phone = in.readString();
            this.description = in.readString();
        }

        /**
         * TicketDetail's Parcel constructor reaches this through readParcelable, using the class
         * name that writeParcelable stored.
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

    /**
     * The vehicle: type_id is the server vehicle type, type its display name; purchase_date in
     * seconds, price in 10,000 yuan, plate_color 0 yellow / 1 blue / 2 black / 3 white.
     */
    public static class Vehicle implements Parcelable {
        private int type_id;
        private String type;
        private String plate_number;
        private String vin;
        private String engine_number;
        private int plate_color;
        private long purchase_date;
        /**
         * Held as a float, so prices are single precision through both JSON and Parcel. A value
         * such as 12.5 is exact, while 0.1 is stored only approximately.
         */
        private float price;
        private String color;
        /**
         * The list of places; each InstallLocation carries its own String array of models, which
         * can be null.
         */
        private ArrayList<InstallLocation> install_locations;

        public int getType_id() {
            return type_id;
        }

        public void setType_id(int type_id) {
            this.type_id = type_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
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

        public int getPlate_color() {
            return plate_color;
        }

        public void setPlate_color(int plate_color) {
            this.plate_color = plate_color;
        }

        /**
         * Unlike the neighbouring fields it has no setter, so it changes only through Gson or the
         * Parcel constructor.
         */
        public long getPurchase_date() {
            return purchase_date;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        /**
         * Returns the stored list itself. It is null when the JSON left out install_locations,
         * because Gson then keeps the field's default.
         */
        public ArrayList<InstallLocation> getInstall_locations() {
            return install_locations;
        }

        @Override
        public String toString() {
            return "Vehicle{" +
                    "type_id=" + type_id +
                    ", type='" + type + '\'' +
                    ", plate_number='" + plate_number + '\'' +
                    ", vin='" + vin + '\'' +
                    ", engine_number='" + engine_number + '\'' +
                    ", plate_color=" + plate_color +
                    ", purchase_date=" + purchase_date +
                    ", price=" + price +
                    ", color='" + color + '\'' +
                    ", install_locations=" + install_locations +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor reads the fields back in this order.
            dest.writeInt(this.type_id);
            dest.writeString(this.type);
            dest.writeString(this.plate_number);
            dest.writeString(this.vin);
            dest.writeString(this.engine_number);
            dest.writeInt(this.plate_color);
            dest.writeLong(this.purchase_date);
            // writeFloat pairs with readFloat in the constructor; both sides must use the same
            // width for color and the list after it to line up.
            dest.writeFloat(this.price);
            dest.writeString(this.color);
            // A null list is written as -1 and rebuilt as null by createTypedArrayList with
            // InstallLocation.CREATOR.
            dest.writeTypedList(this.install_locations);
        }

        public Vehicle() {
        }

        /**
         * Reads the ten fields in write order. The last read returns null for a list that was
         * written as null.
         */
        protected Vehicle(Parcel in) {
            this.type_id = in.readInt();
            this.type = in.readString();
            this.plate_number = in.readString();
            this.vin = in.readString();
            this.engine_number = in.readString();
            this.plate_color = in.readInt();
            this.purchase_date = in.readLong();
            this.price = in.readFloat();
            this.color = in.readString();
            this.install_locations = in.createTypedArrayList(InstallLocation.CREATOR);
        }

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

        /**
         * A place in the vehicle where a terminal can go, with the terminal models it suits.
         */
        public static class InstallLocation implements Parcelable {
            private int location_number;
            private String location_name;
            /**
             * Stays null if the JSON has no terminal_models key; writeStringArray and
             * createStringArray keep that null.
             */
            private String[] terminal_models;

            public int getLocation_number() {
                return location_number;
            }

            public String getLocation_name() {
                return location_name;
            }

            /**
             * Returns the array itself, so writing into it changes this location.
             */
            public String[] getTerminal_models() {
                return terminal_models;
            }

            @Override
            public String toString() {
                // Arrays.toString prints the model names; adding the array straight into the
                // string would print only its type and identity hash.
                return "InstallLocation{" +
                        "location_number=" + location_number +
                        ", location_name='" + location_name + '\'' +
                        ", terminal_models=" + java.util.Arrays.toString(terminal_models) +
                        '}';
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The Parcel constructor reads the fields back in this order.
                dest.writeInt(this.location_number);
                dest.writeString(this.location_name);
                // writeStringArray writes the length, or -1 for null, then each string;
                // createStringArray in the constructor undoes exactly that.
                dest.writeStringArray(this.terminal_models);
            }

            public InstallLocation() {
            }

            protected InstallLocation(Parcel in) {
                this.location_number = in.readInt();
                this.location_name = in.readString();
                this.terminal_models = in.createStringArray();
            }

            /**
             * Vehicle's createTypedArrayList call uses this to rebuild each location in the list.
             */
            public static final Parcelable.Creator<InstallLocation> CREATOR = new Parcelable.Creator<InstallLocation>() {
                @Override
                public InstallLocation createFromParcel(Parcel source) {
                    return new InstallLocation(source);
                }

                @Override
                public InstallLocation[] newArray(int size) {
                    return new InstallLocation[size];
                }
            };
        }
    }

    /**
     * The vehicle owner.
     */
    public static class VehicleOwner implements Parcelable {
        /**
         * All three stay raw strings from JSON; gender is not mapped to any fixed set here.
         */
        private String name;
        private String gender;
        private String phone;

        public String getName() {
            return name;
        }

        public String getGender() {
            return gender;
        }

        public String getPhone() {
            return phone;
        }

        @Override
        public String toString() {
            return "VehicleOwner{" +
                    "name='" + name + '\'' +
                    ", gender='" + gender + '\'' +
                    ", phone='" + phone + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor reads the fields back in this order.
            dest.writeString(this.name);
            dest.writeString(this.gender);
            dest.writeString(this.phone);
        }

        public VehicleOwner() {
        }

        /**
         * Three strings read in write order; any of them may be null.
         */
        protected VehicleOwner(Parcel in) {
            this.name = in.readString();
            this.gender = in.readString();
            this.phone = in.readString();
        }

        public static final Parcelable.Creator<VehicleOwner> CREATOR = new Parcelable.Creator<VehicleOwner>() {
            @Override
            public VehicleOwner createFromParcel(Parcel source) {
                return new VehicleOwner(source);
            }

            @Override
            public VehicleOwner[] newArray(int size) {
                return new VehicleOwner[size];
            }
        };
    }

    /**
     * What an install ticket orders.
     */
    public static class InstallTicket implements Parcelable {
        /**
         * One entry per terminal model. For example, entries with counts 2 and 1 order three
         * terminals in all.
         */
        private ArrayList<InstallCount> install_counts;

        public ArrayList<InstallCount> getInstall_counts() {
            return install_counts;
        }

        @Override
        public String toString() {
            return "InstallTicket{" +
                    "install_counts=" + install_counts +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The list is the only field, so the parcelled form is just the list size (or -1 for
            // null) followed by the elements.
            dest.writeTypedList(this.install_counts);
        }

        public InstallTicket() {
        }

        protected InstallTicket(Parcel in) {
            // Rebuilds each entry through InstallCount.CREATOR; the result is null when -1 was
            // written.
            this.install_counts = in.createTypedArrayList(InstallCount.CREATOR);
        }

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
         * How many terminals of one model the install ticket orders.
         */
        public static class InstallCount implements Parcelable {
            private String terminal_model;
            /**
             * A plain int taken as the JSON gives it; nothing here keeps it positive.
             */
            private int count;

            public String getTerminal_model() {
                return terminal_model;
            }

            public int getCount() {
                return count;
            }

            @Override
            public String toString() {
                return "InstallCount{" +
                        "terminal_model='" + terminal_model + '\'' +
                        ", count=" + count +
                        '}';
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The Parcel constructor reads the fields back in this order.
                dest.writeString(this.terminal_model);
                dest.writeInt(this.count);
            }

            public InstallCount() {
            }

            protected InstallCount(Parcel in) {
                this.terminal_model = in.readString();
                this.count = in.readInt();
            }

            public static final Parcelable.Creator<InstallCount> CREATOR = new Parcelable.Creator<InstallCount>() {
                @Override
                public InstallCount createFromParcel(Parcel source) {
                    return new InstallCount(source);
                }

                @Override
                public InstallCount[] newArray(int size) {
                    return new InstallCount[size];
                }
            };
        }
    }

    /**
     * The terminals a repair ticket is about.
     */
    public static class RepairTicket implements Parcelable {
        /**
         * Holds RepairTicket.Terminal, not DismantleTicket.Terminal. The two nested classes share
         * a simple name but have different fields and CREATORs.
         */
        private ArrayList<Terminal> terminals;

        public ArrayList<Terminal> getTerminals() {
            return terminals;
        }

        @Override
        public String toString() {
            return "RepairTicket{" +
                    "terminals=" + terminals +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The list is this class's only field, so its parcelled form is just the typed list.
            dest.writeTypedList(this.terminals);
        }

        public RepairTicket() {
        }

        protected RepairTicket(Parcel in) {
            // Terminal here resolves to the nested RepairTicket.Terminal in scope, so its CREATOR
            // reads an int, five strings and a SIM list.
            this.terminals = in.createTypedArrayList(Terminal.CREATOR);
        }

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

        /**
         * A terminal of the vehicle to repair, with its state and remote diagnosis.
         */
        public static class Terminal implements Parcelable {
            private int id;
            private String number;
            private String model;
            private String install_location;
            /**
             * status and remote_diagnosis are kept as raw strings; nothing in this class parses
             * them.
             */
            private String status;
            private String remote_diagnosis;
            /**
             * The SIMs inside this terminal, rebuilt through Sim.CREATOR. It is null if the key is
             * absent.
             */
            private ArrayList<Sim> sims;

            public int getId() {
                return id;
            }

            public String getNumber() {
                return number;
            }

            public String getModel() {
                return model;
            }

            public String getInstall_location() {
                return install_location;
            }

            public String getStatus() {
                return status;
            }

            public String getRemote_diagnosis() {
                return remote_diagnosis;
            }

            /**
             * Returns the stored list, not a copy.
             */
            public ArrayList<Sim> getSims() {
                return sims;
            }

            @Override
            public String toString() {
                return "Terminal{" +
                        "id=" + id +
                        ", number='" + number + '\'' +
                        ", model='" + model + '\'' +
                        ", install_location='" + install_location + '\'' +
                        ", status='" + status + '\'' +
                        ", remote_diagnosis='" + remote_diagnosis + '\'' +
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
                dest.writeString(this.number);
                dest.writeString(this.model);
                dest.writeString(this.install_location);
                dest.writeString(this.status);
                dest.writeString(this.remote_diagnosis);
                // Written last, so the list size header comes straight after remote_diagnosis; the
                // constructor reads the list last as well.
                dest.writeTypedList(this.sims);
            }

            public Terminal() {
            }

            protected Terminal(Parcel in) {
                this.id = in.readInt();
                this.number = in.readString();
                this.model = in.readString();
                this.install_location = in.readString();
                this.status = in.readString();
                this.remote_diagnosis = in.readString();
                // The list is read last, matching writeToParcel. A null list comes back as null,
                // not as an empty list.
                this.sims = in.createTypedArrayList(Sim.CREATOR);
            }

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

            /**
             * A SIM in a terminal to repair.
             */
            public static class Sim implements Parcelable {
                /**
                 * Only id and iccid; the phone number that SimResponse carries is not part of this
                 * type.
                 */
                private int id;
                private String iccid;

                public int getId() {
                    return id;
                }

                public String getIccid() {
                    return iccid;
                }

                @Override
                public String toString() {
                    return "Sim{" +
                            "id=" + id +
                            ", iccid='" + iccid + '\'' +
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
                    dest.writeString(this.iccid);
                }

                public Sim() {
                }

                protected Sim(Parcel in) {
                    this.id = in.readInt();
                    this.iccid = in.readString();
                }

                /**
                 * Terminal's constructor passes this to createTypedArrayList for each SIM in its
                 * list.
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
        }
    }

    /**
     * The terminals of the vehicle a remove ticket can dismantle.
     */
    public static class DismantleTicket implements Parcelable {
        /**
         * Holds DismantleTicket.Terminal, which carries only id, number, install_location and
         * status.
         */
        private ArrayList<Terminal> terminals;

        public ArrayList<Terminal> getTerminals() {
            return terminals;
        }

        @Override
        public String toString() {
            return "DismantleTicket{" +
                    "terminals=" + terminals +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Null or empty lists pass through writeTypedList unchanged in meaning.
            dest.writeTypedList(this.terminals);
        }

        public DismantleTicket() {
        }

        protected DismantleTicket(Parcel in) {
            // Terminal resolves to DismantleTicket.Terminal here. Using
            // RepairTicket.Terminal.CREATOR instead would try to read two more strings and a list
            // than were written.
            this.terminals = in.createTypedArrayList(Terminal.CREATOR);
        }

        public static final Parcelable.Creator<DismantleTicket> CREATOR = new Parcelable.Creator<DismantleTicket>() {
            @Override
            public DismantleTicket createFromParcel(Parcel source) {
                return new DismantleTicket(source);
            }

            @Override
            public DismantleTicket[] newArray(int size) {
                return new DismantleTicket[size];
            }
        };

        /**
         * A terminal installed in the vehicle.
         */
        public static class Terminal implements Parcelable {
            /**
             * There is no model or SIM data here, unlike the repair terminal.
             */
            private int id;
            private String number;
            private String install_location;
            private String status;

            public int getId() {
                return id;
            }

            public String getNumber() {
                return number;
            }

            public String getInstall_location() {
                return install_location;
            }

            public String getStatus() {
                return status;
            }

            @Override
            public String toString() {
                return "Terminal{" +
                        "id=" + id +
                        ", number='" + number + '\'' +
                        ", install_location='" + install_location + '\'' +
                        ", status='" + status + '\'' +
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
                dest.writeString(this.number);
                dest.writeString(this.install_location);
                // The last of four fields; the constructor reads int, String, String, String in
                // this order.
                dest.writeString(this.status);
            }

            public Terminal() {
            }

            /**
             * Mirrors writeToParcel field for field; null strings come back as null.
             */
            protected Terminal(Parcel in) {
                this.id = in.readInt();
                this.number = in.readString();
                this.install_location = in.readString();
                this.status = in.readString();
            }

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
    }

    /**
     * A terminal the ticket installed, as the re-edit screens list it: name, model, location and
     * its SIMs (sim_3G may be null).
     */
    public static class ReTerminal implements Parcelable {
        /**
         * No setters, so the screens that list these only read them.
         */
        private int id;
        private String name;
        private String model;
        private String install_location;
        /**
         * Whole SimResponse objects, including phone, unlike the repair Sim, which has only id and
         * iccid.
         */
        private SimResponse sim_2G;
        private SimResponse sim_3G;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getModel() {
            return model;
        }

        public String getInstall_location() {
            return install_location;
        }

        public SimResponse getSim_2G() {
            return sim_2G;
        }

        /**
         * May return null, so callers must check it before reading iccid or phone.
         */
        public SimResponse getSim_3G() {
            return sim_3G;
        }

        @Override
        public String toString() {
            return "ReTerminal{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", model='" + model + '\'' +
                    ", install_location='" + install_location + '\'' +
                    ", sim_2G=" + sim_2G +
                    ", sim_3G=" + sim_3G +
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
            dest.writeString(this.name);
            dest.writeString(this.model);
            dest.writeString(this.install_location);
            // Each SIM goes through writeParcelable, so a null sim_3G is written as a null marker
            // and read back as null.
            dest.writeParcelable(this.sim_2G, flags);
            dest.writeParcelable(this.sim_3G, flags);
        }

        public ReTerminal() {
        }

        protected ReTerminal(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.model = in.readString();
            this.install_location = in.readString();
            // SimResponse's loader lets readParcelable resolve the stored class name. The two
            // reads keep the 2G-then-3G order of writeToParcel.
            this.sim_2G = in.readParcelable(SimResponse.class.getClassLoader());
            this.sim_3G = in.readParcelable(SimResponse.class.getClassLoader());
        }

        /**
         * TicketDetail's Parcel constructor passes this to createTypedArrayList to rebuild the
         * terminals list.
         */
        public static final Parcelable.Creator<ReTerminal> CREATOR = new Parcelable.Creator<ReTerminal>() {
            @Override
            public ReTerminal createFromParcel(Parcel source) {
                return new ReTerminal(source);
            }

            @Override
            public ReTerminal[] newArray(int size) {
                return new ReTerminal[size];
            }
        };
    }
}
