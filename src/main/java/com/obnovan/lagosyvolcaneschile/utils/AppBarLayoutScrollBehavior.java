/*
 * One flag, true by default, gates the three callbacks. Because of the short-circuit &&, the
 * superclass handlers are not called at all while it is false.
 */
package com.obnovan.lagosyvolcaneschile.utils;

import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout behavior that can be locked: while scrolling is disabled, nested scrolls and
 * drags on the bar are ignored.
 */
public class AppBarLayoutScrollBehavior extends AppBarLayout.Behavior {
    private boolean isScroll = true;

    public AppBarLayoutScrollBehavior() {
        super();
    }

    /**
     * Only the start of a nested scroll is gated, so a nested scroll already accepted keeps
     * driving the bar after disabling.
     */
    public void setScrollEnabled(boolean isScroll) {
        this.isScroll = isScroll;
    }

    public boolean isScroll() {
        return isScroll;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        return isScroll && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // Returning false leaves the touch to the bar's children.
        return isScroll && super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return isScroll && super.onTouchEvent(parent, child, ev);
    }
}
