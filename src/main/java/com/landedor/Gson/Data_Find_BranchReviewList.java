/*
 * Holds one review inside a branch's review list: the reviewer's name, the rating and the text,
 * each read by Gson from its key. The rating is a String, so Gson accepts either a number or text
 * from the server.
 */
package com.landedor.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data_Find_BranchReviewList {
    @SerializedName("user_name")
    @Expose
    private String userName;
    /**
     * Numeric text: it is parsed as a float.
     */
    @SerializedName("review_rate")
    @Expose
    private String reviewRate;
    @SerializedName("review_details")
    @Expose
    private String reviewDetails;

    public String getUserName() {
        return userName;
    }

    public String getReviewRate() {
        return reviewRate;
    }

    public String getReviewDetails() {
        return reviewDetails;
    }
}
