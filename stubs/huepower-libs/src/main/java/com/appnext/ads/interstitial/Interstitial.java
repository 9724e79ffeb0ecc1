package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.callbacks.OnAdClosed;

/**
 * A stand-in for the Appnext interstitial ad (an ad service, not rebuilt here): loadAd makes it
 * loaded at once, showAd shows nothing and closes it on the next main-loop turn, calling the
 * OnAdClosed callback set by then.
 */
public class Interstitial {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private OnAdClosed onAdClosed;

    public Interstitial(Context context, String placementId, InterstitialConfig config) {
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void setOnAdClosedCallback(OnAdClosed onAdClosed) {
        this.onAdClosed = onAdClosed;
    }

    public void showAd() {
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onAdClosed != null) {
                    onAdClosed.onAdClosed();
                }
            }
        });
    }
}
