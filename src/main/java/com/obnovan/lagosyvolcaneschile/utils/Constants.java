/*
 * Most cache names have a preference key of the same stem ending in _LAST_SAVED; LISTING_MAP and
 * POI_DETAIL_LIST do not. Preference keys are used through Prefs, and cache names through Utils,
 * which appends ".json".
 */
package com.obnovan.lagosyvolcaneschile.utils;

/**
 * Server addresses, the request secret, preference keys and cache file names.
 */
public class Constants {

    /**
     * Base of every server address here; BASE_URL_DOWNLOAD_TILEMAP appends "tilemap/" to it.
     */
    public static final String SERVER_BASE_URL = "https://localhost:8443/api/v1/";
    // Leading part of the URLs inside the bundled data; removing it leaves the asset path.
    public static final String LOCAL_BASE_URL = "http://localhost:8443/";
    /**
     * The same path that SERVER_BASE_URL ends with. As a marker for Utils.removeUrl it turns a
     * full bundled URL ending in "api/v1/menu/0" into "api/v1/menu/0".
     */
    public static final String LOCAL_BASE_PATH = "api/v1/";
    /**
     * Built only from constants, so it is a compile-time constant too.
     */
    public static final String BASE_URL_DOWNLOAD_TILEMAP = SERVER_BASE_URL + "tilemap/";
    public static final String Secret_key = "lagos-local-secret";

    // Set by LanguagesActivity, read and reset by MainActivity.
    public static boolean isLangaugeChange = false;

    // Preference keys
    public static final String IS_LOAD_FROM_LOCAL = "is_load_from_local";
    /**
     * Prefs reads a missing boolean as false, so on a fresh install this key and the other IS_
     * keys all read false.
     */
    public static final String IS_LOGIN = "is_login";
    public static final String LOGIN_METHOD = "login_method";
    public static final String IS_SELECT_CATEGORY = "is_select_category";
    public static final String SELECT_CATEGORY = "select_category";
    public static final String IS_SELECT_LANGUAGE = "is_select_language";
    public static final String SELECTED_LANGUAGE = "selected_language";
    public static final String SELECTED_FONT = "selected_font";
    /**
     * String keys like this one read "" through Prefs.getString until they are set.
     */
    public static final String TOKEN = "token";
    public static final String TOKEN_LAST_DATE = "token_last_date";
    public static final String HOME_FAVOURITE = "home_favourite";
    public static final String HOME_LIST_LAST_SAVED = "home_list_last_saved";
    public static final String HOME_DETAIL_LIST_LAST_SAVED = "home_detail_list_last_saved";
    public static final String CONTENT_DETAIL_LIST_LAST_SAVED = "content_detail_list_last_saved";
    public static final String DISCOVER_TAGS_LAST_SAVED = "discover_tags_last_saved";
    public static final String DISCOVER_ROUTE_LAST_SAVED = "discover_route_last_saved";
    public static final String DISCOVER_TOURISTIC_LAST_SAVED = "discover_touristic_last_saved";
    public static final String DISCOVER_NEAR_ME_LAST_SAVED = "discover_near_me_last_saved";
    public static final String LIST_MAP_DETAILS_LAST_SAVED = "list_map_details_last_saved";

    // Response cache names, stored as files/<name>.json
    public static final String DISCOVER_TAGS = "discover_tags";
    /**
     * Saved as files/home_list.json through Utils.setSharedPreferences.
     */
    public static final String HOME_LIST = "home_list";
    public static final String HOME_DETAIL_LIST = "home_detail_list";
    public static final String CONTENT_DETAIL_LIST = "content_detail_list";
    public static final String DISCOVER_ROUTE = "discover_route";
    public static final String DISCOVER_TOURISTIC = "discover_touristic";
    public static final String DISCOVER_NEAR_ME = "discover_near_me";
    public static final String LISTING_MAP = "listing_map";
    public static final String POI_DETAIL_LIST = "poi_detail_list";
}
