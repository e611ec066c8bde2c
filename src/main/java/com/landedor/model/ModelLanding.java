/*
 * Holds the title and message text of one intro page through plain getters and setters, with no
 * checks or defaults.
 */
package com.landedor.model;

/**
 * One intro page.
 */
public class ModelLanding {
    private String title;
    private String msg;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
