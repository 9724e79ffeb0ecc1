/*
 * Adds equal spacing around each colour button and draws a rule above the first favourite. The
 * adapter's count of shown recent colours tells it where the favourites start.
 */
package com.fenmetro.huepower.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenmetro.huepower.R;
import com.fenmetro.huepower.adapters.ColorButtonAdapter;

/**
 * Spaces the colour buttons of a light and draws a line between its recent colours and its
 * favourites.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final ColorButtonAdapter adapter;
    private final Paint paint = new Paint();
    private final int space;

    public SimpleDividerItemDecoration(Context context, ColorButtonAdapter adapter) {
        this.adapter = adapter;
        // 4 dp in pixels, rounded: for example, density 2.0 gives 8 px and density 0.75 gives 3
        // px.
        space = Math.round(4 * context.getResources().getDisplayMetrics().density);
        paint.setColor(context.getResources().getColor(R.color.grey_light));
        // The line is half the spacing but at least 1 px: 8 px of spacing gives 4 px, and 3 px
        // gives 1 px.
        paint.setStrokeWidth(Math.max(1, space / 2));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the spacing on all four sides, so neighbouring items end up 2 × space
        // apart.
        outRect.set(space, space, space, space);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The recent colours occupy adapter positions 0 to count − 1, so the count is the position
        // of the first favourite: for example, 3 recent colours put it at 3.
        int firstFavorite = adapter.getShownRecentCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (firstFavorite > 0 && parent.getChildAdapterPosition(child) == firstFavorite) {
                // The item's top inset and the row above's bottom inset make a gap of 2 × space,
                // so top − space is the middle of that gap.
                float y = child.getTop() - space;
                canvas.drawLine(parent.getPaddingLeft(), y, parent.getWidth() - parent.getPaddingRight(), y, paint);
            }
        }
    }
}
