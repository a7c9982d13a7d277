package com.obnovan.lagosyvolcaneschile.model;

import com.obnovan.lagosyvolcaneschile.model.Discover.NearByModel;

/**
 * One page of the places-near-you pager: two places, the second one null on a last odd page.
 */
public class NearByMainList {
    private NearByModel nearByModel;
    private NearByModel nearByModel1;

    public NearByMainList(NearByModel nearByModel, NearByModel nearByModel1) {
        this.nearByModel = nearByModel;
        this.nearByModel1 = nearByModel1;
    }

    public NearByMainList(NearByModel nearByModel) {
        this.nearByModel = nearByModel;
    }

    public NearByModel getNearByModel() {
        return nearByModel;
    }

    public NearByModel getNearByModel1() {
        return nearByModel1;
    }
}
