package com.appnext.ads.interstitial;

/** A stand-in for the Appnext ad SDK's interstitial settings (its own repository can't be reached). */
public class InterstitialConfig {
    public void setCreativeType(String creativeType) {
    }
}
