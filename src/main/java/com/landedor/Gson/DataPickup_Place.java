/*
 * Holds one pickup-place offer as Gson reads it from the branch-list answer. It carries the
 * branch's identity and the server's figures for this order: start amount, rate, commission,
 * transaction charge and final amount, all kept as text. filter_date is the only Double, so its
 * key must hold a number or numeric text, or the whole answer fails to parse. There are only
 * getters, so each offer is fixed once parsed.
 */
package com.landedor.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One pickup place with the final amount for the order asked about. Text values are strings, as
 * the screens pass them on in a Bundle; rate must be numeric text (it is parsed as a float).
 */
public class DataPickup_Place {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("name_dan")
    @Expose
    private String nameDan;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("address_dan")
    @Expose
    private String addressDan;
    @SerializedName("profile_photo")
    @Expose
    private String profilePhoto;
    @SerializedName("pickup_date")
    @Expose
    private String pickupDate;
    /**
     * The amount the order starts from, as text. final_amount is a separate key and is not
     * computed from this value here.
     */
    @SerializedName("from_amount")
    @Expose
    private String fromAmount;
    @SerializedName("rate")
    @Expose
    private String rate;
    /**
     * A text flag; this class neither checks nor converts its values.
     */
    @SerializedName("is_in_dkk")
    @Expose
    private String isInDkk;
    /**
     * The key is "commision", exactly as in the annotation. The Java field may be renamed, but the
     * annotation must keep matching the server's key or the value stays null.
     */
    @SerializedName("commision")
    @Expose
    private String commision;
    @SerializedName("currency_code")
    @Expose
    private String currencyCode;
    @SerializedName("currency_sign")
    @Expose
    private String currencySign;
    /**
     * Taken from the server as it is: no sum of from_amount, rate, commision and
     * transaction_charge is made here.
     */
    @SerializedName("final_amount")
    @Expose
    private String finalAmount;
    @SerializedName("transaction_charge")
    @Expose
    private String transaction_charge;
    /**
     * Kept as text even though it is a rating, so callers must parse it and handle null.
     */
    @SerializedName("total_review_rate")
    @Expose
    private String totalReviewRate;
    /**
     * What the distance button sorts by; a number, so that sort is numeric.
     */
    @SerializedName("filter_date")
    @Expose
    private Double filterDate;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameDan() {
        return nameDan;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressDan() {
        return addressDan;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public String getPickupDate() {
        return pickupDate;
    }

    public String getFromAmount() {
        return fromAmount;
    }

    public String getRate() {
        return rate;
    }

    public String getIsInDkk() {
        return isInDkk;
    }

    public String getCommision() {
        return commision;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencySign() {
        return currencySign;
    }

    public String getFinalAmount() {
        return finalAmount;
    }

    public String getTransaction_charge() {
        return transaction_charge;
    }

    public String getTotalReviewRate() {
        return totalReviewRate;
    }

    /**
     * A boxed Double that is null when the key is missing, so comparing or unboxing it without a
     * check throws NullPointerException.
     */
    public Double getFilterDate() {
        return filterDate;
    }
}
