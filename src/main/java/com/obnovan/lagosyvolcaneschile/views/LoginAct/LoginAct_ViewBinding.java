/*
 * ButterKnife binder for LoginAct that fills nine view fields: the SliderViewPager, the dots
 * container, the Facebook and Google rows with their labels, the sign-in texts and a FrameLayout.
 * Each lookup goes by id under the source view and must find a view of the stated type, or the
 * binding fails at once. unbind sets all nine fields back to null and detaches the binder from its
 * activity.
 */
package com.obnovan.lagosyvolcaneschile.views.LoginAct;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovan.lagosyvolcaneschile.R;
import com.obnovan.lagosyvolcaneschile.utils.SliderViewPager;

public class LoginAct_ViewBinding implements Unbinder {
  private LoginAct target;

  @UiThread
  public LoginAct_ViewBinding(LoginAct target) {
    // The decor view is the root of the whole window, so the layout has to be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginAct_ViewBinding(LoginAct target, View source) {
    this.target = target;

    // The view with id view_pager must be a SliderViewPager or a subclass of it, or the cast check
    // fails.
    target.mView_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mView_pager'", SliderViewPager.class);
    target.mLlDots = Utils.findRequiredViewAsType(source, R.id.llDots, "field 'mLlDots'", LinearLayout.class);
    target.mRlFacebook = Utils.findRequiredViewAsType(source, R.id.rlFacebook, "field 'mRlFacebook'", RelativeLayout.class);
    target.mRlGoogle = Utils.findRequiredViewAsType(source, R.id.rlGoogle, "field 'mRlGoogle'", RelativeLayout.class);
    target.mTvSignIn = Utils.findRequiredViewAsType(source, R.id.tvSignIn, "field 'mTvSignIn'", TextView.class);
    target.mTvSignInText = Utils.findRequiredViewAsType(source, R.id.tvSignInText, "field 'mTvSignInText'", TextView.class);
    target.mTvFacebook = Utils.findRequiredViewAsType(source, R.id.tvFacebook, "field 'mTvFacebook'", TextView.class);
    target.mFrameFb = Utils.findRequiredViewAsType(source, R.id.frameFb, "field 'mFrameFb'", FrameLayout.class);
    target.mTvGoogle = Utils.findRequiredViewAsType(source, R.id.tvGoogle, "field 'mTvGoogle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginAct target = this.target;
    // Reading target into a local and clearing this.target first makes any later unbind call
    // throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared in the same order they were filled by the constructor.
    target.mView_pager = null;
    target.mLlDots = null;
    target.mRlFacebook = null;
    target.mRlGoogle = null;
    target.mTvSignIn = null;
    target.mTvSignInText = null;
    target.mTvFacebook = null;
    target.mFrameFb = null;
    target.mTvGoogle = null;
  }
}
