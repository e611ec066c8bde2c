package com.landedor.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of check_user_email. Its user is the same record that login and sign-up return, so it
 * is a DataLoginSecond: it is stored under Constants.user_gson and read back as one.
 */
public class DataLoginFirst_Flag {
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
    private DataLoginSecond dataLoginFirst;

    public Integer getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsg_dan() {
        return msg_dan;
    }

    public DataLoginSecond getDataLoginFirst() {
        return dataLoginFirst;
    }
}
