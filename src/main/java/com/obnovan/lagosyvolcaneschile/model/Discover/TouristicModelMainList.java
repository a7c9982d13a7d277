package com.obnovan.lagosyvolcaneschile.model.Discover;

import com.obnovan.lagosyvolcaneschile.model.TouristicModel;

/**
 * One page of the tourist sights pager: two sights, the second one null on a last odd page.
 */
public class TouristicModelMainList {
    private TouristicModel touristicModel;
    private TouristicModel touristicModel1;

    public TouristicModelMainList(TouristicModel touristicModel, TouristicModel touristicModel1) {
        this.touristicModel = touristicModel;
        this.touristicModel1 = touristicModel1;
    }

    public TouristicModelMainList(TouristicModel touristicModel) {
        this.touristicModel = touristicModel;
    }

    public TouristicModel getTouristicModel() {
        return touristicModel;
    }

    public TouristicModel getTouristicModel1() {
        return touristicModel1;
    }
}
