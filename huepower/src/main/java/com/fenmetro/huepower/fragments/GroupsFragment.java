/*
 * Implements the CacheListFragment hooks for groups: it builds a GroupsAdapter, loads the cached
 * groups into it on each refresh, and opens GroupAddActivity from the add button.
 */
package com.fenmetro.huepower.fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fenmetro.huepower.R;
import com.fenmetro.huepower.activities.GroupAddActivity;
import com.fenmetro.huepower.adapters.GroupsAdapter;
import com.fenmetro.huesdk.data.group.BaseGroup;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The Groups tab: the linked bridges' groups with their state, and the way to a new group.
 */
public class GroupsFragment extends CacheListFragment {

    /**
     * Must be set before the view is created, because createAdapter passes it to the adapter at
     * that point.
     */
    private GroupsAdapter.OnActionListener groupsListener;
    private GroupsAdapter adapter;

    public void setGroupsListener(GroupsAdapter.OnActionListener groupsListener) {
        this.groupsListener = groupsListener;
    }

    @Override
    RecyclerView.Adapter createAdapter() {
        // This is called from CacheListFragment.onCreateView, which then uses the returned adapter
        // as the source of item moves.
        adapter = new GroupsAdapter(groupsListener, this);
        return adapter;
    }

    @Override
    void refresh() {
        // The groups are read on a new thread and handed to the adapter on the main thread, since
        // views may only change there.
        hueSDK.getCacheManager().getGroups()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<BaseGroup>>() {
                    @Override
                    public void call(List<BaseGroup> groups) {
                        adapter.setGroups(groups);
                    }
                });
    }

    @Override
    int getAddText() {
        return R.string.groups_new_group;
    }

    @Override
    void onAdd() {
        startActivity(new Intent(getActivity(), GroupAddActivity.class));
    }
}
