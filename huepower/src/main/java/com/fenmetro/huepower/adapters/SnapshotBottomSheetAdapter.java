package com.fenmetro.huepower.adapters;

import android.content.Context;

import com.fenmetro.huepower.activities.MainActivity;
import com.fenmetro.huesdk.data.snapshot.SnapshotData;

/**
 * The bottom sheet of a snapshot on the Snapshots tab: "Rearrange" starts the snapshots' drag
 * mode.
 */
public class SnapshotBottomSheetAdapter extends RearrangeSheetAdapter {

    private final Context context;

    public SnapshotBottomSheetAdapter(Context context, SnapshotsAdapter snapshotsAdapter, int position, SnapshotData snapshot) {
        this.context = context;
    }

    @Override
    void onRearrange() {
        ((MainActivity) context).setSnapshotDragMode(true);
    }
}
