/*
 * Stand-in for the ad service's request (stubs/): the ad service is not rebuilt, so a request
 * carries nothing and is never sent.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
