package com.obnovan.lagosyvolcaneschile.model;

import java.util.List;

/**
 * The home menu of destinations ("menu/0"): {"data":[...]}. Data is also what every favourite is
 * stored and read back as.
 */
public class HomeModel {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String id;
        private String item_id;
        private String type;
        private String url;
        private String list;
        private String[] tags;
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
