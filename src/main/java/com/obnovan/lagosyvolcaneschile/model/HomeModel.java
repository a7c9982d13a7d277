package com.obnovan.lagosyvolcaneschile.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The home menu of destinations ("menu/0"): {"data":[...]}. Data is also what every favourite is
 * stored and read back as, so it also reads the names a place near by (NearByModel) and a tourist
 * sight (TouristicModel) are written under.
 */
public class HomeModel {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        @SerializedName(value = "id", alternate = "content_id")
        private String id;
        private String item_id;
        private String type;
        @SerializedName(value = "url", alternate = "content")
        private String url;
        private String list;
        private String[] tags;
        @SerializedName(value = "titles", alternate = "title")
        private List<Title> titles;
        private List<ImagesData> images;
        // position among the favourites, set by the app, not sent by the server
        private int columnIndex;

        public String getId() {
            return id;
        }

        public String getItem_id() {
            return item_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public String getList() {
            return list;
        }

        public String[] getTags() {
            return tags;
        }

        public List<Title> getTitles() {
            return titles;
        }

        public List<ImagesData> getImages() {
            return images;
        }

        public int getColumnIndex() {
            return columnIndex;
        }

        public void setColumnIndex(int columnIndex) {
            this.columnIndex = columnIndex;
        }
    }
}
