/*
 * Stand-in for the ad SDK's ad (an ad service: not served by a registry, not rebuilt). No network:
 * every request fills and every video is watched through, unless a test's own call to setFill or
 * setWatchedThrough turns that off; answers come later on the main thread, as a network answer
 * would. Each call and answer logs one line under "ECAd".
 */
package com.ec.union.ad.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ec.union.ad.sdk.platform.ECAdError;
import com.ec.union.ad.sdk.platform.IECAdListener;

public class ECAd {

    static boolean fill = true;
    private static boolean watchedThrough = true;

    private final IECAdListener listener;
    private final ECAdType type;
    private boolean ready;
    private boolean visible;

    public ECAd(Activity activity, IECAdListener listener, ECAdType type) {
        this.listener = listener;
        this.type = type;
    }

    /** Only a test calls this: with fill off, loads, shows and the splash answer onAdFailed. */
    public static void setFill(boolean on) {
        fill = on;
    }

    /** Only a test calls this: with it off, the user closes a video before its reward. */
    public static void setWatchedThrough(boolean on) {
        watchedThrough = on;
    }

    static void answerLater(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd(String id) {
        log("loadAd " + id);
        answerLater(() -> {
            if (!fill) {
                fail();
                return;
            }
            ready = true;
            visible = staysUp(); // a new banner or feed ad comes up visible
            log("onAdReady");
            listener.onAdReady();
        });
    }

    /** A banner or feed ad is requested anew and stays up; an interstitial or video that is ready shows once. */
    public void showAd(String id) {
        log("showAd " + id);
        if (staysUp()) {
            loadAd(id);
            answerLater(() -> {
                if (fill) {
                    shown();
                }
            });
            return;
        }
        answerLater(() -> {
            if (!fill || !ready) {
                fail();
                return;
            }
            shown();
            if (type != ECAdType.INTERSTITIAL && watchedThrough) {
                log("onAdReward");
                listener.onAdReward();
            }
            ready = false;
            log("onAdDismissed");
            listener.onAdDismissed();
        });
    }

    public void setVisibility(boolean visible) {
        this.visible = visible;
        log("setVisibility " + visible);
    }

    private boolean staysUp() {
        return type == ECAdType.BANNER || type == ECAdType.FEED;
    }

    private void shown() {
        log("onAdShow" + (staysUp() ? (visible ? ", visible" : ", hidden") : ""));
        listener.onAdShow();
    }

    private void fail() {
        log("onAdFailed");
        listener.onAdFailed(new ECAdError(type + (fill ? ": not ready" : ": no fill")));
    }

    private void log(String what) {
        Log.i("ECAd", type + " " + what);
    }
}
