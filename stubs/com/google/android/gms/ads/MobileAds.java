// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {

    public static void initialize(Context context, Runnable onInitializationComplete) {
        new Handler(Looper.getMainLooper()).post(onInitializationComplete);
    }
}
