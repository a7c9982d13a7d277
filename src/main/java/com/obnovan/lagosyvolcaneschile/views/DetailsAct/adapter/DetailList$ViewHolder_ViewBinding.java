/*
 * Fills the four row views of a DetailList.ViewHolder from its item view, and clears them again on
 * unbind. The constructor looks up each view by id and expected type, and it throws when a view is
 * absent. The binding keeps the holder only between construction and the first unbind.
 */
package com.obnovan.lagosyvolcaneschile.views.DetailsAct.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovan.lagosyvolcaneschile.R;
import com.makeramen.roundedimageview.RoundedImageView;

/*Generated Class with Butterknif plugin for binding data on views*/
public class DetailList$ViewHolder_ViewBinding implements Unbinder {
  private DetailList.ViewHolder target;

  public DetailList$ViewHolder_ViewBinding(DetailList.ViewHolder target, View source) {
    this.target = target;

    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'mTvName'", TextView.class);
    target.mTag = Utils.findRequiredViewAsType(source, R.id.tag, "field 'mTag'", LinearLayout.class);
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'mIvImage'", RoundedImageView.class);
    target.mPbLoad = Utils.findRequiredViewAsType(source, R.id.pbLoad, "field 'mPbLoad'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    DetailList.ViewHolder target = this.target;
    // Unbinding works only once: target is nulled next, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mTag = null;
    target.mIvImage = null;
    target.mPbLoad = null;
  }
}
