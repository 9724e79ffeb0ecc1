package com.fenmetro.huepower.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenmetro.huepower.HUEApplication;
import com.fenmetro.huepower.R;
import com.fenmetro.huepower.view.SimpleItemTouchHelperCallback;
import com.fenmetro.huesdk.HueSDK;
import com.fenmetro.huesdk.cache.CacheUpdateListener;

/**
 * A tab page of MainActivity: a list that is refreshed from the SDK cache while the page is
 * resumed, whose rows move by drag once MainActivity turns drag mode on, and a button below it
 * that adds a new item.
 */
abstract class CacheListFragment extends Fragment {

    /**
     * MainActivity starts a row's drag through this helper.
     */
    public ItemTouchHelper touchHelper;

    HueSDK hueSDK;

    private final CacheUpdateListener cacheUpdateListener = new CacheUpdateListener() {
        @Override
        public void onCacheUpdated() {
            refresh();
        }
    };

    /**
     * The page's adapter, which also moves its rows.
     */
    abstract RecyclerView.Adapter createAdapter();

    /**
     * Reloads the rows from the cache.
     */
    abstract void refresh();

    abstract int getAddText();

    abstract void onAdd();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        hueSDK = HUEApplication.getInstance().getSdk();
        View view = inflater.inflate(R.layout.fragment_cache_list, container, false);
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.cacheListRecycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        RecyclerView.Adapter adapter = createAdapter();
        recycler.setAdapter(adapter);
        // Drags are started by MainActivity in drag mode only, never by a long press.
        touchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback((SimpleItemTouchHelperCallback.ItemMoveListener) adapter));
        touchHelper.attachToRecyclerView(recycler);

        Button add = (Button) view.findViewById(R.id.cacheListAdd);
        add.setText(getAddText());
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdd();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hueSDK != null) {
            hueSDK.addCacheUpdateListener(cacheUpdateListener);
            refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hueSDK != null) hueSDK.removeCacheUpdateListener(cacheUpdateListener);
    }
}
