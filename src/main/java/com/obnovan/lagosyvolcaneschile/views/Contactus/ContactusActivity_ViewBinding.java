/*
 * Binds the eleven contact screen views to the fields of a ContactusActivity and releases them
 * again. The one-argument constructor searches from the activity window's decor view, so it has to
 * run after setContentView; the two-argument form searches a given root view. unbind drops the
 * activity reference and nulls every field, and a second call throws IllegalStateException.
 */
package com.obnovan.lagosyvolcaneschile.views.Contactus;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovan.lagosyvolcaneschile.R;

public class ContactusActivity_ViewBinding implements Unbinder {
  private ContactusActivity target;

  public ContactusActivity_ViewBinding(ContactusActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ContactusActivity_ViewBinding(ContactusActivity target, View source) {
    this.target = target;

    // Each required lookup throws, with the field name in its message, when the id is missing from
    // the layout or the view has another type.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mRlBack = Utils.findRequiredViewAsType(source, R.id.rlBack, "field 'mRlBack'", RelativeLayout.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'mIvBack'", ImageView.class);
    target.mRlMail = Utils.findRequiredViewAsType(source, R.id.rlMail, "field 'mRlMail'", RelativeLayout.class);
    target.mTvContactUsText = Utils.findRequiredViewAsType(source, R.id.tvContactUsText, "field 'mTvContactUsText'", TextView.class);
    target.mTvLagosText = Utils.findRequiredViewAsType(source, R.id.tvLagosText, "field 'mTvLagosText'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'mTvAddress'", TextView.class);
    target.mIvMail = Utils.findRequiredViewAsType(source, R.id.ivMail, "field 'mIvMail'", ImageView.class);
    target.mRlContactMail = Utils.findRequiredViewAsType(source, R.id.rlContactMail, "field 'mRlContactMail'", RelativeLayout.class);
    target.mTvEmail = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'mTvEmail'", TextView.class);
    target.mTvSite = Utils.findRequiredViewAsType(source, R.id.tvSite, "field 'mTvSite'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactusActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference marks the binding as released; the check above relies on it to reject
    // a second call.
    this.target = null;

    target.mTvTitle = null;
    target.mRlBack = null;
    target.mIvBack = null;
    target.mRlMail = null;
    target.mTvContactUsText = null;
    target.mTvLagosText = null;
    target.mTvAddress = null;
    target.mIvMail = null;
    target.mRlContactMail = null;
    target.mTvEmail = null;
    target.mTvSite = null;
  }
}
