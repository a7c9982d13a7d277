package com.obnovan.lagosyvolcaneschile.model;

/**
 * One tag of "tags" (a JSON array of these): its id and the URL of its icon.
 */
public class Tags {
    private int id;
    private String icon;

    public int getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }
}
