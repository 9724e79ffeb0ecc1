/*
 * Builds a fixed three-row options list for a bottom sheet that belongs to one favourite's
 * position. Each row takes its label from OPTIONS by adapter position. A tap first dismisses the
 * sheet, if setDialog was called, and then calls the listener method chosen by the row index. The
 * row layout and holder type are shared with RearrangeSheetAdapter.
 */
package com.fenmetro.huepower.adapters;

import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenmetro.huepower.R;

/**
 * The bottom sheet of a favourite colour: rearrange the favourites, edit this one, or delete it.
 * Choosing an option closes the sheet.
 */
public class ColorBottomSheetAdapter extends RecyclerView.Adapter<RearrangeSheetAdapter.ViewHolder> {

    public interface BottomSheetOptionSelectedListener {
        void onRearrange();

        void onEdit(int position);

        void onDelete(int position);
    }

    /**
     * The order matters because row indexes 0, 1 and 2 map to rearrange, edit and delete in the
     * tap branches below.
     */
    private static final int[] OPTIONS = {R.string.rearrange, R.string.color_edit, R.string.color_delete};

    /**
     * This is the favourite the sheet was opened for, passed unchanged to onEdit and onDelete.
     */
    private final int position;
    private final BottomSheetOptionSelectedListener listener;
    /**
     * Stays null until setDialog is called; taps then still reach the listener, but the sheet is
     * not closed here.
     */
    private BottomSheetDialog dialog;

    public ColorBottomSheetAdapter(int position, BottomSheetOptionSelectedListener listener, boolean isCTmodel) {
        this.position = position;
        this.listener = listener;
    }

    public void setDialog(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public RearrangeSheetAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RearrangeSheetAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_sheet_option, parent, false));
    }

    @Override
    public void onBindViewHolder(RearrangeSheetAdapter.ViewHolder holder, final int option) {
        // The adapter position serves both as the OPTIONS index and as the option chosen.
        holder.text.setText(OPTIONS[option]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is asked to close before the listener runs.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (option == 0) {
                    listener.onRearrange();
                } else if (option == 1) {
                    listener.onEdit(position);
                } else {
                    // Any index other than 0 or 1 (only 2 with three options) deletes.
                    listener.onDelete(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return OPTIONS.length;
    }
}
