/*
 * Assigns FontsActivity's four bound view fields by id and clears them on unbind. The one-argument
 * constructor searches the activity window's decor view, so it works only after setContentView.
 * Each lookup throws when its view is missing.
 */
package com.obnovan.lagosyvolcaneschile.views.Font;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovan.lagosyvolcaneschile.R;

/*Generated Class with Butterknif plugin for binding data on views*/
public class FontsActivity_ViewBinding implements Unbinder {
  private FontsActivity target;

  public FontsActivity_ViewBinding(FontsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FontsActivity_ViewBinding(FontsActivity target, View source) {
    this.target = target;

    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'mIvBack'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mRvFonts = Utils.findRequiredViewAsType(source, R.id.rvFonts, "field 'mRvFonts'", RecyclerView.class);
    target.mRlBack = Utils.findRequiredViewAsType(source, R.id.rlBack, "field 'mRlBack'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FontsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference before clearing the fields means any later unbind call throws above.
    this.target = null;

    target.mIvBack = null;
    target.mTvTitle = null;
    target.mRvFonts = null;
    target.mRlBack = null;
  }
}
