package com.obnovan.lagosyvolcaneschile.model;

import java.util.ArrayList;

/**
 * The content of a place in one language ("poi/<id>/<lang>"): its title, its text (paragraphs
 * separated by newlines), its images and its coordinates. lastSavedTime is stamped by the app when
 * it caches the content.
 */
public class PoiContents {
    private String title;
    private String text;
    private ArrayList<ImagesData> images;
    private Coordinates coordinates;
    private String lastSavedTime;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public ArrayList<ImagesData> getImages() {
        return images;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public String getLastSavedTime() {
        return lastSavedTime;
    }

    public void setLastSavedTime(String lastSavedTime) {
        this.lastSavedTime = lastSavedTime;
    }

    public static class Coordinates {
        private double latitude;
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
