package com.obnovan.lagosyvolcaneschile.model;

import java.util.List;

/**
 * One tourist sight of "user/listing" (a JSON array of these). Type "list" points at a sub-list,
 * any other type at a place's content. Its titles come under "title".
 */
public class TouristicModel {
    private String id;
    private String type;
    private String url;
    private String[] tags;
    private List<Title> title;
    private List<ImagesData> images;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String[] getTags() {
        return tags;
    }

    public List<Title> getTitle() {
        return title;
    }

    public List<ImagesData> getImages() {
        return images;
    }
}
