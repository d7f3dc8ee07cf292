/*
 * Stand-in for the ads SDK's AdView: the ad service is not rebuilt here. It is an empty view that
 * shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }
}
