package com.landedor.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of get_find_branch_list.
 */
public class DataFindBranch_Flag {
    @SerializedName("flag")
    @Expose
    private Integer flag;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * Starts as an empty list, so an answer without "data" gives an empty list rather than null.
     */
    @SerializedName("data")
    @Expose
    private List<Data_Find_Branch> data_find_branches = new ArrayList<Data_Find_Branch>();

    public Integer getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public List<Data_Find_Branch> getData_find_branches() {
        return data_find_branches;
    }
}
