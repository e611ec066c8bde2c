/*
 * Gson model for one help-page response, mapping each JSON key named in @SerializedName onto a
 * private field reached through a plain getter and setter. Alongside the status flag and messages
 * it carries the list of FAQ entries, contact details, terms text and four threshold values. When
 * Gson is built to exclude fields without @Expose, all eleven fields still take part, since each
 * one is annotated.
 */
package com.landedor.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Data_Help_Page {
    /**
     * Boxed Integer, so it stays null when the response omits "flag"; unboxing it into an int
     * would then throw.
     */
    @SerializedName("flag")
    @Expose
    private Integer flag;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("msg_dan")
    @Expose
    private String msgDan;
    /**
     * Filled from the "data" key; the initializer leaves an empty list when that key is absent, so
     * callers can iterate it without a null check in that case.
     */
    @SerializedName("data")
    @Expose
    private List<Data_FAQ_List> data_faq_lists = new ArrayList<Data_FAQ_List>();
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("contact_number")
    @Expose
    private String contactNumber;
    @SerializedName("terms_and_condition")
    @Expose
    private String termsAndCondition;
    /**
     * The threshold values are kept as the raw strings from the JSON; nothing here parses them, so
     * any arithmetic on them must convert first.
     */
    @SerializedName("personal_threshold")
    @Expose
    private String personalThreshold;
    @SerializedName("used_thresholds")
    @Expose
    private String usedThresholds;
    @SerializedName("remaning_threshold")
    @Expose
    private String remaningThreshold;
    @SerializedName("percentage_used_threshold")
    @Expose
    private String percentageUsedThreshold;


    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgDan() {
        return msgDan;
    }

    public void setMsgDan(String msgDan) {
        this.msgDan = msgDan;
    }

    public List<Data_FAQ_List> getData_faq_lists() {
        return data_faq_lists;
    }

    /**
     * Replaces the list reference outright, so the caller's list, or null, becomes the value that
     * getData_faq_lists returns.
     */
    public void setData_faq_lists(List<Data_FAQ_List> data_faq_lists) {
        this.data_faq_lists = data_faq_lists;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getTermsAndCondition() {
        return termsAndCondition;
    }

    public void setTermsAndCondition(String termsAndCondition) {
        this.termsAndCondition = termsAndCondition;
    }

    public String getPersonalThreshold() {
        return personalThreshold;
    }

    public void setPersonalThreshold(String personalThreshold) {
        this.personalThreshold = personalThreshold;
    }

    public String getUsedThresholds() {
        return usedThresholds;
    }

    public void setUsedThresholds(String usedThresholds) {
        this.usedThresholds = usedThresholds;
    }

    public String getRemaningThreshold() {
        return remaningThreshold;
    }

    public void setRemaningThreshold(String remaningThreshold) {
        this.remaningThreshold = remaningThreshold;
    }

    public String getPercentageUsedThreshold() {
        return percentageUsedThreshold;
    }

    public void setPercentageUsedThreshold(String percentageUsedThreshold) {
        this.percentageUsedThreshold = percentageUsedThreshold;
    }
}
