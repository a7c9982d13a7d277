/*
 * Mutable holder with a setter for every field, so it can be filled key by key; images and phones
 * have only setters. Several field names are ones HomeModel.Data also reads when a favourite is
 * read back, so renaming them changes what favourites hold.
 */
package com.obnovan.lagosyvolcaneschile.model.Discover;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A place near the user or inside a map, filled by hand from the key/value answer of "places"
 * and "places/bounding". It travels as JSON to the place's details and into the favourites.
 */
public class NearByModel {
    /**
     * Read back by HomeModel.Data as its id, through the alternate name content_id.
     */
    private String content_id;
    /**
     * Read back by HomeModel.Data as its url, through the alternate name content.
     */
    private String content;
    private String image;
    private String thumbnail;
    /**
     * Primitive, so a coordinate that was never set reads 0.0, not null.
     */
    private double latitude;
    private double longitude;
    private ArrayList<images> images;
    private ArrayList<titles> titles;
    private HashMap<String, String> phones;

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setImages(ArrayList<images> images) {
        this.images = images;
    }

    public ArrayList<titles> getTitles() {
        return titles;
    }

    public void setTitles(ArrayList<titles> titles) {
        this.titles = titles;
    }

    public void setPhones(HashMap<String, String> phones) {
        this.phones = phones;
    }

    /**
     * Same image and thumbnail keys as ImagesData, so once written as JSON these can be read back
     * as ImagesData.
     */
    public static class images {
        private String image;
        private String thumbnail;

        public void setImage(String image) {
            this.image = image;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }
    }

    /**
     * Same language and title keys as Title.
     */
    public static class titles {
        private String language;
        private String title;

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
