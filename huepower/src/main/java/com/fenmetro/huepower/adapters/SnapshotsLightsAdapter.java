/*
 * Shows one list built from two lists: positions below the selected count map to selected lights,
 * and later positions map to unselected lights offset by that count. The three lists are stored as
 * passed in, and the getters return those same objects. The add, remove and clear methods only
 * edit the lists and never notify the RecyclerView, so the caller must notify it after any change.
 * Each row's check box, detail area, switch and brightness slider report to the ActionListener
 * with the light bound to that row.
 */
package com.fenmetro.huepower.adapters;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenmetro.huepower.R;
import com.fenmetro.huesdk.data.light.LightData;

import java.util.List;

/**
 * The lights of the snapshot screen in two sections: first the lights selected for the snapshot,
 * then the others. The lists are the screen's own, so what it adds to them shows here.
 */
public class SnapshotsLightsAdapter extends RecyclerView.Adapter<SnapshotsLightsAdapter.ViewHolder> {

    /**
     * Every user action on a row goes through this interface. The adapter changes no list itself
     * when a check box is clicked.
     */
    public interface ActionListener {
        /**
         * @param isChecked true when the light was selected and leaves the selection
         */
        void onLightChecked(boolean isChecked, LightData lightData, int fromPosition);

        void onLightDetail(LightData light, View view);

        void onShowUnreachableLightDialog(LightData light);

        void onToggleLight(LightData light);

        /**
         * The brightness is the slider's progress divided by 256. The two flags are always
         * opposite: turn on above a progress of 3, turn off at 3 or below.
         */
        void onLightBrightnessChange(String lightUniqueId, float brightness, boolean turnOnIfRequired, boolean turnOff);
    }

    /**
     * Rows at positions 0 to size minus 1 come from this list.
     */
    private final List<LightData> selectedLights;
    private final List<LightData> unselectedLights;
    /**
     * Ids kept alongside the selection; the adapter only adds and removes them on request and
     * never checks them against selectedLights.
     */
    private final List<String> selectedLightsUniqueIds;
    private final ActionListener listener;

    public SnapshotsLightsAdapter(List<LightData> selectedLights, List<LightData> unselectedLights, List<String> selectedLightsUniqueIds, ActionListener listener) {
        this.selectedLights = selectedLights;
        this.unselectedLights = unselectedLights;
        this.selectedLightsUniqueIds = selectedLightsUniqueIds;
        this.listener = listener;
    }

    /**
     * These edits change only the lists, so the caller must notify the adapter afterwards for the
     * rows to update.
     */
    public void addSelectedLight(LightData light) {
        selectedLights.add(light);
    }

    public void removeSelectedLight(LightData light) {
        selectedLights.remove(light);
    }

    public void addUnselectedLight(LightData light) {
        unselectedLights.add(light);
    }

    /**
     * Returns false when the light was not in the unselected list, so the caller can tell whether
     * anything was removed.
     */
    public boolean removeUnselectedLight(LightData light) {
        return unselectedLights.remove(light);
    }

    public void addAllUnselectedLights(List<LightData> lights) {
        unselectedLights.addAll(lights);
    }

    public void clearSelectedLights() {
        selectedLights.clear();
    }

    public void clearUnselectedLights() {
        unselectedLights.clear();
    }

    public void addSelectedLightsUniqueId(String uniqueId) {
        selectedLightsUniqueIds.add(uniqueId);
    }

    public void removeSelectedLightsUniqueId(String uniqueId) {
        selectedLightsUniqueIds.remove(uniqueId);
    }

    /**
     * Returns the live list given to the constructor, so the caller's edits to it change the
     * adapter's data.
     */
    public List<String> getSelectedLightsUniqueId() {
        return selectedLightsUniqueIds;
    }

    public List<LightData> getSelectedLights() {
        return selectedLights;
    }

    public int getSelectedLightsCount() {
        return selectedLights.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_snapshot_light, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Example: with 3 selected and 5 unselected lights, position 2 is selected index 2, and
        // position 4 is unselected index 4 minus 3, which is 1.
        final boolean selected = position < selectedLights.size();
        final LightData light = selected ? selectedLights.get(position) : unselectedLights.get(position - selectedLights.size());
        holder.name.setText(light.getName());
        holder.check.setChecked(selected);
        holder.toggle.setChecked(light.isTurnedOn());
        // A light that is off shows an empty slider whatever brightness it has stored.
        holder.brightness.setProgress(light.isTurnedOn() ? light.getBrightness() : 0);
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the holder's position at click time rather than the position at bind
                // time, because the rows may have shifted since this row was bound.
                listener.onLightChecked(selected, light, holder.getAdapterPosition());
            }
        });
        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLightDetail(light, view);
            }
        });
        holder.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unreachable light can't be switched: the user is told why instead.
                if (light.isReachable()) {
                    listener.onToggleLight(light);
                } else {
                    // The click has already flipped the switch, so it is set back to the light's
                    // real state before the dialog is shown.
                    holder.toggle.setChecked(light.isTurnedOn());
                    listener.onShowUnreachableLightDialog(light);
                }
            }
        });
        holder.brightness.setOnSeekBarChangeListener(new ReorderableAdapter.SliderReleaseListener() {
            @Override
            void onRelease(int progress) {
                // Example: progress 128 sends 0.5 with turn on true, while progress 2 sends about
                // 0.0078 with turn off true.
                listener.onLightBrightnessChange(light.getUniqueId(), progress / 256f, progress > 3, progress <= 3);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The item count is the sum of both sections, matching the mapping in onBindViewHolder.
        return selectedLights.size() + unselectedLights.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final CheckBox check;
        final View detail;
        final SwitchCompat toggle;
        final SeekBar brightness;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.snapshotLightName);
            check = (CheckBox) itemView.findViewById(R.id.snapshotLightCheck);
            detail = itemView.findViewById(R.id.lightDetailContainer);
            toggle = (SwitchCompat) itemView.findViewById(R.id.snapshotLightToggle);
            brightness = (SeekBar) itemView.findViewById(R.id.snapshotLightBrightness);
        }
    }
}
