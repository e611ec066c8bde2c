package com.landedor.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the calls that return only a result: PIN and settings changes.
 */
public class Data_Common_Flag {
    @SerializedName("flag")
    @Expose
    private Integer flag;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("msg_dan")
    @Expose
    private String msgDan;

    public Integer getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgDan() {
        return msgDan;
    }
}
