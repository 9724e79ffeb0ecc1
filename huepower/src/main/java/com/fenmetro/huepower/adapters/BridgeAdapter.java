/*
 * Shows the bridges from a caller-supplied list in a RecyclerView, one row per entry, and fills
 * each row's three text views from that entry. A tap on a row checks the SDK cache's active
 * bridges at that moment and then calls exactly one of the two listener methods. The adapter keeps
 * the list reference it was given, so positions always index into the caller's list.
 */
package com.fenmetro.huepower.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmetro.huepower.HUEApplication;
import com.fenmetro.huepower.R;
import com.fenmetro.huesdk.data.bridge.BridgeData;

import java.util.List;

/**
 * The bridges found by the search, each with its name, address and serial number. Tapping one
 * picks it, unless it is already linked and active.
 */
public class BridgeAdapter extends RecyclerView.Adapter<BridgeAdapter.ViewHolder> {

    /**
     * Receives row taps: the first method gets a bridge that is not active, and the second fires
     * without a bridge when it is.
     */
    public interface OnActionListener {
        void onItemClick(BridgeData bridge);

        void onItemAlreadyConnected();
    }

    private final List<BridgeData> bridges;
    private final OnActionListener listener;

    public BridgeAdapter(List<BridgeData> bridges, OnActionListener listener) {
        this.bridges = bridges;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bridge, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The entry is final so the click listener captures the bridge bound at this position.
        final BridgeData bridge = bridges.get(position);
        holder.name.setText(bridge.getName());
        holder.address.setText(bridge.getIpAddress());
        holder.serial.setText(bridge.getSerialNumber());
        // Each bind replaces the row's listener, so a recycled row never reports a bridge it
        // showed earlier.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs at tap time and goes through contains, and so through
                // BridgeData's equals, so a bridge that became active after binding still goes to
                // onItemAlreadyConnected.
                if (HUEApplication.getInstance().getSdk().getCacheManager().getActiveBridges().contains(bridge)) {
                    listener.onItemAlreadyConnected();
                } else {
                    listener.onItemClick(bridge);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return bridges.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;
        final TextView serial;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.bridgeName);
            address = (TextView) itemView.findViewById(R.id.bridgeAddress);
            serial = (TextView) itemView.findViewById(R.id.bridgeSerial);
        }
    }
}
