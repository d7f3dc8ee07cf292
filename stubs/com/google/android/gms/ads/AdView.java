/*
 * Stand-in for the ads SDK's AdView: the ad service is not rebuilt here. It is an empty layout
 * that shows nothing and takes no room.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Has no loadAd, unlike the SDK's AdView.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }
}
