package com.fenmetro.huepower.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.fenmetro.huepower.R;

/**
 * Tells the user that a light can't be reached by its bridge, so it can't be switched.
 */
public class UnreachableLightDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.unreachable_light_title)
                .setMessage(R.string.unreachable_light_message)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
