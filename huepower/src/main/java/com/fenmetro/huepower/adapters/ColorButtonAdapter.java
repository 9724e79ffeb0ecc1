/*
 * Gives the colour picker of one light a single grid built from two lists it shares with its
 * caller. Positions run over the recent colours shown, then the favourites shown, then one add
 * button. Every change goes through a mutator that edits a list and then calls
 * notifyDataSetChanged. Favourites are located by value in the full list, so editing or moving
 * them keeps the full list in step with the shown one, also while colour temperatures only is on.
 * Clicks, long clicks and drag starts go to ColorListener. The chosen colour goes to
 * ColorSelectedListener together with lightId.
 */
package com.fenmetro.huepower.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmetro.huepower.R;
import com.fenmetro.huepower.utils.ColorType;
import com.fenmetro.huepower.utils.KelvinToRgbConverter;
import com.fenmetro.huepower.view.SimpleItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The colour grid of a light: its recent colours first, then its favourite colours, then an "add"
 * button. With colour temperatures only (a light without colours), both show only their "CT"
 * entries. Positions given to the listeners for favourites count the favourites that are shown.
 */
public class ColorButtonAdapter extends RecyclerView.Adapter<ColorButtonAdapter.ViewHolder>
        implements SimpleItemTouchHelperCallback.ItemMoveListener {

    public interface ColorListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);

        void onColorOptions(ColorType colorType, ColorButtonAdapter adapter, int position);

        void onAddColor();

        void onRecentChanged(ColorType colorType);

        void onItemMoved();

        void addColorToFavorites(ColorType colorType);
    }

    public interface ColorSelectedListener {
        void onSelectColor(String lightId, ColorType colorType);
    }

    /**
     * Upper bound on the length of recent after updateRecent trims it. Lists given to the
     * constructor are not trimmed until the first update.
     */
    static final int MAX_RECENT = 4;
    private static final String CT = "CT";

    private final Context context;
    private final List<ColorType> recent;
    private final List<ColorType> favorites;
    private final String lightId;
    private final ColorListener colorListener;
    private final ColorSelectedListener colorSelectedListener;
    /**
     * False until set, so at first every colour of both lists is shown.
     */
    private boolean colorTemperaturesOnly;
    /**
     * While true, taps do not select, long clicks on favourites open no options, and favourites
     * start a drag when touched.
     */
    private boolean dragMode;

    public ColorButtonAdapter(Context context, List<ColorType> recent, List<ColorType> favorites, String lightId,
                              ColorListener colorListener, ColorSelectedListener colorSelectedListener) {
        this.context = context;
        // Both lists are stored as given, not copied. Adding, deleting, editing, swapping and
        // updateRecent therefore change the caller's lists, and the two getters return them as
        // they are.
        this.recent = recent;
        this.favorites = favorites;
        this.lightId = lightId;
        this.colorListener = colorListener;
        this.colorSelectedListener = colorSelectedListener;
    }

    public List<ColorType> getFavoriteColors() {
        return favorites;
    }

    public List<ColorType> getRecentColors() {
        return recent;
    }

    public List<ColorType> getFilteredFavorites() {
        return filter(favorites);
    }

    public void addFavoriteColor(ColorType colorType) {
        favorites.add(colorType);
        notifyDataSetChanged();
    }

    /**
     * The position counts the favourites that are shown, as passed to onColorOptions.
     * List.remove(Object) drops the first entry equal to that colour in the full list.
     */
    public void deleteColor(int position) {
        favorites.remove(getFilteredFavorites().get(position));
        notifyDataSetChanged();
    }

    /**
     * Finds the shown colour's index in the full list by equality and replaces it there. The new
     * colour keeps its place, even when other entries are hidden by the colour-temperature filter.
     */
    public void editColor(int position, ColorType colorType) {
        favorites.set(favorites.indexOf(getFilteredFavorites().get(position)), colorType);
        notifyDataSetChanged();
    }

    /**
     * Puts the colour first among the recent colours, keeping the latest MAX_RECENT.
     */
    public void updateRecent(ColorType colorType) {
        // Removing an equal entry first keeps a colour from appearing twice. Example: [A,B,C,D]
        // with C gives [C,A,B,D]; with a new E it gives [E,A,B,C,D], trimmed to [E,A,B,C].
        recent.remove(colorType);
        recent.add(0, colorType);
        while (recent.size() > MAX_RECENT) {
            recent.remove(recent.size() - 1);
        }
        notifyDataSetChanged();
    }

    public void setColorTemperaturesOnly(boolean colorTemperaturesOnly) {
        this.colorTemperaturesOnly = colorTemperaturesOnly;
        notifyDataSetChanged();
    }

    public void setDragMode(boolean dragMode) {
        this.dragMode = dragMode;
        notifyDataSetChanged();
    }

    /**
     * The number of recent colours shown before the favourites.
     */
    public int getShownRecentCount() {
        return filter(recent).size();
    }

    private List<ColorType> filter(List<ColorType> colors) {
        if (!colorTemperaturesOnly) {
            // Always a new list, so callers of filter may read it while the shared list changes.
            return new ArrayList<>(colors);
        }
        List<ColorType> filtered = new ArrayList<>();
        for (ColorType color : colors) {
            if (CT.equals(color.getType())) {
                filtered.add(color);
            }
        }
        return filtered;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        int recentCount = getShownRecentCount();
        List<ColorType> shown = getFilteredFavorites();
        // Turns adapter positions into indices among the shown favourites. With 2 recent colours
        // shown, moving position 3 to 4 becomes 1 to 2. A move that touches a recent colour or the
        // add button falls out of range and is refused.
        int from = fromPosition - recentCount;
        int to = toPosition - recentCount;
        if (from < 0 || to < 0 || from >= shown.size() || to >= shown.size()) {
            return false;
        }
        // Each shown entry is found in the full list by indexOf, so hidden colours keep their
        // places.
        Collections.swap(favorites, favorites.indexOf(shown.get(from)), favorites.indexOf(shown.get(to)));
        notifyItemMoved(fromPosition, toPosition);
        colorListener.onItemMoved();
        return true;
    }

    @Override
    public int getItemCount() {
        // The trailing 1 is the add button, present even when both lists are empty.
        return getShownRecentCount() + getFilteredFavorites().size() + 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color_button, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        List<ColorType> shownRecent = filter(recent);
        List<ColorType> shownFavorites = getFilteredFavorites();
        // Holders are recycled. Clearing the touch and long-click listeners stops a holder that
        // once showed a dragged favourite from keeping those handlers as a recent colour or as the
        // add button.
        holder.itemView.setOnTouchListener(null);
        holder.itemView.setOnLongClickListener(null);
        // Only the last position reaches this branch, because getItemCount adds exactly one cell
        // after the favourites.
        if (position >= shownRecent.size() + shownFavorites.size()) {
            holder.color.setText(R.string.color_add);
            holder.color.setBackgroundColor(Color.DKGRAY);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    colorListener.onAddColor();
                }
            });
            return;
        }
        final boolean isRecent = position < shownRecent.size();
        // Index among the shown favourites, the same indexing that deleteColor and editColor
        // expect. It is negative for recent colours, but it is only used when isRecent is false.
        final int favoritePosition = position - shownRecent.size();
        final ColorType colorType = isRecent ? shownRecent.get(position) : shownFavorites.get(favoritePosition);
        if (CT.equals(colorType.getType())) {
            holder.color.setText(colorType.getValue() + "K");
            // A colour temperature shows its value with a K suffix, on a background converted from
            // kelvin.
            holder.color.setBackgroundColor(KelvinToRgbConverter.kelvinToRGB(colorType.getValue()));
        } else {
            holder.color.setText("");
            // Any other type uses its value directly as an Android colour int.
            holder.color.setBackgroundColor(colorType.getValue());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is ignored in drag mode, so that grabbing a favourite does not also
                // change the light.
                if (!dragMode) {
                    colorSelectedListener.onSelectColor(lightId, colorType);
                    colorListener.onRecentChanged(colorType);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long click on a recent colour offers it as a favourite even in drag mode.
                // Returning true consumes the event, so no click follows.
                if (isRecent) {
                    colorListener.addColorToFavorites(colorType);
                } else if (!dragMode) {
                    colorListener.onColorOptions(colorType, ColorButtonAdapter.this, favoritePosition);
                }
                return true;
            }
        });
        // Only favourites can be dragged. Returning false from the touch handler lets the same
        // touch still reach the click handlers.
        if (!isRecent && dragMode) {
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        colorListener.onStartDrag(holder);
                    }
                    return false;
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView color;

        ViewHolder(View itemView) {
            super(itemView);
            color = (TextView) itemView.findViewById(R.id.colorButton);
        }
    }
}
