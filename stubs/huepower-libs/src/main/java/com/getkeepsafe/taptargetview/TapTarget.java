package com.getkeepsafe.taptargetview;

import android.view.View;

/**
 * A stand-in for the tap-target library's target (its registry versions need AndroidX, which
 * clashes with the support library here): the view to point at and the title shown over it.
 */
public class TapTarget {
    final View view;
    final CharSequence title;
    int targetCircleColorRes;
    int textColorRes;

    private TapTarget(View view, CharSequence title) {
        this.view = view;
        this.title = title;
    }

    public static TapTarget forView(View view, CharSequence title) {
        return new TapTarget(view, title);
    }

    public TapTarget tintTarget(boolean tint) {
        return this;
    }

    public TapTarget targetCircleColor(int colorRes) {
        targetCircleColorRes = colorRes;
        return this;
    }

    public TapTarget textColor(int colorRes) {
        textColorRes = colorRes;
        return this;
    }
}
