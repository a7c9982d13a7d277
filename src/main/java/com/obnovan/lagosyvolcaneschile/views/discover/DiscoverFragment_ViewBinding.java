/*
 * Binds the views of a DiscoverFragment layout to the fragment's fields and clears them again. The
 * constructor looks up each view by its R.id in the given root view, casts it to the field's type
 * and assigns it straight into the fragment, which is why those fields cannot be private. unbind
 * releases the same fields once the view is gone, so the fragment keeps no references to a
 * destroyed view tree. Calling unbind twice fails, because the first call clears the target.
 */
package com.obnovan.lagosyvolcaneschile.views.discover;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovan.lagosyvolcaneschile.R;

public class DiscoverFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a repeated call.
   */
  private DiscoverFragment target;

  /**
   * The source must be the inflated root that contains every listed id, because each lookup is
   * required.
   */
  public DiscoverFragment_ViewBinding(DiscoverFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field text names the field in that error.
    target.mRlBack = Utils.findRequiredViewAsType(source, R.id.rlBack, "field 'mRlBack'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.linEmptyNearBy = Utils.findRequiredViewAsType(source, R.id.linEmptyNearBy, "field 'linEmptyNearBy'", LinearLayout.class);
    target.mLlTouristicSights = Utils.findRequiredViewAsType(source, R.id.llTouristicSights, "field 'mLlTouristicSights'", LinearLayout.class);
    target.mLlNearYou = Utils.findRequiredViewAsType(source, R.id.llNearYou, "field 'mLlNearYou'", LinearLayout.class);
    target.linEmptyFavourites = Utils.findRequiredViewAsType(source, R.id.linEmptyFavourites, "field 'linEmptyFavourites'", LinearLayout.class);
    target.mRlHeader = Utils.findRequiredViewAsType(source, R.id.rlHeader, "field 'mRlHeader'", RelativeLayout.class);
    target.mViewPagerThematicRoutes = Utils.findRequiredViewAsType(source, R.id.viewPagerThematicRoutes, "field 'mViewPagerThematicRoutes'", ViewPager.class);
    target.mViewPagerTouristSights = Utils.findRequiredViewAsType(source, R.id.viewPagerTouristSights, "field 'mViewPagerTouristSights'", ViewPager.class);
    target.mViewPagerNearBy = Utils.findRequiredViewAsType(source, R.id.viewPagerNearBy, "field 'mViewPagerNearBy'", ViewPager.class);
    target.mViewPagerYourFavourites = Utils.findRequiredViewAsType(source, R.id.viewPagerYourFavourites, "field 'mViewPagerYourFavourites'", ViewPager.class);
    target.mTvThematicRoutes = Utils.findRequiredViewAsType(source, R.id.tvThematicRoutes, "field 'mTvThematicRoutes'", TextView.class);
    target.mTvDesThematic = Utils.findRequiredViewAsType(source, R.id.tvDesThematic, "field 'mTvDesThematic'", TextView.class);
    target.mTvTouristicSights = Utils.findRequiredViewAsType(source, R.id.tvTouristicSights, "field 'mTvTouristicSights'", TextView.class);
    target.mTvDesTouristic = Utils.findRequiredViewAsType(source, R.id.tvDesTouristic, "field 'mTvDesTouristic'", TextView.class);
    target.mTvNearYou = Utils.findRequiredViewAsType(source, R.id.tvNearYou, "field 'mTvNearYou'", TextView.class);
    target.mTvLocation = Utils.findRequiredViewAsType(source, R.id.tvLocation, "field 'mTvLocation'", TextView.class);
    target.mTvSettings = Utils.findRequiredViewAsType(source, R.id.tvSettings, "field 'mTvSettings'", TextView.class);
    target.mTvYourFavourite = Utils.findRequiredViewAsType(source, R.id.tvYourFavourite, "field 'mTvYourFavourite'", TextView.class);
    target.mTvDesFav = Utils.findRequiredViewAsType(source, R.id.tvDesFav, "field 'mTvDesFav'", TextView.class);
  }

  @Override
  public void unbind() {
    DiscoverFragment target = this.target;
    // A second unbind hits this check, because the first call set target to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared so this binder no longer holds the
    // fragment either.
    this.target = null;

    // Every field assigned in the constructor is set back to null here; a field added there must
    // also be cleared here.
    target.mRlBack = null;
    target.mTvTitle = null;
    target.linEmptyNearBy = null;
    target.mLlTouristicSights = null;
    target.mLlNearYou = null;
    target.linEmptyFavourites = null;
    target.mRlHeader = null;
    target.mViewPagerThematicRoutes = null;
    target.mViewPagerTouristSights = null;
    target.mViewPagerNearBy = null;
    target.mViewPagerYourFavourites = null;
    target.mTvThematicRoutes = null;
    target.mTvDesThematic = null;
    target.mTvTouristicSights = null;
    target.mTvDesTouristic = null;
    target.mTvNearYou = null;
    target.mTvLocation = null;
    target.mTvSettings = null;
    target.mTvYourFavourite = null;
    target.mTvDesFav = null;
  }
}
