/*
 * Stand-in for the ad SDK's error (an ad service: not served by a registry, not rebuilt).
 */
package com.ec.union.ad.sdk.platform;

public class ECAdError {

    private final String message;

    public ECAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
