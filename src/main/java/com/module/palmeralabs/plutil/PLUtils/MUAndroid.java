package com.module.palmeralabs.plutil.PLUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MUAndroid {

    /**
     * Opens this app's page in the store; NEW_TASK lets it start from the application context.
     */
    public static void rateApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
