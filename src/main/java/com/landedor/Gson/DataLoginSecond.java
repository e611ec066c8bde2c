package com.landedor.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user. It is kept as JSON under Constants.user_gson, so these names are also the
 * names of the stored copy; the setters let Fragment_Setting update that copy after a change.
 */
public class DataLoginSecond {
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("access_token")
    @Expose
    private String accessToken;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phonenumber")
    @Expose
    private String phonenumber;
    /**
     * "1" when notifications are on, "0" when off.
     */
    @SerializedName("push_enable")
    @Expose
    private String pushEnable;
    /**
     * "1" when sound is on, "0" when off.
     */
    @SerializedName("is_sound")
    @Expose
    private String isSound;
    /**
     * The birth date as shown to the user, not as sent to the server.
     */
    @SerializedName("dob_display")
    @Expose
    private String dobDisplay;

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getPushEnable() {
        return pushEnable;
    }

    public void setPushEnable(String pushEnable) {
        this.pushEnable = pushEnable;
    }

    public String getIsSound() {
        return isSound;
    }

    public void setIsSound(String isSound) {
        this.isSound = isSound;
    }

    public String getDobDisplay() {
        return dobDisplay;
    }

    public void setDobDisplay(String dobDisplay) {
        this.dobDisplay = dobDisplay;
    }
}
