/*
 * Wires the views of a details screen into fields of PoisDetailsActivity and later releases them.
 * The constructors look up each required view by its resource id under a root view and assign it
 * to the matching activity field, so the fields are usable only after construction. unbind clears
 * the same fields and the target reference, and may run only once per instance.
 */
package com.obnovan.lagosyvolcaneschile.views.PoiDetails;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovan.lagosyvolcaneschile.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Implements ButterKnife's Unbinder so the caller holds one object that releases every field this
 * binding set.
 */
public class PoisDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity whose fields were filled; it becomes null once unbind has run, which is
     * how a second unbind call is detected.
     */
    private PoisDetailsActivity target;

    /**
     * Uses the window's decor view as the search root, so every id below must be present somewhere
     * in the activity's inflated content.
     */
    public PoisDetailsActivity_ViewBinding(PoisDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Takes an explicit root for callers that bind against a view other than the decor view.
     */
    public PoisDetailsActivity_ViewBinding(PoisDetailsActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the requested class, and
        // the quoted field name goes into that error message.
        target.mIvBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'mIvBack'", ImageView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mTvTitleToolbar = Utils.findRequiredViewAsType(source, R.id.tvTitleToolbar, "field 'mTvTitleToolbar'", TextView.class);
        target.mIvMap = Utils.findRequiredViewAsType(source, R.id.ivMap, "field 'mIvMap'", ImageView.class);
        target.mToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbarLayout'", CollapsingToolbarLayout.class);
        target.mIvHeaderDetailImage = Utils.findRequiredViewAsType(source, R.id.ivHeaderDetailImage, "field 'mIvHeaderDetailImage'", ImageView.class);
        // The field name app_bar differs from the id app_bar_layout, so a layout change must keep
        // the id, not the field name.
        target.app_bar = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'app_bar'", AppBarLayout.class);
        target.mIvImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'mIvImage'", ImageView.class);
        target.mIvImageToolbar = Utils.findRequiredViewAsType(source, R.id.ivImageToolbar, "field 'mIvImageToolbar'", ImageView.class);
        target.mLvContentDetails = Utils.findRequiredViewAsType(source, R.id.lvContentDetails, "field 'mLvContentDetails'", LinearLayout.class);
        target.mIvMic = Utils.findRequiredViewAsType(source, R.id.ivMic, "field 'mIvMic'", ImageView.class);
        target.mIvLocation = Utils.findRequiredViewAsType(source, R.id.ivLocation, "field 'mIvLocation'", ImageView.class);
        target.mIvShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field 'mIvShare'", ImageView.class);
        target.mIvMapToolbar = Utils.findRequiredViewAsType(source, R.id.ivMapToolbar, "field 'mIvMapToolbar'", ImageView.class);
        target.mIvLocationToolbar = Utils.findRequiredViewAsType(source, R.id.ivLocationToolbar, "field 'mIvLocationToolbar'", ImageView.class);
        target.mIvShareToolbar = Utils.findRequiredViewAsType(source, R.id.ivShareToolbar, "field 'mIvShareToolbar'", ImageView.class);
        target.mIvMicToolbar = Utils.findRequiredViewAsType(source, R.id.ivMicToolbar, "field 'mIvMicToolbar'", ImageView.class);
        target.mLvMenuHeader = Utils.findRequiredViewAsType(source, R.id.lvMenuHeader, "field 'mLvMenuHeader'", LinearLayout.class);
        target.mIvFavourite = Utils.findRequiredViewAsType(source, R.id.ivFavourite, "field 'mIvFavourite'", ImageView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mPbLoad = Utils.findRequiredViewAsType(source, R.id.pbLoad, "field 'mPbLoad'", ProgressBar.class);
        target.mTvLoader = Utils.findRequiredViewAsType(source, R.id.tvLoader, "field 'mTvLoader'", TextView.class);
    }

    @Override
    public void unbind() {
        PoisDetailsActivity target = this.target;
        // A second call throws instead of silently doing nothing, so callers must unbind exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so this binding no longer refers to the activity after release.
        this.target = null;

        // Nulling every field drops the activity's references to the view tree; dereferencing any
        // of these fields in the activity afterwards would throw NullPointerException.
        target.mIvBack = null;
        target.mTvTitle = null;
        target.mTvTitleToolbar = null;
        target.mIvMap = null;
        target.mToolbarLayout = null;
        target.mIvHeaderDetailImage = null;
        target.app_bar = null;
        target.mIvImage = null;
        target.mIvImageToolbar = null;
        target.mLvContentDetails = null;
        target.mIvMic = null;
        target.mIvLocation = null;
        target.mIvShare = null;
        target.mIvMapToolbar = null;
        target.mIvLocationToolbar = null;
        target.mIvShareToolbar = null;
        target.mIvMicToolbar = null;
        target.mLvMenuHeader = null;
        target.mIvFavourite = null;
        target.mToolbar = null;
        target.mPbLoad = null;
        target.mTvLoader = null;
    }
}
