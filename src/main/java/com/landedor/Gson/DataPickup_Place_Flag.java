package com.landedor.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of get_user_branch_list: the places where the order can be picked up.
 */
public class DataPickup_Place_Flag {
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
    private List<DataPickup_Place> dataPickup_places = new ArrayList<DataPickup_Place>();

    public Integer getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgDan() {
        return msgDan;
    }

    public List<DataPickup_Place> getDataPickup_places() {
        return dataPickup_places;
    }
}
