/*
 * Stand-in for the ad SDK's ad types (an ad service: not served by a registry, not rebuilt).
 */
package com.ec.union.ad.sdk.api;

public enum ECAdType {
    BANNER, INTERSTITIAL, REWARDVIDEO, FULLVIDEO, FEED
}
