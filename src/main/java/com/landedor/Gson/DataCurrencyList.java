/*
 * Holds one row of the currency list as Gson fills it: each field takes the value of the key named
 * in its @SerializedName, and a key missing from the answer leaves that field null. There are only
 * getters, so a row cannot be changed after parsing.
 */
package com.landedor.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One currency the user can buy, with the country it belongs to.
 */
public class DataCurrencyList {
    @SerializedName("country_id")
    @Expose
    private String countryId;
    @SerializedName("currency_code")
    @Expose
    private String currencyCode;
    @SerializedName("currency_sign")
    @Expose
    private String currencySign;
    @SerializedName("country_name")
    @Expose
    private String countryName;
    /**
     * Adapter_Currency_OverView shows this value instead of getCountryName() whenever
     * MyUtils.CheckLanguage() returns false.
     */
    @SerializedName("country_name_dan")
    @Expose
    private String country_name_dan;

    public String getCountryId() {
        return countryId;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencySign() {
        return currencySign;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountry_name_dan() {
        return country_name_dan;
    }
}
