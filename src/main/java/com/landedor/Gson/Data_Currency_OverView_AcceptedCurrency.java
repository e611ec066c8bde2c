/*
 * Holds one accepted currency of the overview: its code and name, read from "currency_code" and
 * "currency_name". Unlike the main currency, it has no second-language name.
 */
package com.landedor.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data_Currency_OverView_AcceptedCurrency {
    @SerializedName("currency_code")
    @Expose
    private String currencyCode;
    @SerializedName("currency_name")
    @Expose
    private String currencyName;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }
}
