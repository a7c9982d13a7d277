package com.obnovan.lagosyvolcaneschile.model;

/**
 * One page of the favourites pager: two favourites, the second one null on a last odd page.
 */
public class FavouriteList {
    private HomeModel.Data homeModel;
    private HomeModel.Data homeModel1;

    public FavouriteList(HomeModel.Data homeModel, HomeModel.Data homeModel1) {
        this.homeModel = homeModel;
        this.homeModel1 = homeModel1;
    }

    public FavouriteList(HomeModel.Data homeModel) {
        this.homeModel = homeModel;
    }

    public HomeModel.Data getHomeModel() {
        return homeModel;
    }

    public HomeModel.Data getHomeModel1() {
        return homeModel1;
    }
}
