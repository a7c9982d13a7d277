package com.obnovan.lagosyvolcaneschile.model;

import java.util.List;

/**
 * The maps of a listing ("listing-maps/<id>"): {"maps":[...]}. A map of type "mapbox" is a Google
 * map over its bounds; any other type is a tile map named by its prefix, whose base size is
 * width x height.
 */
public class ListingMapsModel {
    private List<Maps> maps;

    public List<Maps> getMaps() {
        return maps;
    }

    public static class Maps {
        private String type;
        private String prefix;
        private int width;
        private int height;
        private double north;
        private double south;
        private double east;
        private double west;
        private List<Title> titles;

        public String getType() {
            return type;
        }

        public String getPrefix() {
            return prefix;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public double getNorth() {
            return north;
        }

        public double getSouth() {
            return south;
        }

        public double getEast() {
            return east;
        }

        public double getWest() {
            return west;
        }

        public List<Title> getTitles() {
            return titles;
        }
    }
}
