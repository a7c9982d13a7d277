/*
 * Fills the five bound view fields of a HomeAdapter ViewHolder (name, image, category icon, like
 * icon and progress bar) from the row layout, and sets them back to null on unbind. Each lookup is
 * required, so a missing id or a wrongly typed view fails when the holder is created.
 */
package com.obnovan.lagosyvolcaneschile.views.HomeAct.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovan.lagosyvolcaneschile.R;

public class HomeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeAdapter.ViewHolder target;

  public HomeAdapter$ViewHolder_ViewBinding(HomeAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'mTvName'", TextView.class);
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'mIvImage'", ImageView.class);
    target.mIvCatImage = Utils.findRequiredViewAsType(source, R.id.ivCatImage, "field 'mIvCatImage'", ImageView.class);
    target.mIvLike = Utils.findRequiredViewAsType(source, R.id.ivLike, "field 'mIvLike'", ImageView.class);
    target.mPbLoad = Utils.findRequiredViewAsType(source, R.id.pbLoad, "field 'mPbLoad'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    HomeAdapter.ViewHolder target = this.target;
    // Unbinding works once; because target is cleared here, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mIvImage = null;
    target.mIvCatImage = null;
    target.mIvLike = null;
    target.mPbLoad = null;
  }
}
