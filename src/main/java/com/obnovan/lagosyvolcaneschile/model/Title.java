package com.obnovan.lagosyvolcaneschile.model;

/**
 * One entry of a "titles" list in the server data: a title in one language ("en" or "es").
 */
public class Title {
    private String language;
    private String title;

    public String getLanguage() {
        return language;
    }

    public String getTitle() {
        return title;
    }
}
