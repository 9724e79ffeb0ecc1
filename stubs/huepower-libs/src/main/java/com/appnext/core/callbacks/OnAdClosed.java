package com.appnext.core.callbacks;

/** A stand-in for the Appnext ad SDK's callback (its own repository can't be reached): the ad closed. */
public interface OnAdClosed {
    void onAdClosed();
}
