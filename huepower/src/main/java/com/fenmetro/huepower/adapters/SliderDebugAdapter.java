/*
 * Fills a list with a fixed number of debug rows, each holding a colour temperature slider and a
 * text field. On every bind, the row's slider gets a new listener that writes the slider's current
 * value, cut to a whole number, into the same row's text.
 */
package com.fenmetro.huepower.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmetro.huepower.R;
import com.fenmetro.huepower.view.ColorTemperatureSlider;

/**
 * Debug rows, each with a colour temperature slider and the value it reports, to try the slider
 * inside a scrolling list.
 */
public class SliderDebugAdapter extends RecyclerView.Adapter<SliderDebugAdapter.ViewHolder> {

    /**
     * The list always has this many rows, whatever the slider values are.
     */
    private static final int ROWS = 20;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slider_debug, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The listener is set again on each bind, and the final holder it captures is the recycled
        // row itself, so each slider writes only into its own row's text. The start and stop
        // tracking callbacks do nothing.
        holder.slider.setValueListener(new ColorTemperatureSlider.ValueListener() {
            @Override
            public void onValueUpdate(float value) {
                // Casting to int drops the fraction rather than rounding it, so a value of 153.9
                // shows as "153".
                holder.value.setText(String.valueOf((int) value));
            }

            @Override
            public void onStartTracking() {
            }

            @Override
            public void onStopTracking() {
            }
        });
    }

    @Override
    public int getItemCount() {
        return ROWS;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ColorTemperatureSlider slider;
        final TextView value;

        ViewHolder(View itemView) {
            super(itemView);
            slider = (ColorTemperatureSlider) itemView.findViewById(R.id.sliderDebugSlider);
            value = (TextView) itemView.findViewById(R.id.sliderDebugValue);
        }
    }
}
