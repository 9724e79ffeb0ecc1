package com.fenmetro.huepower.adapters;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenmetro.huepower.R;
import com.fenmetro.huepower.fragments.NameAndIconChooserDialogFragment;
import com.fenmetro.huepower.fragments.SnapshotsFragment;
import com.fenmetro.huesdk.data.light.LightData;
import com.fenmetro.huesdk.data.snapshot.SnapshotData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of the Snapshots tab: icon, name, a switch that is on while every light the snapshot turns
 * on is on, a recall button and a brightness slider for the snapshot's lights. A long click opens
 * the bottom sheet; in drag mode the rows can be moved into a new order.
 */
public class SnapshotsAdapter extends ReorderableAdapter<SnapshotData, SnapshotsAdapter.ViewHolder> {

    public interface OnActionListener {
        void onItemLongClick(SnapshotsAdapter snapshotsAdapter, SnapshotData snap, int position);

        void onItemClick(SnapshotData data);

        void onToggleSnapshot(SnapshotData snap, boolean toggle);

        void onRecall(SnapshotData snapshotData);

        void changeSnapshotLightsBrightness(SnapshotData snapshotData, float brightness);

        void onStartDrag(RecyclerView.ViewHolder viewHolder, SnapshotsFragment snapshotsFragment);
    }

    private final Set<String> onLightIds = new HashSet<>();
    private final OnActionListener listener;
    private final SnapshotsFragment snapshotsFragment;

    public SnapshotsAdapter(OnActionListener listener, SnapshotsFragment snapshotsFragment) {
        this.listener = listener;
        this.snapshotsFragment = snapshotsFragment;
    }

    public List<SnapshotData> getSnaps() {
        return items;
    }

    /**
     * Shows the cached snapshots, each on or off by the lights that are on now.
     */
    public void setSnaps(List<SnapshotData> snaps, List<LightData> lights) {
        onLightIds.clear();
        for (LightData light : lights) {
            if (light.isTurnedOn()) onLightIds.add(light.getUniqueId());
        }
        setItems(snaps);
    }

    /**
     * A snapshot is on while every light it turns on is on.
     */
    boolean isOn(SnapshotData snap) {
        List<String> ids = snap.getTurnedOnLightIds();
        return !ids.isEmpty() && onLightIds.containsAll(ids);
    }

    @Override
    void onRowClick(SnapshotData snap, View view) {
        listener.onItemClick(snap);
    }

    @Override
    void onRowLongClick(SnapshotData snap, int position) {
        listener.onItemLongClick(this, snap, position);
    }

    @Override
    void onRowDrag(ViewHolder holder) {
        listener.onStartDrag(holder, snapshotsFragment);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_snapshot, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final SnapshotData snap = items.get(position);
        final boolean on = isOn(snap);
        bindRow(holder, snap);
        holder.name.setText(snap.getName());
        holder.icon.setImageResource(NameAndIconChooserDialogFragment.iconFor(snap.getIcon()));
        holder.toggle.setChecked(on);
        holder.toggle.setEnabled(!dragMode);
        holder.recall.setEnabled(!dragMode);
        holder.brightness.setEnabled(!dragMode);
        holder.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onToggleSnapshot(snap, on);
            }
        });
        holder.recall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRecall(snap);
            }
        });
        holder.brightness.setOnSeekBarChangeListener(new SliderReleaseListener() {
            @Override
            void onRelease(int progress) {
                // The listener scales the value by one fifth, so the slider reports 0..5 (in
                // 256ths once scaled).
                listener.changeSnapshotLightsBrightness(snap, progress / 51.2f);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final SwitchCompat toggle;
        final View recall;
        final SeekBar brightness;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.snapshotIcon);
            name = (TextView) itemView.findViewById(R.id.snapshotName);
            toggle = (SwitchCompat) itemView.findViewById(R.id.snapshotToggle);
            recall = itemView.findViewById(R.id.snapshotRecall);
            brightness = (SeekBar) itemView.findViewById(R.id.snapshotBrightness);
        }
    }
}
