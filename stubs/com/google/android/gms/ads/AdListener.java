/*
 * Stand-in for the ad service's listener (stubs/): no ad ever loads, so nothing calls it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
