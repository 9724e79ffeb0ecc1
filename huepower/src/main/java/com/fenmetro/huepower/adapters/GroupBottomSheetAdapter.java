package com.fenmetro.huepower.adapters;

import android.content.Context;

import com.fenmetro.huepower.activities.MainActivity;
import com.fenmetro.huesdk.data.group.BaseGroup;

/**
 * The bottom sheet of a group on the Groups tab: "Rearrange" starts the groups' drag mode.
 */
public class GroupBottomSheetAdapter extends RearrangeSheetAdapter {

    private final Context context;

    public GroupBottomSheetAdapter(Context context, GroupsAdapter groupsAdapter, int position, BaseGroup group) {
        this.context = context;
    }

    @Override
    void onRearrange() {
        ((MainActivity) context).setGroupDragMode(true);
    }
}
