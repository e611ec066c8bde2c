package com.landedor.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of get_user_receipts_list; user_logout's answer is read with it too.
 */
public class DataMenu_Receipts_Flag {
    @SerializedName("flag")
    @Expose
    private Integer flag;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("msg_dan")
    @Expose
    private String msgDan;
    /**
     * Starts as an empty list, so an answer without "data" gives an empty list rather than null.
     */
    @SerializedName("data")
    @Expose
    private List<DataMenu_Receipts> dataMenu_receiptses = new ArrayList<DataMenu_Receipts>();

    public Integer getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgDan() {
        return msgDan;
    }

    public List<DataMenu_Receipts> getDataMenu_receiptses() {
        return dataMenu_receiptses;
    }
}
