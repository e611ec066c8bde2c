/*
 * Holds the receipt of a completed payment as Gson reads it. It carries fewer keys than the other
 * receipt types: a branch name under "branch_name" rather than "name", no amounts beyond rate and
 * commission, and no second-language text. All values are Strings and are null when their key is
 * absent.
 */
package com.landedor.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The receipt of a completed payment. rate must be numeric text.
 */
public class Data_Temp_Tran_Receipt {
    @SerializedName("receipt_id")
    @Expose
    private String receiptId;
    /**
     * The key here is "branch_name", not the "name" key the other receipt types use, so the
     * annotation must stay as it is to pick the value up.
     */
    @SerializedName("branch_name")
    @Expose
    private String branch_name;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("profile_photo")
    @Expose
    private String profile_photo;
    /**
     * Text that callers must parse to use as a number; a missing key gives null, not zero.
     */
    @SerializedName("rate")
    @Expose
    private String rate;
    @SerializedName("commission")
    @Expose
    private String commission;
    @SerializedName("purchased_datetime")
    @Expose
    private String purchasedDatetime;
    @SerializedName("pickup_date")
    @Expose
    private String pickupDate;

    public String getReceiptId() {
        return receiptId;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public String getAddress() {
        return address;
    }

    public String getUserName() {
        return userName;
    }

    public String getProfile_photo() {
        return profile_photo;
    }

    public String getRate() {
        return rate;
    }

    public String getCommission() {
        return commission;
    }

    public String getPurchasedDatetime() {
        return purchasedDatetime;
    }

    public String getPickupDate() {
        return pickupDate;
    }
}
