/*
 * Holds one terminal record from the installer's free terminal list and passes it through a
 * Parcel. writeToParcel writes id, model and terminal_name in that order. The protected Parcel
 * constructor, reached through CREATOR, reads them back in the same order. Unlike SimResponse, it
 * is only Parcelable, not Serializable.
 */
package com.telmenex.engineertools.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One free terminal of the installer (JSON id, model, terminal_name).
 */
public class TerminalResponse implements Parcelable {
    private int id;
    private String model;
    /**
     * The underscore in the name matches the terminal_name JSON key, so Gson's default field-name
     * mapping fills it without any annotation.
     */
    private String terminal_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getTerminal_name() {
        return terminal_name;
    }

    public void setTerminal_name(String terminal_name) {
        this.terminal_name = terminal_name;
    }

    @Override
    public String toString() {
        return "TerminalResponse{" +
                "id=" + id +
                ", model='" + model + '\'' +
                ", terminal_name='" + terminal_name + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order, or any new field, needs the same change in the Parcel
        // constructor; otherwise every field after the mismatch is misread.
        dest.writeInt(this.id);
        dest.writeString(this.model);
        dest.writeString(this.terminal_name);
    }

    public TerminalResponse() {
    }

    protected TerminalResponse(Parcel in) {
        this.id = in.readInt();
        this.model = in.readString();
        this.terminal_name = in.readString();
    }

    public static final Parcelable.Creator<TerminalResponse> CREATOR = new Parcelable.Creator<TerminalResponse>() {
        @Override
        public TerminalResponse createFromParcel(Parcel source) {
            return new TerminalResponse(source);
        }

        @Override
        public TerminalResponse[] newArray(int size) {
            return new TerminalResponse[size];
        }
    };
}
