package com.fenmetro.huepower.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.fenmetro.huepower.view.SimpleItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows of a tab that the user can put in a new order: a tap and a long click act on a row outside
 * drag mode; in drag mode a touch on a row starts its drag and the rows move.
 */
abstract class ReorderableAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements SimpleItemTouchHelperCallback.ItemMoveListener {

    final List<T> items = new ArrayList<>();
    boolean dragMode;

    abstract void onRowClick(T item, View view);

    abstract void onRowLongClick(T item, int position);

    abstract void onRowDrag(VH holder);

    /**
     * Replaces the rows with a fresh list from the cache. While the user rearranges them, the
     * order on screen is the one being edited, so the refresh is skipped.
     */
    void setItems(List<T> newItems) {
        if (dragMode) return;
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setDragMode(boolean dragMode) {
        this.dragMode = dragMode;
        notifyDataSetChanged();
    }

    /**
     * Moves a row, as the drag helper does while the user drags it.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    void bindRow(final VH holder, final T item) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!dragMode) onRowClick(item, view);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!dragMode) onRowLongClick(item, holder.getAdapterPosition());
                return true;
            }
        });
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (dragMode && event.getActionMasked() == MotionEvent.ACTION_DOWN) onRowDrag(holder);
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A slider listener that acts when the user lets go of the slider.
     */
    abstract static class SliderReleaseListener implements SeekBar.OnSeekBarChangeListener {
        abstract void onRelease(int progress);

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            onRelease(seekBar.getProgress());
        }
    }
}
