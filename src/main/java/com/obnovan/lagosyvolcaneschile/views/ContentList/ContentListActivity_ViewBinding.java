/*
 * Fills five view fields of ContentListActivity by id: the list, toolbar, title, back icon and
 * empty-message text. unbind sets them to null again. Each lookup throws if its id is missing from
 * the searched tree or if the view there has a different type. unbind may run only once per
 * binding; a second call throws IllegalStateException.
 */
package com.obnovan.lagosyvolcaneschile.views.ContentList;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovan.lagosyvolcaneschile.R;

public class ContentListActivity_ViewBinding implements Unbinder {
  private ContentListActivity target;

  public ContentListActivity_ViewBinding(ContentListActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes any root view, which is useful when the views live outside the decor view.
   */
  public ContentListActivity_ViewBinding(ContentListActivity target, View source) {
    this.target = target;

    target.mRvContentList = Utils.findRequiredViewAsType(source, R.id.rvContentList, "field 'mRvContentList'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'mIvBack'", ImageView.class);
    target.mTvEmptyView = Utils.findRequiredViewAsType(source, R.id.tvEmptyView, "field 'mTvEmptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    ContentListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind fails fast instead of touching the
    // activity again.
    this.target = null;

    // Dropping the references lets the views be released along with the activity's layout.
    target.mRvContentList = null;
    target.mToolbar = null;
    target.mTvTitle = null;
    target.mIvBack = null;
    target.mTvEmptyView = null;
  }
}
