/*
 * Stand-in for the ad service's banner (stubs/): a layout can inflate it, and loadAd shows
 * nothing, since the ad service is not rebuilt.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
