/*
 * Binds the rows and labels inflated for SettingsFragment to that fragment's fields and clears
 * them again. ButterKnife.bind(this, rootView) in the fragment's onCreateView leads here with the
 * inflated root. Each field is looked up by id under that root, and unbind nulls the same twenty
 * fields once.
 */
package com.obnovan.lagosyvolcaneschile.views.Settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovan.lagosyvolcaneschile.R;

/**
 * Implements Unbinder so a single object releases all the fragment's view fields.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value marks this binding as released.
     */
    private SettingsFragment target;

    /**
     * Only a root-view constructor is provided, because a fragment's views live in the view it
     * inflates rather than in the activity window.
     */
    public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
        this.target = target;

        // Every lookup is required: a missing id or a view of the wrong class throws, naming the
        // field in the message, so fragment_settings must keep all these ids.
        target.mRlHome = Utils.findRequiredViewAsType(source, R.id.rlHome, "field 'mRlHome'", RelativeLayout.class);
        target.mRlFavourite = Utils.findRequiredViewAsType(source, R.id.rlFavourite, "field 'mRlFavourite'", RelativeLayout.class);
        target.mRlPlacesToGo = Utils.findRequiredViewAsType(source, R.id.rlPlacesToGo, "field 'mRlPlacesToGo'", RelativeLayout.class);
        target.mRlYourTastes = Utils.findRequiredViewAsType(source, R.id.rlYourTastes, "field 'mRlYourTastes'", RelativeLayout.class);
        target.mRlLanguage = Utils.findRequiredViewAsType(source, R.id.rlLanguage, "field 'mRlLanguage'", RelativeLayout.class);
        target.mRlContactUs = Utils.findRequiredViewAsType(source, R.id.rlContactUs, "field 'mRlContactUs'", RelativeLayout.class);
        target.mRlAboutUs = Utils.findRequiredViewAsType(source, R.id.rlAboutUs, "field 'mRlAboutUs'", RelativeLayout.class);
        target.mRlLogin = Utils.findRequiredViewAsType(source, R.id.rlLogin, "field 'mRlLogin'", RelativeLayout.class);
        target.mTvLogin = Utils.findRequiredViewAsType(source, R.id.tvLogin, "field 'mTvLogin'", TextView.class);
        target.mIvLogin = Utils.findRequiredViewAsType(source, R.id.ivLogin, "field 'mIvLogin'", ImageView.class);
        target.mRlFontSize = Utils.findRequiredViewAsType(source, R.id.rlFontSize, "field 'mRlFontSize'", RelativeLayout.class);
        target.mTvHome = Utils.findRequiredViewAsType(source, R.id.tvHome, "field 'mTvHome'", TextView.class);
        target.mTvDiscover = Utils.findRequiredViewAsType(source, R.id.tvDiscover, "field 'mTvDiscover'", TextView.class);
        target.mTvPlacesToGo = Utils.findRequiredViewAsType(source, R.id.tvPlacesToGo, "field 'mTvPlacesToGo'", TextView.class);
        target.mTvTravelPreferences = Utils.findRequiredViewAsType(source, R.id.tvTravelPreferences, "field 'mTvTravelPreferences'", TextView.class);
        target.mTvLanguage = Utils.findRequiredViewAsType(source, R.id.tvLanguage, "field 'mTvLanguage'", TextView.class);
        target.mTvFontSize = Utils.findRequiredViewAsType(source, R.id.tvFontSize, "field 'mTvFontSize'", TextView.class);
        target.mTvContactUs = Utils.findRequiredViewAsType(source, R.id.tvContactUs, "field 'mTvContactUs'", TextView.class);
        target.mTvAboutUs = Utils.findRequiredViewAsType(source, R.id.tvAboutUs, "field 'mTvAboutUs'", TextView.class);
        // The logout row must sit in the same layout as the login row, since onCreateView toggles
        // the visibility of both.
        target.mRlLogout = Utils.findRequiredViewAsType(source, R.id.rlLogout, "field 'mRlLogout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SettingsFragment target = this.target;
        // A repeated unbind throws rather than being ignored, so the owner must call it exactly
        // once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fragment's view fields are null afterwards; onClick and logout use none of them,
        // while a call such as setTextSize on one would throw NullPointerException.
        target.mRlHome = null;
        target.mRlFavourite = null;
        target.mRlPlacesToGo = null;
        target.mRlYourTastes = null;
        target.mRlLanguage = null;
        target.mRlContactUs = null;
        target.mRlAboutUs = null;
        target.mRlLogin = null;
        target.mTvLogin = null;
        target.mIvLogin = null;
        target.mRlFontSize = null;
        target.mTvHome = null;
        target.mTvDiscover = null;
        target.mTvPlacesToGo = null;
        target.mTvTravelPreferences = null;
        target.mTvLanguage = null;
        target.mTvFontSize = null;
        target.mTvContactUs = null;
        target.mTvAboutUs = null;
        target.mRlLogout = null;
    }
}
