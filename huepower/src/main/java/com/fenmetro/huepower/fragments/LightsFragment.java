/*
 * Builds a RecyclerView with a LightsAdapter whose check mode comes from the fragment arguments,
 * plus an ItemTouchHelper for moving rows. While the fragment is resumed it listens to the SDK
 * cache. Each refresh loads the available lights and the all-lights group on background threads,
 * and both results go to the adapter on the main thread. A refresh, and each result of one, is
 * dropped while adapter.isBusy() reports true.
 */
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

import com.fenmetro.huepower.HUEApplication;
import com.fenmetro.huepower.R;
import com.fenmetro.huepower.adapters.LightsAdapter;
import com.fenmetro.huepower.view.SimpleItemTouchHelperCallback;
import com.fenmetro.huesdk.HueSDK;
import com.fenmetro.huesdk.cache.CacheManager;
import com.fenmetro.huesdk.cache.CacheUpdateListener;
import com.fenmetro.huesdk.data.group.BaseGroup;
import com.fenmetro.huesdk.data.light.LightData;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The list of lights: the Lights tab of the main screen, and the light chooser of a new group
 * (argument "groupCheck", with the chosen ids in "lightList"). It follows the SDK's cache while it
 * is shown, except while the user rearranges the lights or moves a slider.
 */
public class LightsFragment extends Fragment {

    /**
     * Made in onCreateView; it stays null until then.
     */
    public ItemTouchHelper touchHelper;

    private LightsAdapter.OnActionListener lightsListener;
    private LightsAdapter adapter;

    private final CacheUpdateListener cacheUpdateListener = new CacheUpdateListener() {
        @Override
        public void onCacheUpdated() {
            refresh();
        }
    };

    public void setLightsListener(LightsAdapter.OnActionListener lightsListener) {
        this.lightsListener = lightsListener;
    }

    /**
     * This does nothing before onCreateView has made the adapter; in that case the ids can be
     * passed in the "lightList" argument instead.
     */
    public void setLightIdsInGroup(List<String> lightIds) {
        if (adapter != null) {
            adapter.setLightIdsInGroup(lightIds);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recycler = (RecyclerView) inflater.inflate(R.layout.fragment_lights, container, false);
        Bundle args = getArguments();
        // Missing arguments, or a missing key, mean the plain Lights tab.
        boolean groupCheck = args != null && args.getBoolean("groupCheck", false);
        adapter = new LightsAdapter(this, lightsListener, groupCheck);
        if (args != null && args.getStringArrayList("lightList") != null) {
            adapter.setLightIdsInGroup(args.getStringArrayList("lightList"));
        }
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
        // The adapter itself receives the moves from the touch helper callback.
        touchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter));
        touchHelper.attachToRecyclerView(recycler);
        return recycler;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The SDK may not exist yet, for example before a bridge is linked; the listener is then
        // neither added nor refreshed.
        HueSDK sdk = HUEApplication.getInstance().getSdk();
        if (sdk != null) {
            sdk.addCacheUpdateListener(cacheUpdateListener);
            refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        HueSDK sdk = HUEApplication.getInstance().getSdk();
        if (sdk != null) {
            sdk.removeCacheUpdateListener(cacheUpdateListener);
        }
    }

    /**
     * Skips the whole load when the adapter is busy, so a user's drag or slider isn't overwritten
     * by cached data.
     */
    private void refresh() {
        if (adapter.isBusy()) {
            return;
        }
        CacheManager cache = HUEApplication.getInstance().getSdk().getCacheManager();
        cache.getAvailableLights()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<LightData>>() {
                    @Override
                    public void call(List<LightData> lights) {
                        // Checked again on arrival, because the user may have become busy while
                        // the load ran.
                        if (!adapter.isBusy()) {
                            adapter.setLights(lights);
                        }
                    }
                });
        // Loaded separately from the lights, so the two results may reach the adapter in either
        // order.
        cache.getGroupByUniqueId(CacheManager.ALL_LIGHTS_GROUP_ID)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseGroup>() {
                    @Override
                    public void call(BaseGroup allLights) {
                        if (!adapter.isBusy()) {
                            adapter.setAllLights(allLights);
                        }
                    }
                });
    }
}
