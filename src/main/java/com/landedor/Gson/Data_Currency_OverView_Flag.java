/*
 * Wraps the currency overview answer: flag and msg give the result, and the "data" object becomes
 * one Data_Currency_OverView with both currency lists. When "data" is absent,
 * getcurrencyListOverView returns null, so check it before reading the lists.
 */
package com.landedor.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of currency_overview: the currencies of one country.
 */
public class Data_Currency_OverView_Flag {
    @SerializedName("flag")
    @Expose
    private Integer flag;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("data")
    @Expose
    private Data_Currency_OverView currencyListOverView;

    public Integer getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public Data_Currency_OverView getcurrencyListOverView() {
        return currencyListOverView;
    }
}
