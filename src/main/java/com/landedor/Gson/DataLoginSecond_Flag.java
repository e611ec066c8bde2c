/*
 * Wraps one server answer that carries a user record: Gson puts the result code in flag, the two
 * messages in msg and msg_dan, and the nested "data" object into a DataLoginSecond, which stays
 * null when the answer has no "data".
 */
package com.landedor.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of check_user_pincode and user_registration: the signed-in user.
 */
public class DataLoginSecond_Flag {
    @SerializedName("flag")
    @Expose
    private Integer flag;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("msg_dan")
    @Expose
    private String msg_dan;
    @SerializedName("data")
    @Expose
    private DataLoginSecond dataLoginSecond;

    public Integer getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsg_dan() {
        return msg_dan;
    }

    public DataLoginSecond getDataLoginSecond() {
        return dataLoginSecond;
    }
}
