/*
 * Holds the two lists inside the currency overview answer, which Gson fills from the
 * "main_currency" and "accepted_currency" arrays.
 */
package com.landedor.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The "data" object of the currency overview: the country's own currency and the ones accepted
 * there.
 */
public class Data_Currency_OverView {
    /**
     * Both lists start empty, so a key missing from the answer leaves an empty list that callers
     * can loop over without a null check.
     */
    @SerializedName("main_currency")
    @Expose
    private List<Data_Currency_OverView_MainCurrency> mainCurrency = new ArrayList<Data_Currency_OverView_MainCurrency>();
    @SerializedName("accepted_currency")
    @Expose
    private List<Data_Currency_OverView_AcceptedCurrency> acceptedCurrency = new ArrayList<Data_Currency_OverView_AcceptedCurrency>();

    public List<Data_Currency_OverView_MainCurrency> getMainCurrency() {
        return mainCurrency;
    }

    public List<Data_Currency_OverView_AcceptedCurrency> getAcceptedCurrency() {
        return acceptedCurrency;
    }
}
