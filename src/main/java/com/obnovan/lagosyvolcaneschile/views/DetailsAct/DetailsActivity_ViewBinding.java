/*
 * Fills DetailsActivity's @BindView fields from a root view and later clears them. Constructing it
 * assigns all fourteen fields by resource id with type checks, and unbind sets each field to null
 * and drops the reference to the activity.
 */
package com.obnovan.lagosyvolcaneschile.views.DetailsAct;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovan.lagosyvolcaneschile.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class DetailsActivity_ViewBinding implements Unbinder {
    private DetailsActivity target;

    /**
     * Uses the activity window's decor view as the root for every lookup.
     */
    public DetailsActivity_ViewBinding(DetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup is required and typed: a missing id or a view of the wrong class throws, and the
     * message names the field being bound.
     */
    public DetailsActivity_ViewBinding(DetailsActivity target, View source) {
        this.target = target;

        target.mIvBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'mIvBack'", ImageView.class);
        target.mIvMap = Utils.findRequiredViewAsType(source, R.id.ivMap, "field 'mIvMap'", ImageView.class);
        target.mToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbarLayout'", CollapsingToolbarLayout.class);
        target.mIvHeaderDetailImage = Utils.findRequiredViewAsType(source, R.id.ivHeaderDetailImage, "field 'mIvHeaderDetailImage'", ImageView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRvDetailList = Utils.findRequiredViewAsType(source, R.id.rvDetailList, "field 'mRvDetailList'", RecyclerView.class);
        target.app_bar = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'app_bar'", AppBarLayout.class);
        target.mIvDownArrow = Utils.findRequiredViewAsType(source, R.id.ivDownArrow, "field 'mIvDownArrow'", ImageView.class);
        target.mNsScrollView = Utils.findRequiredViewAsType(source, R.id.nsScrollView, "field 'mNsScrollView'", NestedScrollView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mTag = Utils.findRequiredViewAsType(source, R.id.tag, "field 'mTag'", LinearLayout.class);
        target.mTvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'mTvHeaderTitle'", TextView.class);
        target.mRlCategory = Utils.findRequiredViewAsType(source, R.id.rlCategory, "field 'mRlCategory'", RelativeLayout.class);
        target.mPbLoad = Utils.findRequiredViewAsType(source, R.id.pbLoad, "field 'mPbLoad'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        DetailsActivity target = this.target;
        // Unbinding is allowed once. A second call finds target already null and throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the activity from holding references to its views after
        // unbinding.
        target.mIvBack = null;
        target.mIvMap = null;
        target.mToolbarLayout = null;
        target.mIvHeaderDetailImage = null;
        target.mToolbar = null;
        target.mRvDetailList = null;
        target.app_bar = null;
        target.mIvDownArrow = null;
        target.mNsScrollView = null;
        target.mTvTitle = null;
        target.mTag = null;
        target.mTvHeaderTitle = null;
        target.mRlCategory = null;
        target.mPbLoad = null;
    }
}
