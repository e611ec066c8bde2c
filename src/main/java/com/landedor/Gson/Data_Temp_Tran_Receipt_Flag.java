/*
 * Wraps the answer for a completed payment's receipt: flag and msg carry the result, and the
 * "data" object becomes a Data_Temp_Tran_Receipt. That object is null when the answer has no
 * "data".
 */
package com.landedor.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of get_transaction_receipt.
 */
public class Data_Temp_Tran_Receipt_Flag {
    @SerializedName("flag")
    @Expose
    private Integer flag;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("data")
    @Expose
    private Data_Temp_Tran_Receipt data_temp_tran_receipt;

    public Integer getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public Data_Temp_Tran_Receipt getData_temp_tran_receipt() {
        return data_temp_tran_receipt;
    }
}
