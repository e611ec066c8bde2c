/*
 * Holds one receipt in full as Gson reads it from the single-receipt answer. It shares many keys
 * with a list receipt (DataMenu_Receipts) but has no branch_id, user_id, converted_amount or
 * numeric paid_amount_an. Every value is a String, so any number or text the server sends is
 * accepted as it is. Parsing happens only when a caller needs a figure, and each getter returns
 * null when its key was absent.
 */
package com.landedor.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One receipt in full. rate, source_amount, commission and paid_amount must be numeric text
 * (they are parsed as floats).
 */
public class Data_Receipt_Notification {
    @SerializedName("receipt_id")
    @Expose
    private String receiptId;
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
    /**
     * Kept as text. This class checks no status values, so callers must compare the exact strings
     * the server sends.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("profile_photo")
    @Expose
    private String profilePhoto;
    @SerializedName("purchased_datetime")
    @Expose
    private String purchasedDatetime;
    @SerializedName("pickup_date")
    @Expose
    private String pickupDate;
    /**
     * The numeric fields (rate, source amount, commission, paid amount) come in unchanged. No
     * total is checked or recomputed here, so what is shown matches the server even when the
     * figures disagree.
     */
    @SerializedName("rate")
    @Expose
    private String rate;
    @SerializedName("source_amount")
    @Expose
    private String sourceAmount;
    @SerializedName("commission")
    @Expose
    private String commission;
    @SerializedName("paid_amount")
    @Expose
    private String paidAmount;
    /**
     * Only the source currency's sign and the target currency are carried. There is no
     * from_currency code, unlike a list receipt.
     */
    @SerializedName("from_currency_sign")
    @Expose
    private String fromCurrencySign;
    @SerializedName("to_currency")
    @Expose
    private String toCurrency;
    @SerializedName("transaction_charge")
    @Expose
    private String transaction_charge;

    public String getReceiptId() {
        return receiptId;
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

    public String getStatus() {
        return status;
    }

    public String getUserName() {
        return userName;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public String getPurchasedDatetime() {
        return purchasedDatetime;
    }

    public String getPickupDate() {
        return pickupDate;
    }

    public String getRate() {
        return rate;
    }

    public String getSourceAmount() {
        return sourceAmount;
    }

    public String getCommission() {
        return commission;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public String getFromCurrencySign() {
        return fromCurrencySign;
    }

    public String getToCurrency() {
        return toCurrency;
    }

    public String getTransaction_charge() {
        return transaction_charge;
    }
}
