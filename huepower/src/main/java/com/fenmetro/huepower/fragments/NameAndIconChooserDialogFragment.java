/*
 * Builds a dialog with a name field, one selectable view per entry in ICONS, and a Save button
 * that is enabled only when the trimmed name is not empty and an icon is chosen. In edit mode,
 * which needs the "isSnapshotEdit" argument and a snapshot set before the view is created, the
 * fields start from that snapshot and Save updates it through the SDK. Otherwise Save creates a
 * new snapshot from the selected lights. The dialog then closes, and the listener, if one is set,
 * is told.
 */
package com.fenmetro.huepower.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenmetro.huepower.HUEApplication;
import com.fenmetro.huepower.Helpers;
import com.fenmetro.huepower.R;
import com.fenmetro.huesdk.data.light.LightData;
import com.fenmetro.huesdk.data.snapshot.SnapshotData;

import java.util.List;

/**
 * Asks for a snapshot's name and icon. Save creates the snapshot from the selected lights, or, when
 * editing, updates the snapshot being edited; then the listener hears of it.
 */
public class NameAndIconChooserDialogFragment extends DialogFragment {

    public interface NameAndIconSelectedListener {
        void onSuccess();
    }

    /**
     * The index in this array is the icon number that is stored with a snapshot.
     */
    private static final int[] ICONS = {R.drawable.snapshot_icon_0, R.drawable.snapshot_icon_1,
            R.drawable.snapshot_icon_2, R.drawable.snapshot_icon_3};

    private List<LightData> selectedLights;
    private NameAndIconSelectedListener listener;
    private SnapshotData snapshotToSave;
    /**
     * A value of -1 means no icon is chosen yet, which keeps Save disabled.
     */
    private int selectedIcon = -1;

    /**
     * The drawable of a stored icon number; an unknown number shows the first icon.
     */
    public static int iconFor(int icon) {
        // Example: iconFor(2) gives ICONS[2], while iconFor(7) and iconFor(-1) both fall outside 0
        // to 3 and give ICONS[0].
        return ICONS[icon >= 0 && icon < ICONS.length ? icon : 0];
    }

    public void setSelectedLights(List<LightData> selectedLights) {
        this.selectedLights = selectedLights;
    }

    public void setNameAndIconSelectedListener(NameAndIconSelectedListener listener) {
        this.listener = listener;
    }

    public void setSnapshotToSave(SnapshotData snapshotToSave) {
        this.snapshotToSave = snapshotToSave;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_name_icon_chooser, container, false);
        final EditText name = (EditText) view.findViewById(R.id.snapshotNameInput);
        final LinearLayout icons = (LinearLayout) view.findViewById(R.id.snapshotIcons);
        final Button save = (Button) view.findViewById(R.id.snapshotSave);
        // If the argument is set but no snapshot was given, the dialog opens in create mode.
        final boolean isEdit = getArguments() != null && getArguments().getBoolean("isSnapshotEdit", false) && snapshotToSave != null;

        if (isEdit) {
            name.setText(snapshotToSave.getName());
            // An edited snapshot starts with its own icon selected, so Save can be enabled right
            // away.
            selectedIcon = snapshotToSave.getIcon();
        }
        for (int i = 0; i < ICONS.length; i++) {
            // The loop index is copied into a final variable so that each click listener keeps its
            // own icon number.
            final int icon = i;
            ImageView iconView = (ImageView) inflater.inflate(R.layout.item_snapshot_icon, icons, false);
            iconView.setImageResource(ICONS[i]);
            iconView.setSelected(i == selectedIcon);
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIcon = icon;
                    // Only one icon is marked at a time. Child j matches icon j while the
                    // container holds only these views, added in order.
                    for (int j = 0; j < icons.getChildCount(); j++) {
                        icons.getChildAt(j).setSelected(j == icon);
                    }
                    // After a click an icon is always chosen, so only the name decides whether
                    // Save is enabled.
                    save.setEnabled(!Helpers.isStringEmpty(name.getText().toString().trim()));
                }
            });
            icons.addView(iconView);
        }

        // Save is offered once there is a name and an icon.
        save.setEnabled(!Helpers.isStringEmpty(name.getText().toString().trim()) && selectedIcon >= 0);
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-checks both conditions on each edit, so clearing the name or typing only
                // spaces disables Save.
                save.setEnabled(!Helpers.isStringEmpty(editable.toString().trim()) && selectedIcon >= 0);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed name is saved, so leading and trailing spaces are never stored.
                String snapshotName = name.getText().toString().trim();
                if (isEdit) {
                    snapshotToSave.setName(snapshotName);
                    snapshotToSave.setIcon(selectedIcon);
                    HUEApplication.getInstance().getSdk().updateSnapshot(snapshotToSave);
                } else {
                    HUEApplication.getInstance().getSdk().createSnapshot(snapshotName, selectedIcon, selectedLights);
                }
                // The dialog is dismissed before the listener hears of the save.
                dismiss();
                if (listener != null) listener.onSuccess();
            }
        });
        return view;
    }
}
