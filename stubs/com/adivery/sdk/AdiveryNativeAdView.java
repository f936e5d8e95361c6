/*
 * Stand-in for the Adivery ad SDK, which no registry here serves. There is no ad network, so a
 * request is taken and no ad is ever delivered.
 */
package com.adivery.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdiveryNativeAdView extends FrameLayout {
    public AdiveryNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty: nothing shows, unlike Adivery.
     */
    public void setNativeAd(AdiveryNativeAd nativeAd) {
    }
}
