/*
 * Wraps the answer for a single receipt: flag and msg carry the result, and the one "data" object
 * becomes a Data_Receipt_Notification. Here "data" is an object, not a list, and the getter
 * returns null if it is absent.
 */
package com.landedor.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of get_user_receipts_details: the receipt a push message names.
 */
public class Data_Receipt_Noti_Flag {
    @SerializedName("flag")
    @Expose
    private Integer flag;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("data")
    @Expose
    private Data_Receipt_Notification data_Receipt_Notification;

    public Integer getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public Data_Receipt_Notification getData_Receipt_Notification() {
        return data_Receipt_Notification;
    }
}
