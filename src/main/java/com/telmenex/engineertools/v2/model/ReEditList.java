/*
 * Parcelable container of ReEdit entries, each a set of six int fields, with reEditType kept
 * alongside. Only the list goes into the parcel, so reEditType comes back as 0 after a parcel
 * round trip. Each ReEdit writes its ints in one fixed order and reads them back in the same order
 * through its CREATOR.
 */
package com.telmenex.engineertools.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ReEditList implements Parcelable {
    /**
     * Transient, and not written in writeToParcel either, so it is lost both in Java serialization
     * and when the list is passed through a Parcel.
     */
    private transient int reEditType;
    private ArrayList<ReEdit> replace_list;

    @Override
    public String toString() {
        return "ReEditList{" +
                "reEditType=" + reEditType +
                ", replace_list=" + replace_list +
                '}';
    }

    public int getReEditType() {
        return reEditType;
    }

    public void setReEditType(int reEditType) {
        this.reEditType = reEditType;
    }

    /**
     * Creates an empty list on first access so callers can add without a null check. writeToParcel
     * reads the field directly, though, so if this getter was never called a null list goes
     * through as null.
     */
    public ArrayList<ReEdit> getReplace_list() {
        if (this.replace_list == null) {
            this.replace_list = new ArrayList<>();
        }
        return replace_list;
    }

    public void setReplace_list(ArrayList<ReEdit> replace_list) {
        this.replace_list = replace_list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing only the list is what the Parcel constructor expects. Anything added here must
        // be read back there in the same position.
        dest.writeTypedList(this.replace_list);
    }

    public ReEditList() {
    }

    protected ReEditList(Parcel in) {
        // Uses ReEdit.CREATOR to rebuild each element. A list written as null is read back as
        // null.
        this.replace_list = in.createTypedArrayList(ReEdit.CREATOR);
    }

    /**
     * Used by the framework to rebuild the object from a Parcel. newArray supplies typed arrays
     * for unparceling.
     */
    public static final Parcelable.Creator<ReEditList> CREATOR = new Parcelable.Creator<ReEditList>() {
        @Override
        public ReEditList createFromParcel(Parcel source) {
            return new ReEditList(source);
        }

        @Override
        public ReEditList[] newArray(int size) {
            return new ReEditList[size];
        }
    };


    /**
     * One entry with an integer type plus old and new terminal and SIM ids and a new install
     * location. All are plain ints that default to 0 when unset.
     */
    public static class ReEdit implements Parcelable {

        /**
         * type : 1
         * terminal_id : 2
         * new_terminal_id : 789
         * new_install_location : 2
         * sim_id : 3
         * new_sim_id : 4
         */

        private int type;
        private int terminal_id;
        private int new_terminal_id;
        private int new_install_location;
        private int sim_id;
        private int new_sim_id;

        @Override
        public String toString() {
            return "ReEdit{" +
                    "type=" + type +
                    ", terminal_id=" + terminal_id +
                    ", new_terminal_id=" + new_terminal_id +
                    ", new_install_location=" + new_install_location +
                    ", sim_id=" + sim_id +
                    ", new_sim_id=" + new_sim_id +
                    '}';
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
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
            // The order of these six writes must match the six reads in the Parcel constructor.
            // Swapping two would silently put values in the wrong fields.
            dest.writeInt(this.type);
            dest.writeInt(this.terminal_id);
            dest.writeInt(this.new_terminal_id);
            dest.writeInt(this.new_install_location);
            dest.writeInt(this.sim_id);
            dest.writeInt(this.new_sim_id);
        }

        public ReEdit() {
        }

        protected ReEdit(Parcel in) {
            this.type = in.readInt();
            this.terminal_id = in.readInt();
            this.new_terminal_id = in.readInt();
            this.new_install_location = in.readInt();
            this.sim_id = in.readInt();
            this.new_sim_id = in.readInt();
        }

        /**
         * Looked up by createTypedArrayList in the outer class to rebuild each entry.
         */
        public static final Parcelable.Creator<ReEdit> CREATOR = new Parcelable.Creator<ReEdit>() {
            @Override
            public ReEdit createFromParcel(Parcel source) {
                return new ReEdit(source);
            }

            @Override
            public ReEdit[] newArray(int size) {
                return new ReEdit[size];
            }
        };
    }
}
