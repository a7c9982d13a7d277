package com.obnovan.lagosyvolcaneschile.model;

import java.util.List;

/**
 * The places of a destination or of a sub-list: {"data":[...]}. A row of type "list" points at
 * another list, any other row at a place's content.
 */
public class DetailListModel {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String id;
        private String item_id;
        private String type;
        private String url;
        private String[] tags;
        private List<Title> titles;
        private List<ImagesData> images;

        public String getId() {
            return id;
        }

        public String getItem_id() {
            return item_id;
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

        public List<Title> getTitles() {
            return titles;
        }

        public List<ImagesData> getImages() {
            return images;
        }
    }
}
