package com.landedor.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of currency_list.
 */
public class DataCurrencyList_Flag {
    @SerializedName("flag")
    @Expose
    private Integer flag;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * Starts as an empty list, so an answer without "data" gives an empty list rather than null.
     */
    @SerializedName("data")
    @Expose
    private List<DataCurrencyList> dataCurrencyList = new ArrayList<DataCurrencyList>();

    public Integer getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataCurrencyList> getDataCurrencyList() {
        return dataCurrencyList;
    }
}
