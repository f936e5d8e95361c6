/*
 * Stand-in for the Adivery ad SDK, which no registry here serves. There is no ad network, so a
 * request is taken and no ad is ever delivered.
 */
package com.adivery.sdk;

public class AdiveryNativeAd {
}
