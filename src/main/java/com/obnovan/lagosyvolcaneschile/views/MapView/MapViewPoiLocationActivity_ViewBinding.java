/*
 * Fills the back icon, locate-me icon, title text and toolbar fields of MapViewPoiLocationActivity
 * by id, and unbind sets them to null. Each lookup throws if the id is absent or the view has a
 * different type. unbind works once; a second call throws IllegalStateException.
 */
package com.obnovan.lagosyvolcaneschile.views.MapView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovan.lagosyvolcaneschile.R;

public class MapViewPoiLocationActivity_ViewBinding implements Unbinder {
  private MapViewPoiLocationActivity target;

  public MapViewPoiLocationActivity_ViewBinding(MapViewPoiLocationActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  public MapViewPoiLocationActivity_ViewBinding(MapViewPoiLocationActivity target, View source) {
    this.target = target;

    // The field names in the messages are the ones reported when a lookup fails.
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'mIvBack'", ImageView.class);
    target.mIvLocateMe = Utils.findRequiredViewAsType(source, R.id.ivLocateMe, "field 'mIvLocateMe'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    MapViewPoiLocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so a second unbind hits the check above and throws.
    this.target = null;

    target.mIvBack = null;
    target.mIvLocateMe = null;
    target.mTvTitle = null;
    target.mToolbar = null;
  }
}
