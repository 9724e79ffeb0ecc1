/*
 * Supplies the single option row of a tab's bottom sheet. The caller passes its dialog through
 * setDialog so that the option can close it. A tap closes the sheet first and then calls the
 * subclass's onRearrange.
 */
package com.fenmetro.huepower.adapters;

import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmetro.huepower.R;

/**
 * A bottom sheet with one option, "Rearrange": choosing it closes the sheet and starts the tab's
 * drag mode.
 */
abstract class RearrangeSheetAdapter extends RecyclerView.Adapter<RearrangeSheetAdapter.ViewHolder> {

    /**
     * Null until setDialog; without it, a tap still starts drag mode but leaves the sheet open.
     */
    private BottomSheetDialog dialog;

    public void setDialog(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Turns the tab's drag mode on.
     */
    abstract void onRearrange();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_sheet_option, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.text.setText(R.string.rearrange);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is closed before drag mode starts, so the list is uncovered when rows
                // become draggable.
                if (dialog != null) dialog.dismiss();
                onRearrange();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always one row, bound at position 0 to the rearrange text.
        return 1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.sheetOptionText);
        }
    }
}
