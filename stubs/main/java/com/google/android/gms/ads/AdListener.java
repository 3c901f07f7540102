/*
 * Stand-in for Google Mobile Ads (old API): no ad network here, so ads never load.
 */
package com.google.android.gms.ads;

/** Callbacks of an ad; the stand-in only ever calls onAdFailedToLoad. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
