/*
 * Builds a list with an optional header over a list of lights that comes from outside. headerCount
 * shifts every light position by one when the header is present, and every position-based method
 * subtracts it. Sliders report only on release, through TrackingListener. That listener also sets
 * the tracking flag, which, together with dragMode, makes up isBusy. Callers use isBusy to hold
 * back refreshes. Switches, check boxes, row taps and drags all go to OnActionListener, which owns
 * the bridge calls and later feeds data back through setLights, setAllLights and
 * setLightIdsInGroup.
 */
package com.fenmetro.huepower.adapters;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenmetro.huepower.R;
import com.fenmetro.huepower.fragments.LightsFragment;
import com.fenmetro.huepower.view.SimpleItemTouchHelperCallback;
import com.fenmetro.huesdk.data.group.BaseGroup;
import com.fenmetro.huesdk.data.light.LightData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The lights of the linked bridges, each with its switch and brightness slider. On the Lights tab
 * the first row controls the active lights (the all-lights group): its switch, its brightness and
 * its colour. In group-check mode (choosing the lights of a new group) each light
 * has a check box instead of that row.
 */
public class LightsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SimpleItemTouchHelperCallback.ItemMoveListener {

    public interface OnActionListener {
        void onItemLongClick(LightsAdapter lightsAdapter, LightData lightData, int position);

        void onActiveLightsDetailClick();

        void onItemClick(LightData lightData, View view);

        void onStartDrag(RecyclerView.ViewHolder viewHolder, LightsFragment lightsFragment);

        void onItemMoved();

        void onToggleLight(LightData lightData);

        void onTurnOff(LightData lightData);

        void changeActiveLightsBrightness(float brightness);

        void addLightToGroup(LightData lightData, boolean state);

        void onToggleAllLightsGroup();

        void onLightBrightnessChange(String uniqueId, float value, boolean allOn, boolean allOff);

        void onTracking(boolean isTracking);
    }

    /**
     * View type of the header row, which only exists outside group-check mode.
     */
    private static final int TYPE_ACTIVE_LIGHTS = 0;
    /**
     * View type of each light row.
     */
    private static final int TYPE_LIGHT = 1;
    /**
     * The active-lights slider (0..255) reports progress / 51.2 (0..5), which MainActivity scales by
     * 0.2 to the SDK's brightness fraction in 256ths.
     */
    private static final float ACTIVE_LIGHTS_SCALE = 51.2f;

    private final LightsFragment fragment;
    private final OnActionListener listener;
    private final boolean groupCheck;
    /**
     * Empty until setLights, so the adapter shows at most the header before data arrives.
     */
    private List<LightData> lights = new ArrayList<>();
    /**
     * Unique ids of the lights that start checked in group-check mode.
     */
    private List<String> lightIdsInGroup = new ArrayList<>();
    /**
     * Null until setAllLights is called. The header then shows as off with an empty slider.
     */
    private BaseGroup allLights;
    private boolean dragMode;
    /**
     * True from the first touch of any slider until it is released.
     */
    private boolean tracking;

    public LightsAdapter(LightsFragment fragment, OnActionListener listener, boolean groupCheck) {
        this.fragment = fragment;
        this.listener = listener;
        this.groupCheck = groupCheck;
    }

    public List<LightData> getLights() {
        return lights;
    }

    /**
     * The list is kept by reference, so drag moves reorder the caller's list in place.
     */
    public void setLights(List<LightData> lights) {
        this.lights = lights;
        notifyDataSetChanged();
    }

    public void setAllLights(BaseGroup allLights) {
        this.allLights = allLights;
        notifyDataSetChanged();
    }

    public void setLightIdsInGroup(List<String> lightIdsInGroup) {
        // Copied, so later changes to the caller's list do not alter which boxes are checked.
        this.lightIdsInGroup = new ArrayList<>(lightIdsInGroup);
        notifyDataSetChanged();
    }

    /**
     * True while the user rearranges the lights or moves a slider: a refresh would undo that.
     */
    public boolean isBusy() {
        return dragMode || tracking;
    }

    public void setDragMode(boolean dragMode) {
        this.dragMode = dragMode;
        notifyDataSetChanged();
    }

    private int headerCount() {
        // One header row on the Lights tab and none when picking lights for a group.
        return groupCheck ? 0 : 1;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // With the header present, moving position 1 to 3 swaps lights 0 and 2. Any move involving
        // position 0 gives a negative index and is refused.
        int from = fromPosition - headerCount();
        int to = toPosition - headerCount();
        if (from < 0 || to < 0 || from >= lights.size() || to >= lights.size()) {
            return false;
        }
        // Swaps adjacent or distant entries directly in the shared list, with no copy.
        Collections.swap(lights, from, to);
        notifyItemMoved(fromPosition, toPosition);
        listener.onItemMoved();
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header, and only when headerCount is 1.
        return position < headerCount() ? TYPE_ACTIVE_LIGHTS : TYPE_LIGHT;
    }

    @Override
    public int getItemCount() {
        // Example: 5 lights give 6 rows on the Lights tab and 5 in group-check mode.
        return headerCount() + lights.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_ACTIVE_LIGHTS) {
            return new ActiveLightsHolder(inflater.inflate(R.layout.item_active_lights, parent, false));
        }
        return new LightHolder(inflater.inflate(R.layout.item_light, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder type follows getItemViewType, so the cast matches the layout inflated for
        // that position.
        if (holder instanceof ActiveLightsHolder) {
            bindActiveLights((ActiveLightsHolder) holder);
        } else {
            bindLight((LightHolder) holder, position);
        }
    }

    private void bindActiveLights(ActiveLightsHolder holder) {
        // Both a missing group and a group with no light on show the switch off.
        boolean anyOn = allLights != null && allLights.isAnyOn();
        holder.lightSwitch.setChecked(anyOn);
        // The slider runs from 0 to 255 in steps of one.
        holder.brightness.setMax(255);
        holder.brightness.setProgress(anyOn ? allLights.getBrightness() : 0);
        holder.lightSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onToggleAllLightsGroup();
            }
        });
        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActiveLightsDetailClick();
            }
        });
        holder.brightness.setOnSeekBarChangeListener(new TrackingListener() {
            @Override
            void onValue(int progress) {
                // Example: 255 gives about 4.98 and 128 gives 2.5.
                listener.changeActiveLightsBrightness(progress / ACTIVE_LIGHTS_SCALE);
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindLight(final LightHolder holder, int position) {
        // Subtracting the header gives the index in lights; with the header, position 1 is light
        // 0.
        final LightData light = lights.get(position - headerCount());
        holder.name.setText(light.getName());
        // Reachable lights show no state text; others show the unreachable message.
        holder.state.setText(light.isReachable() ? "" : holder.itemView.getContext().getString(R.string.light_unreachable));
        holder.lightSwitch.setChecked(light.isTurnedOn());
        holder.brightness.setMax(255);
        holder.brightness.setProgress(light.isTurnedOn() ? light.getBrightness() : 0);
        holder.check.setVisibility(groupCheck ? View.VISIBLE : View.GONE);
        // setChecked fires the change listener. Removing it first keeps a recycled row from
        // sending addLightToGroup for its new light while binding.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(lightIdsInGroup.contains(light.getUniqueId()));
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                listener.addLightToGroup(light, isChecked);
            }
        });
        holder.lightSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onToggleLight(light);
            }
        });
        holder.brightness.setOnSeekBarChangeListener(new TrackingListener() {
            @Override
            void onValue(int progress) {
                // The value is progress over 256, so full scale 255 gives about 0.996. A release
                // at 3 or below asks for the light to be switched off, and above 3 for it to be
                // switched on.
                listener.onLightBrightnessChange(light.getUniqueId(), progress / 256f, progress > 3, progress <= 3);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupCheck) {
                    // Toggling the box fires its listener, so a tap anywhere on the row adds or
                    // removes the light.
                    holder.check.toggle();
                } else if (!dragMode) {
                    listener.onItemClick(light, v);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!dragMode) {
                    // getAdapterPosition gives the row's current place, header included, which may
                    // differ from the bound position after moves.
                    listener.onItemLongClick(LightsAdapter.this, light, holder.getAdapterPosition());
                }
                return true;
            }
        });
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false keeps the touch flowing to the click and long-click handlers and
                // to the drag helper.
                if (dragMode && event.getAction() == MotionEvent.ACTION_DOWN) {
                    listener.onStartDrag(holder, fragment);
                }
                return false;
            }
        });
    }

    /**
     * Tells the listener when the user starts and stops moving a slider, and the value it stops at.
     */
    private abstract class TrackingListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Receives the slider's final progress once, when the user lets go.
         */
        abstract void onValue(int progress);

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            tracking = true;
            listener.onTracking(true);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // tracking is cleared before onValue, so isBusy is already false when the listener
            // refreshes in reply.
            tracking = false;
            onValue(seekBar.getProgress());
            listener.onTracking(false);
        }
    }

    static class ActiveLightsHolder extends RecyclerView.ViewHolder {
        final CompoundButton lightSwitch;
        final SeekBar brightness;
        final View detail;

        ActiveLightsHolder(View itemView) {
            super(itemView);
            lightSwitch = (CompoundButton) itemView.findViewById(R.id.activeLightsSwitch);
            brightness = (SeekBar) itemView.findViewById(R.id.activeLightsBrightness);
            detail = itemView.findViewById(R.id.activeLightsDetail);
        }
    }

    static class LightHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView state;
        final CheckBox check;
        final CompoundButton lightSwitch;
        final SeekBar brightness;

        LightHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.lightName);
            state = (TextView) itemView.findViewById(R.id.lightState);
            check = (CheckBox) itemView.findViewById(R.id.lightGroupCheck);
            lightSwitch = (CompoundButton) itemView.findViewById(R.id.lightSwitch);
            brightness = (SeekBar) itemView.findViewById(R.id.lightBrightness);
        }
    }
}
