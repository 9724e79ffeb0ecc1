package com.fenmetro.huesdk.cache;

/** Told on the main thread each time the SDK's cache of bridges, lights and groups has been refreshed. */
public interface CacheUpdateListener {
    void onCacheUpdated();
}
