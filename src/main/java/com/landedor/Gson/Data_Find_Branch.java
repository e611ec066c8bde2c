/*
 * Holds one branch of the branch search: its names, address, opening hours, contacts, photos,
 * rating and reviews, filled by Gson from the keys in @SerializedName. Most values are text.
 * distance is a Double, so that key must hold a number or numeric text, or parsing fails. The
 * nested reviews become Data_Find_BranchReviewList objects in a list that starts empty.
 */
package com.landedor.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One branch with its details and its reviews.
 */
public class Data_Find_Branch {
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
     * Opening and closing times are kept as plain text. Nothing here parses or compares them, so
     * any open-now check must parse both and handle null.
     */
    @SerializedName("open_time")
    @Expose
    private String openTime;
    @SerializedName("close_time")
    @Expose
    private String closeTime;
    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("profile_photo")
    @Expose
    private String profilePhoto;
    @SerializedName("cover_photo")
    @Expose
    private String coverPhoto;
    /**
     * Numeric text: it is parsed as a float for the rating bars.
     */
    @SerializedName("total_review_rate")
    @Expose
    private String totalReviewRate;
    /**
     * A count kept as text. It is set separately from branch_reviewlist, so it need not equal that
     * list's size.
     */
    @SerializedName("user_review_count")
    @Expose
    private String userReviewCount;
    /**
     * A number, so the distance sort is numeric.
     */
    @SerializedName("distance")
    @Expose
    private Double distance;
    /**
     * Starts empty, so a branch with no "branch_reviewlist" key still gives an empty list rather
     * than null.
     */
    @SerializedName("branch_reviewlist")
    @Expose
    private List<Data_Find_BranchReviewList> branchReviewlist = new ArrayList<Data_Find_BranchReviewList>();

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

    public String getOpenTime() {
        return openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public String getTotalReviewRate() {
        return totalReviewRate;
    }

    public String getUserReviewCount() {
        return userReviewCount;
    }

    /**
     * A boxed Double that is null when the key is missing. A numeric sort that unboxes it then
     * throws NullPointerException.
     */
    public Double getDistance() {
        return distance;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it change this branch's
     * reviews.
     */
    public List<Data_Find_BranchReviewList> getBranchReviewlist() {
        return branchReviewlist;
    }
}
