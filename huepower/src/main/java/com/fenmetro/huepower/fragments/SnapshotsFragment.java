/*
 * Implements the CacheListFragment hooks for snapshots: each refresh first loads the available
 * lights, then the snapshots, and passes both to SnapshotsAdapter.setSnaps. The adapter uses the
 * lights to decide which snapshots show as on. The add button opens SnapshotCreateActivity and
 * tells it whether the list is empty.
 */
package com.fenmetro.huepower.fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fenmetro.huepower.R;
import com.fenmetro.huepower.activities.SnapshotCreateActivity;
import com.fenmetro.huepower.adapters.SnapshotsAdapter;
import com.fenmetro.huesdk.data.light.LightData;
import com.fenmetro.huesdk.data.snapshot.SnapshotData;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The Snapshots tab: the saved snapshots, each shown on while its lights are on, and the way to a
 * new snapshot.
 */
public class SnapshotsFragment extends CacheListFragment {

    /**
     * Must be set before the view is created, since createAdapter hands it to the adapter then.
     */
    private SnapshotsAdapter.OnActionListener snapshotsListener;
    private SnapshotsAdapter adapter;

    public void setSnapshotsListener(SnapshotsAdapter.OnActionListener snapshotsListener) {
        this.snapshotsListener = snapshotsListener;
    }

    @Override
    RecyclerView.Adapter createAdapter() {
        adapter = new SnapshotsAdapter(snapshotsListener, this);
        return adapter;
    }

    @Override
    void refresh() {
        // The snapshot load starts only after the lights arrive, so setSnaps always gets both
        // lists from the same refresh.
        hueSDK.getCacheManager().getAvailableLights()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<LightData>>() {
                    @Override
                    public void call(final List<LightData> lights) {
                        // The lights list is final so that the inner callback can use it once the
                        // snapshots arrive.
                        hueSDK.getCacheManager().getSnapshots()
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<List<SnapshotData>>() {
                                    @Override
                                    public void call(List<SnapshotData> snaps) {
                                        adapter.setSnaps(snaps, lights);
                                    }
                                });
                    }
                });
    }

    @Override
    int getAddText() {
        return R.string.snapshots_new_snapshot;
    }

    /**
     * The first snapshot starts from an empty selection; later ones start from the lights that
     * are on.
     */
    @Override
    void onAdd() {
        Intent intent = new Intent(getActivity(), SnapshotCreateActivity.class);
        // True only when the adapter has no rows, that is, when no snapshot is cached yet.
        intent.putExtra("emptyList", adapter.getItemCount() == 0);
        startActivity(intent);
    }
}
