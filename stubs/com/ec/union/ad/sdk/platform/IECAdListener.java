/*
 * Stand-in for the ad SDK's listener type (an ad service: not served by a registry, not rebuilt).
 */
package com.ec.union.ad.sdk.platform;

public interface IECAdListener {

    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdFailed(ECAdError errMsg);

    void onAdDismissed();

    void onAdReward();
}
