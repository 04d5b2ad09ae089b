/*
 * Stand-in for the ad SDK's splash manager (an ad service: not served by a registry, not rebuilt).
 * One instance; showSplash answers later on the main thread: ready and shown, then dismissed once it
 * has been up for SHOWS_MS, or failed when a test has turned fill off (ECAd.setFill). Each call and
 * answer logs one line under "ECSplashMgr".
 */
package com.ec.union.ad.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ec.union.ad.sdk.platform.ECAdError;
import com.ec.union.ad.sdk.platform.IECAdListener;

public class ECSplashMgr {

    private static final String TAG = "ECSplashMgr";
    private static final ECSplashMgr INSTANCE = new ECSplashMgr();
    private static final long SHOWS_MS = 3000;

    private IECAdListener listener;

    public static ECSplashMgr getInstance() {
        return INSTANCE;
    }

    public void createSplash(IECAdListener listener) {
        Log.i(TAG, "createSplash");
        this.listener = listener;
    }

    public void setSplashEntryClsNm(String className) {
        Log.i(TAG, "setSplashEntryClsNm " + className);
    }

    public void showSplash(String positionId) {
        Log.i(TAG, "showSplash " + positionId);
        IECAdListener answerTo = listener;
        ECAd.answerLater(() -> {
            if (!ECAd.fill) {
                Log.i(TAG, "onAdFailed");
                answerTo.onAdFailed(new ECAdError("splash: no fill"));
                return;
            }
            Log.i(TAG, "onAdReady, onAdShow");
            answerTo.onAdReady();
            answerTo.onAdShow();
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                Log.i(TAG, "onAdDismissed");
                answerTo.onAdDismissed();
            }, SHOWS_MS);
        });
    }
}
