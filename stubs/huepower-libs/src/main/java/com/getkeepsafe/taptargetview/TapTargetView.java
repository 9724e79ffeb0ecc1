package com.getkeepsafe.taptargetview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A stand-in for the tap-target library's overlay (its registry versions need AndroidX, which
 * clashes with the support library here): shows the target's title in the target's colours over
 * its view; a tap on it reaches the listener's onTargetClick, whose default dismisses it.
 */
public class TapTargetView extends TextView {
    private final Listener listener;

    private TapTargetView(Context context, TapTarget target, Listener listener) {
        super(context);
        this.listener = listener;
        setText(target.title);
        if (target.textColorRes != 0) {
            setTextColor(context.getResources().getColor(target.textColorRes));
        }
        if (target.targetCircleColorRes != 0) {
            setBackgroundColor(context.getResources().getColor(target.targetCircleColorRes));
        }
        setPadding(24, 24, 24, 24);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TapTargetView.this.listener.onTargetClick(TapTargetView.this);
            }
        });
    }

    public static TapTargetView showFor(Activity activity, TapTarget target, Listener listener) {
        TapTargetView view = new TapTargetView(activity, target, listener);
        int[] at = new int[2];
        target.view.getLocationInWindow(at);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = at[0];
        params.topMargin = at[1];
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, params);
        return view;
    }

    public void dismiss(boolean tappedTarget) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public static class Listener {
        public void onTargetClick(TapTargetView view) {
            view.dismiss(true);
        }

        public void onTargetCancel(TapTargetView view) {
            view.dismiss(false);
        }
    }
}
