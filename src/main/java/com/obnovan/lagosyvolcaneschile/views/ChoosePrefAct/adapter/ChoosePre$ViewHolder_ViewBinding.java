/*
 * Binds the four views of one ChoosePre row to its ViewHolder fields and clears them again. The
 * constructor must be given the row's root view, and unbind may be called only once.
 */
package com.obnovan.lagosyvolcaneschile.views.ChoosePrefAct.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovan.lagosyvolcaneschile.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ChoosePre$ViewHolder_ViewBinding implements Unbinder {
  private ChoosePre.ViewHolder target;

  public ChoosePre$ViewHolder_ViewBinding(ChoosePre.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent from the row layout
    // or the view has another type, so the layout and the field types must match.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'mTvName'", TextView.class);
    target.mIvChecked = Utils.findRequiredViewAsType(source, R.id.ivChecked, "field 'mIvChecked'", ImageView.class);
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'mIvImage'", RoundedImageView.class);
    target.mPbLoad = Utils.findRequiredViewAsType(source, R.id.pbLoad, "field 'mPbLoad'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ChoosePre.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mIvChecked = null;
    target.mIvImage = null;
    target.mPbLoad = null;
  }
}
