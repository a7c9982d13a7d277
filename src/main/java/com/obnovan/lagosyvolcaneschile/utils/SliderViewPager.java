/*
 * Replaces ViewPager's private mScroller by reflection with a Scroller that ignores the requested
 * duration. If the field cannot be found or set, the exception is printed and the default scroller
 * stays.
 */
package com.obnovan.lagosyvolcaneschile.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager whose smooth scroll takes a fixed time.
 */
public class SliderViewPager extends ViewPager {

    public SliderViewPager(Context context) {
        super(context);
    }

    public SliderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDurationScroll(int millis) {
        try {
            // Depends on the private field name in ViewPager; a different name throws
            // NoSuchFieldException, which is caught below.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new FixedDurationScroller(getContext(), millis));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class FixedDurationScroller extends Scroller {
        private final int duration;

        FixedDurationScroller(Context context, int duration) {
            super(context, new DecelerateInterpolator());
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
            // Every smooth scroll takes the same time, so a one-page jump and a three-page jump
            // both last duration milliseconds.
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
