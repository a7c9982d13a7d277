package com.obnovan.lagosyvolcaneschile.model;

import java.util.List;

/**
 * One like (travel taste) of "likes" (a JSON array of these). Only the likes marked as user
 * preferences are offered to the user.
 */
public class ChoosePreModel {
    private String id;
    private List<Title> titles;
    private List<ImagesData> images;
    private boolean is_user_preference;

    public String getId() {
        return id;
    }

    public List<Title> getTitles() {
        return titles;
    }

    public List<ImagesData> getImages() {
        return images;
    }

    public boolean isUserPreference() {
        return is_user_preference;
    }
}
