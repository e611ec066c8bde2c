/*
 * Holds the country's own currency from the overview: its code, its name and a second name under
 * "currency_name_dan". Each one is null when its key is absent. There are only getters, so the row
 * is read-only once Gson fills it.
 */
package com.landedor.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data_Currency_OverView_MainCurrency {
    @SerializedName("currency_code")
    @Expose
    private String currencyCode;
    @SerializedName("currency_name")
    @Expose
    private String currencyName;
    @SerializedName("currency_name_dan")
    @Expose
    private String currency_name_dan;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getCurrency_name_dan() {
        return currency_name_dan;
    }
}
