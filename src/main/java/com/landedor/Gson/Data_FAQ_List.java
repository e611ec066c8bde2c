/*
 * Holds one FAQ entry as Gson reads it, the heading from "title" and the body from
 * "question_details". A missing key makes that getter return null.
 */
package com.landedor.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One FAQ entry: the question and its answer.
 */
public class Data_FAQ_List {
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("question_details")
    @Expose
    private String questionDetails;

    public String getTitle() {
        return title;
    }

    public String getQuestionDetails() {
        return questionDetails;
    }
}
