/*
 * Getter-only holder for the parsed routes response. Each Data carries a list URL instead of the
 * url, type and item_id that HomeModel.Data has.
 */
package com.obnovan.lagosyvolcaneschile.model.Discover;

import com.obnovan.lagosyvolcaneschile.model.ImagesData;
import com.obnovan.lagosyvolcaneschile.model.Title;

import java.util.List;

/**
 * The thematic routes ("menu/1"): {"data":[...]}, each route with the URL of its list of places.
 */
public class ThematicRoutesModel {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String id;
        /**
         * URL of the route's own list of places.
         */
        private String list;
        private String[] tags;
        /**
         * Each entry is a title in one language.
         */
        private List<Title> titles;
        private List<ImagesData> images;

        public String getId() {
            return id;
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
    }
}
