/*
 * Maps one receipt object of a receipt list onto fields that Gson fills by the keys in
 * @SerializedName. Almost every value is kept as text, exactly as the server sends it. Only
 * paid_amount_an is typed as Double, so that key must hold a number or numeric text, or Gson fails
 * to parse the whole answer. There are only getters, so a receipt is read-only once parsed.
 */
package com.landedor.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One of the user's receipts. rate and paid_amount must be numeric text (they are parsed as
 * floats when a receipt is opened).
 */
public class DataMenu_Receipts {
    @SerializedName("receipt_id")
    @Expose
    private String receiptId;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("branch_id")
    @Expose
    private String branchId;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Each _dan field sits beside the field with the same stem and has its own key, so either can
     * be null while the other is set.
     */
    @SerializedName("name_dan")
    @Expose
    private String nameDan;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("address_dan")
    @Expose
    private String addressDan;
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("profile_photo")
    @Expose
    private String profilePhoto;
    @SerializedName("from_currency")
    @Expose
    private String fromCurrency;
    @SerializedName("from_currency_sign")
    @Expose
    private String fromCurrencySign;
    @SerializedName("to_currency")
    @Expose
    private String toCurrency;
    /**
     * Amounts are Strings, so Gson copies a JSON number or text without converting it. Any
     * arithmetic must parse the value first and cope with null when the key is absent.
     */
    @SerializedName("source_amount")
    @Expose
    private String sourceAmount;
    @SerializedName("converted_amount")
    @Expose
    private String convertedAmount;
    /**
     * Taken as given: nothing here relates rate to source_amount and converted_amount, so a
     * receipt shows whatever the server computed.
     */
    @SerializedName("rate")
    @Expose
    private String rate;
    @SerializedName("commission")
    @Expose
    private String commission;
    /**
     * The text form of the paid amount. paid_amount_an below comes from a separate key, so nothing
     * here keeps the two equal.
     */
    @SerializedName("paid_amount")
    @Expose
    private String paidAmount;
    /**
     * The paid amount as a number, for the price sort.
     */
    @SerializedName("paid_amount_an")
    @Expose
    private Double paid_amount_an;
    /**
     * A separate key from commission; both are kept as text and are not combined here.
     */
    @SerializedName("transaction_charge")
    @Expose
    private String transaction_charge;
    /**
     * The raw purchase time. purchased_datetime_display below is its own key and is not derived
     * from this value here.
     */
    @SerializedName("purchased_datetime")
    @Expose
    private String purchasedDatetime;
    /**
     * dd.MM.yyyy, the format the date sort parses.
     */
    @SerializedName("purchased_datetime_display")
    @Expose
    private String purchasedDatetimeDisplay;
    @SerializedName("pickup_date")
    @Expose
    private String pickupDate;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Kept as text, so any check on it must compare strings rather than numbers or booleans.
     */
    @SerializedName("is_review")
    @Expose
    private String isReview;

    public String getReceiptId() {
        return receiptId;
    }

    public String getUserId() {
        return userId;
    }

    public String getBranchId() {
        return branchId;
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

    public String getUserName() {
        return userName;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public String getFromCurrency() {
        return fromCurrency;
    }

    public String getFromCurrencySign() {
        return fromCurrencySign;
    }

    public String getToCurrency() {
        return toCurrency;
    }

    public String getSourceAmount() {
        return sourceAmount;
    }

    public String getConvertedAmount() {
        return convertedAmount;
    }

    public String getRate() {
        return rate;
    }

    public String getCommission() {
        return commission;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    /**
     * Returns a boxed Double that is null when the key was absent. Unboxing it to a double, as a
     * numeric comparator would, then throws NullPointerException.
     */
    public Double getPaid_amount_an() {
        return paid_amount_an;
    }

    public String getTransaction_charge() {
        return transaction_charge;
    }

    public String getPurchasedDatetime() {
        return purchasedDatetime;
    }

    public String getPurchasedDatetimeDisplay() {
        return purchasedDatetimeDisplay;
    }

    public String getPickupDate() {
        return pickupDate;
    }

    public String getStatus() {
        return status;
    }

    public String getIsReview() {
        return isReview;
    }
}
