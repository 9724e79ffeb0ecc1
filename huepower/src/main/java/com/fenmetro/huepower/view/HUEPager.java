/*
 * A ViewPager with a switch that decides whether it reacts to touch at all. When paging is off,
 * both touch hooks return false without calling the ViewPager code.
 */
package com.fenmetro.huepower.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off, so that pages change only through the tabs.
 */
public class HUEPager extends ViewPager {
    private boolean pagingEnabled = true;

    public HUEPager(Context context) {
        super(context);
    }

    public HUEPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuiting keeps ViewPager from seeing any part of a gesture while paging is off.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting lets the pages' own views keep every touch.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
