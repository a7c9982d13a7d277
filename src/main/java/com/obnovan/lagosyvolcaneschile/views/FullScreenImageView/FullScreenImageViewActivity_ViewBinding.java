/*
 * Fills the ViewPager, title text and back row fields of FullScreenImageViewActivity by id, and
 * unbind sets them to null. A lookup throws if its id is absent or the view is of another type.
 * Calling unbind a second time throws IllegalStateException.
 */
package com.obnovan.lagosyvolcaneschile.views.FullScreenImageView;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovan.lagosyvolcaneschile.R;

public class FullScreenImageViewActivity_ViewBinding implements Unbinder {
  private FullScreenImageViewActivity target;

  public FullScreenImageViewActivity_ViewBinding(FullScreenImageViewActivity target) {
    // Looks views up under the decor view, so setContentView must have run before this
    // constructor.
    this(target, target.getWindow().getDecorView());
  }

  public FullScreenImageViewActivity_ViewBinding(FullScreenImageViewActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mRlBack = Utils.findRequiredViewAsType(source, R.id.rlBack, "field 'mRlBack'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FullScreenImageViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw instead of nulling fields twice.
    this.target = null;

    target.mViewPager = null;
    target.mTvTitle = null;
    target.mRlBack = null;
  }
}
