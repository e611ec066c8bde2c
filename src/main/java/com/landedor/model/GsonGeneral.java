package com.landedor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of user_app_language_change, of which only the flag is read.
 */
public class GsonGeneral {
    @SerializedName("flag")
    @Expose
    private Integer flag;

    public Integer getFlag() {
        return flag;
    }
}
