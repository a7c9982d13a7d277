/*
 * Sets the four view fields of AboutusActivity by looking up each id in a source view, and clears
 * them again in unbind. ButterKnife.bind(activity) builds this class and runs that lookup.
 */
package com.obnovan.lagosyvolcaneschile.views.Aboutus;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovan.lagosyvolcaneschile.R;

public class AboutusActivity_ViewBinding implements Unbinder {
    private AboutusActivity target;

    @UiThread
    public AboutusActivity_ViewBinding(AboutusActivity target) {
        // Uses the window decor view as the source, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutusActivity_ViewBinding(AboutusActivity target, View source) {
        this.target = target;

        // A missing id or a view of the wrong type fails here, and the message names the field.
        target.mWvAboutus = Utils.findRequiredViewAsType(source, R.id.wvAboutus, "field 'mWvAboutus'", WebView.class);
        target.mIvBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'mIvBack'", ImageView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mRlBack = Utils.findRequiredViewAsType(source, R.id.rlBack, "field 'mRlBack'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        AboutusActivity target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWvAboutus = null;
        target.mIvBack = null;
        target.mTvTitle = null;
        target.mRlBack = null;
    }
}
