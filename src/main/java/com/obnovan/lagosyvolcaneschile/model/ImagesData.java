package com.obnovan.lagosyvolcaneschile.model;

import java.io.Serializable;

/**
 * One entry of an "images" list in the server data. Serializable because the images of a place
 * travel to the full-screen gallery inside an Intent.
 */
public class ImagesData implements Serializable {
    private String image;
    private String thumbnail;

    public String getImage() {
        return image;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
