/*
 * Binds the groups list of ReorderableAdapter to rows with a name, a switch and a slider. Row
 * clicks, long clicks and drag starts come from bindRow and are passed to OnActionListener.
 * Together with the slider's tracking flag, drag mode keeps setGroups from replacing rows while
 * the user works with them. Switch and slider presses go straight to the listener, which changes
 * the group. The listener then sends fresh groups back through setGroups.
 */
package com.fenmetro.huepower.adapters;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenmetro.huepower.R;
import com.fenmetro.huepower.fragments.GroupsFragment;
import com.fenmetro.huesdk.data.group.BaseGroup;

import java.util.List;

/**
 * Rows of the Groups tab: the group's name, its on/off switch and its brightness slider. A long
 * click opens the group's bottom sheet; in drag mode the rows can be moved into a new order.
 */
public class GroupsAdapter extends ReorderableAdapter<BaseGroup, GroupsAdapter.ViewHolder> {

    public interface OnActionListener {
        void onItemLongClick(GroupsAdapter groupsAdapter, BaseGroup group, int position);

        void onError(BaseGroup group, String error);

        void onItemClick(BaseGroup group, View view);

        void onStartDrag(RecyclerView.ViewHolder viewHolder, GroupsFragment groupsFragment);

        void onItemMoved();

        void onToggleGroup(BaseGroup group);

        void onGroupBrightnessChange(BaseGroup group, float value, boolean allOn, boolean allOff);

        void onTracking(boolean isTracking);
    }

    private final OnActionListener listener;
    private final GroupsFragment groupsFragment;
    /**
     * Set by the slider's start of touch and cleared on release. While it is true, setGroups
     * ignores new lists.
     */
    private boolean tracking;

    public GroupsAdapter(OnActionListener listener, GroupsFragment groupsFragment) {
        this.listener = listener;
        this.groupsFragment = groupsFragment;
    }

    public List<BaseGroup> getGroups() {
        return items;
    }

    /**
     * A refresh while the user moves a slider would move it under the finger, so it is skipped.
     */
    public void setGroups(List<BaseGroup> groups) {
        // A skipped list is dropped, not kept. The rows catch up only on the next setGroups call
        // made after the slider is released. setItems also drops lists while drag mode is on.
        if (!tracking) setItems(groups);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The base swaps the rows and notifies the view. The listener hears of the move only
        // afterwards, when items already holds the new order.
        super.onItemMove(fromPosition, toPosition);
        listener.onItemMoved();
        return true;
    }

    @Override
    void onRowClick(BaseGroup group, View view) {
        listener.onItemClick(group, view);
    }

    @Override
    void onRowLongClick(BaseGroup group, int position) {
        listener.onItemLongClick(this, group, position);
    }

    @Override
    void onRowDrag(ViewHolder holder) {
        listener.onStartDrag(holder, groupsFragment);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final BaseGroup group = items.get(position);
        // Sets the row-level click, long-click and drag-start handlers, each of which checks
        // dragMode when it fires.
        bindRow(holder, group);
        holder.name.setText(group.getName());
        holder.toggle.setChecked(group.isAnyOn());
        // A group with no light on shows an empty slider, whatever brightness it keeps.
        holder.brightness.setProgress(group.isAnyOn() ? group.getBrightness() : 0);
        // In drag mode the switch and slider are disabled, so a touch on them cannot change a
        // group while rows are being moved.
        holder.toggle.setEnabled(!dragMode);
        holder.brightness.setEnabled(!dragMode);
        holder.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onToggleGroup(group);
            }
        });
        holder.brightness.setOnSeekBarChangeListener(new SliderReleaseListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Replaces the empty start handler of SliderReleaseListener, so the rows are
                // frozen from the first touch.
                tracking = true;
                listener.onTracking(true);
            }

            @Override
            void onRelease(int progress) {
                // The flag is cleared before reporting, so the refresh the change causes is not
                // skipped. Example: progress 128 gives 0.5 with allOn true; progress 3 gives about
                // 0.012 with allOff true.
                tracking = false;
                // A slider near zero switches the group off; above it the group is switched on.
                listener.onGroupBrightnessChange(group, progress / 256f, progress > 3, progress <= 3);
                listener.onTracking(false);
            }
        });
    }

    /**
     * Views are looked up once per inflated row and reused each time the holder is bound.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final SwitchCompat toggle;
        final SeekBar brightness;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.groupName);
            toggle = (SwitchCompat) itemView.findViewById(R.id.groupToggle);
            brightness = (SeekBar) itemView.findViewById(R.id.groupBrightness);
        }
    }
}
