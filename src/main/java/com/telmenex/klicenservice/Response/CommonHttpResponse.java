/*
 * A generic reply with a numeric code and a message, which can be passed through a Parcel.
 * SUCCESS_CODE and ERROR_CODE name the two codes defined here, and getMessage turns a missing
 * response into a fixed network-error text. CREATOR reads the code and then the message, in the
 * order writeToParcel writes them.
 */
package com.telmenex.klicenservice.Response;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonHttpResponse implements Parcelable {

    private int code;
    private String msg;
    public static final int SUCCESS_CODE = 0;
    public static final int ERROR_CODE = -1;
    public static final Creator<CommonHttpResponse> CREATOR = new Creator<CommonHttpResponse>() {
        @Override
        public CommonHttpResponse[] newArray(int size) {
            return new CommonHttpResponse[size];
        }

        @Override
        public CommonHttpResponse createFromParcel(Parcel source) {
            CommonHttpResponse response = new CommonHttpResponse();
            // The chained setters return the same object; the int is read before the string,
            // matching writeToParcel.
            return response.setCode(source.readInt()).setMsg(source.readString());
        }
    };

    /**
     * Tolerates null: a null response gives the fixed Chinese network-error text instead of a
     * NullPointerException, while a non-null response returns its msg, which may itself be null.
     */
    public static String getMessage(CommonHttpResponse response){
        return response ==null?"网络错误":response.getMsg();
    }

    public int getCode() {
        return code;
    }

    public CommonHttpResponse setCode(int code) {
        this.code = code;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public CommonHttpResponse setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getCode());
        dest.writeString(getMsg());
    }
}
