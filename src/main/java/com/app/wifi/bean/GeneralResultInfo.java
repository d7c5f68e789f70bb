package com.app.wifi.bean;

/**
 * One row of the result page's list; type 2 is an ad row.
 */
public class GeneralResultInfo {
    private int type;
    private String title;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
