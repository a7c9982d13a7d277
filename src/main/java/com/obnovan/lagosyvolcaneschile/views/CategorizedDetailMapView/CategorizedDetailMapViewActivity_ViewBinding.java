/*
 * Binds eleven view fields of CategorizedDetailMapViewActivity: the toolbar with its back, title
 * and list/map icons, the map frames, the locate-me, zoom-out and close icons, and the category
 * RecyclerView. Each field is looked up by id in a source view, and unbind sets all eleven back to
 * null.
 */
package com.obnovan.lagosyvolcaneschile.views.CategorizedDetailMapView;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovan.lagosyvolcaneschile.R;

public class CategorizedDetailMapViewActivity_ViewBinding implements Unbinder {
  /**
   * Held so that unbind knows which activity to clear; it is null after unbind.
   */
  private CategorizedDetailMapViewActivity target;

  @UiThread
  public CategorizedDetailMapViewActivity_ViewBinding(CategorizedDetailMapViewActivity target) {
    // Looks up views in the activity's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CategorizedDetailMapViewActivity_ViewBinding(CategorizedDetailMapViewActivity target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has a different type. This lets a
    // layout change show up at bind time rather than later as a null field.
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'mIvBack'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mIvListMap = Utils.findRequiredViewAsType(source, R.id.ivListMap, "field 'mIvListMap'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The two map frames and the list frame are bound as plain FrameLayouts; what they hold is
    // decided by the activity.
    target.mFrameTileMapView = Utils.findRequiredViewAsType(source, R.id.frameTileMapView, "field 'mFrameTileMapView'", FrameLayout.class);
    target.mFrameMapView = Utils.findRequiredViewAsType(source, R.id.frameMapView, "field 'mFrameMapView'", FrameLayout.class);
    target.mIvLocateMe = Utils.findRequiredViewAsType(source, R.id.ivLocateMe, "field 'mIvLocateMe'", ImageView.class);
    target.mFrameListMap = Utils.findRequiredViewAsType(source, R.id.frameListMap, "field 'mFrameListMap'", FrameLayout.class);
    target.mIvZoomOut = Utils.findRequiredViewAsType(source, R.id.ivZoomOut, "field 'mIvZoomOut'", ImageView.class);
    target.mIvClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'mIvClose'", ImageView.class);
    target.mRvCategoryList = Utils.findRequiredViewAsType(source, R.id.rvCategoryList, "field 'mRvCategoryList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategorizedDetailMapViewActivity target = this.target;
    // Unbinding a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views; any code that touches them
    // after unbind sees null.
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mIvListMap = null;
    target.mToolbar = null;
    target.mFrameTileMapView = null;
    target.mFrameMapView = null;
    target.mIvLocateMe = null;
    target.mFrameListMap = null;
    target.mIvZoomOut = null;
    target.mIvClose = null;
    target.mRvCategoryList = null;
  }
}
