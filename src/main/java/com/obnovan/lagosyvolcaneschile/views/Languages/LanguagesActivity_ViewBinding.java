/*
 * ButterKnife binder for LanguagesActivity. The constructor finds each bound view by id under the
 * source view and stores it in the matching activity field. findRequiredViewAsType fails when an
 * id is missing or the view has the wrong type. unbind clears the fields again and can run only
 * once per binder.
 */
package com.obnovan.lagosyvolcaneschile.views.Languages;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovan.lagosyvolcaneschile.R;

public class LanguagesActivity_ViewBinding implements Unbinder {
  private LanguagesActivity target;

  @UiThread
  public LanguagesActivity_ViewBinding(LanguagesActivity target) {
    // Uses the window's decor view as the root, so it only works after setContentView has been
    // called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LanguagesActivity_ViewBinding(LanguagesActivity target, View source) {
    this.target = target;

    // The quoted field name only appears in the error raised when the view cannot be found or
    // cast.
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'mIvBack'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mRvLanguages = Utils.findRequiredViewAsType(source, R.id.rvLanguages, "field 'mRvLanguages'", RecyclerView.class);
    target.mRlBack = Utils.findRequiredViewAsType(source, R.id.rlBack, "field 'mRlBack'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguagesActivity target = this.target;
    // Once target is null the bindings are gone, so a second unbind throws instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mTvTitle = null;
    target.mRvLanguages = null;
    target.mRlBack = null;
  }
}
