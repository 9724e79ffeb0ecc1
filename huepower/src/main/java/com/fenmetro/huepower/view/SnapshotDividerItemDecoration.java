/*
 * Draws a horizontal rule under the last selected light of a snapshot list. The adapter's selected
 * count gives that light's position, and the rule spans the list inside its padding.
 */
package com.fenmetro.huepower.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenmetro.huepower.R;
import com.fenmetro.huepower.adapters.SnapshotsLightsAdapter;

/**
 * Draws a line between the lights chosen for a snapshot and the other lights.
 */
public class SnapshotDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final SnapshotsLightsAdapter adapter;
    private final Paint paint = new Paint();

    public SnapshotDividerItemDecoration(Context context, SnapshotsLightsAdapter adapter) {
        this.adapter = adapter;
        paint.setColor(context.getResources().getColor(R.color.grey_light));
        // 2 dp in pixels: for example, 6 px at density 3.0.
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The selected lights occupy positions 0 to count − 1. With none selected, this is −1 and
        // no line is drawn; with 2 selected, the line goes under position 1.
        int lastSelected = adapter.getSelectedLightsCount() - 1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (lastSelected >= 0 && parent.getChildAdapterPosition(child) == lastSelected) {
                // Only attached children are checked, so the rule shows only while the last
                // selected light is on screen.
                canvas.drawLine(parent.getPaddingLeft(), child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight(), child.getBottom(), paint);
            }
        }
    }
}
