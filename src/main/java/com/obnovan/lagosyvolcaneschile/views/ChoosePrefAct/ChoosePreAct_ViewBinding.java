/*
 * Binds the preference grid, the continue button, the back area and the title of ChoosePreAct by
 * id, and clears these four fields in unbind.
 */
package com.obnovan.lagosyvolcaneschile.views.ChoosePrefAct;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovan.lagosyvolcaneschile.R;

public class ChoosePreAct_ViewBinding implements Unbinder {
  private ChoosePreAct target;

  @UiThread
  public ChoosePreAct_ViewBinding(ChoosePreAct target) {
    // Uses the window decor view, so ButterKnife.bind must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChoosePreAct_ViewBinding(ChoosePreAct target, View source) {
    this.target = target;

    // A missing id or a wrong view type fails here, naming the field.
    target.mRvPref = Utils.findRequiredViewAsType(source, R.id.rvPref, "field 'mRvPref'", RecyclerView.class);
    target.mTvContinue = Utils.findRequiredViewAsType(source, R.id.tvContinue, "field 'mTvContinue'", TextView.class);
    target.mRlBack = Utils.findRequiredViewAsType(source, R.id.rlBack, "field 'mRlBack'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoosePreAct target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvPref = null;
    target.mTvContinue = null;
    target.mRlBack = null;
    target.mTvTitle = null;
  }
}
