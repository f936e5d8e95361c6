/*
 * Stand-in for the Adivery ad SDK, which no registry here serves. There is no ad network, so a
 * request is taken and no ad is ever delivered.
 */
package com.adivery.sdk;

import android.app.Application;
import android.content.Context;

public class Adivery {
    public static void configure(Application application, String appId) {
    }

    /**
     * Empty: nothing loads, unlike Adivery.
     */
    public static void requestInterstitialAd(Context context, String placementId, AdiveryInterstitialCallback callback) {
    }

    public static void requestNativeAd(Context context, String placementId, AdiveryNativeCallback callback) {
    }
}
