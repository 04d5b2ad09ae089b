/*
 * AdClass connects an ad SDK to a Cocos2d-x JavaScript game. initAd creates the banner,
 * interstitial, reward video, full-screen video and feed ad objects once, and the public methods
 * then load, show or hide them. Each video kind keeps its own pending script call index. A show
 * request records that index, and the first outcome is sent back as wwhd.javaCallJs(index,result)
 * on the GL thread, after which the index is reset to -1 so later callbacks send nothing. Video
 * playback mutes the game music through wwhd.ctrlBgm and restores it afterwards. The two-argument
 * constructor and then initAd must run before the load, show and native methods, because these use
 * the activity, layout and ad objects without null checks.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ec.union.ad.sdk.api.ECAd;
import com.ec.union.ad.sdk.api.ECAdType;
import com.ec.union.ad.sdk.api.ECSplashMgr;
import com.ec.union.ad.sdk.platform.ECAdError;
import com.ec.union.ad.sdk.platform.IECAdListener;
import com.ec.union.ecu.pub.ECUnionSDK;
import com.ks.thtdsg.mi.R;

import java.util.Timer;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AdClass {

    /* 广告大小（像素） */
    private int nativeWidth;
    private int nativeHeight;
    /**
     * Banner and native container sizes are set in initAd from the screen width, so they stay zero
     * until initAd runs.
     */
    private int bannerWidth;
    private int bannerHeight;

    /* 当前上下文 */
    private Context mContext;

    /**
     * Position IDs for each ad kind, passed to that ad object's loadAd and showAd calls.
     */
    final String IDApp = "YOUR_APP_ID";
    final String IDBanner = "YOUR_BANNER_ID";
    final String IDFull = "YOUR_FULL_VIDEO_ID";
    final String IDReward = "YOUR_REWARD_VIDEO_ID";
    final String IDNative = "YOUR_NATIVE_ID";
    final String IDInter = "YOUR_INTERSTITIAL_ID";
    final String IDSplash = "YOUR_SPLASH_ID";

    private static final String TAG = "AdClass";
    /**
     * Script request index waiting for a reward video result. A negative value means nothing is
     * pending, so onVideoCallback sends nothing. It is set by showVideoAd and reset to -1 after
     * one result is sent.
     */
    private int nVideoCallIndex;
    /**
     * Same as nVideoCallIndex but for the full-screen video, set by showVideo_ and read by
     * onVideoCallback_, so one request of each kind can be pending at the same time.
     */
    private int nVideoCallIndex_;

    private ECAd rewardAd;
    private ECAd fullAd;
    private ECAd bannerAd;
    private ECAd interAd;
    private ECAd nativeAd;
    private FrameLayout mNativeContainer;

    /**
     * Real display size and density, captured once in the constructor and used for every container
     * size and splash margin.
     */
    private float screenDensity;
    private int screenWidth;
    private int screenHeight;
    private boolean bAdInit;
    FrameLayout.LayoutParams lopNative;
    /**
     * Last requested banner and native visibility. The onAdReady listeners apply these flags, so
     * an ad that finishes loading after a hide request stays hidden.
     */
    private boolean bShowBanner;
    private boolean bShowNative;

    private FrameLayout mBannerContainer;
    private FrameLayout mSplashContainer;
    private Activity instance;
    private FrameLayout mFrameLayout;

    private static long TIME_BANNER = 30000L;
    private long tsBanner = 0L;
    private Timer timerBanner = null;
    private long startTime = 0L;
    private boolean mHasShowDownloadActive = false;
    /**
     * Time in milliseconds of the last native showAd request; showNative uses it to allow a fresh
     * request at most once every 20 seconds.
     */
    private long tsNative = 0L;

    /**
     * Leaves the activity and layout null, so initAd, loadSplash and the show methods need an
     * instance built with the two-argument constructor.
     */
    AdClass() {
    }

    AdClass(Activity mainAty, FrameLayout frameLayout) {
        this.instance = mainAty;
        mFrameLayout = frameLayout;

        DisplayMetrics metrics = new DisplayMetrics();
        // 和getMetrics的差别就是获取的是屏幕的真实尺寸大小， 而不是有效像素！！！
        // 获得屏幕宽（像素，如：480px）
        instance.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
        // 获得屏幕高（像素，如：800px）
        screenHeight = metrics.heightPixels;
        // 获得屏幕密度（屏幕比例：0.75/1/1.5/2）
        screenDensity = metrics.density;
    }

    public void loadVideo(int callIndex, boolean bGDT) {
        loadVideoAd(callIndex, bGDT);
    }

    public void showVideo(int callIndex) {
        showVideoAd(callIndex);
    }

    /**
     * Builds the containers and ad objects, each behind a null check, so a second call keeps the
     * existing objects. It ends with showVideoAd(-2) and showVideo_(-2), which never show anything
     * and only start preloading both videos.
     */
    public void initAd(boolean bVertical) {

        if (!bAdInit) {
            /* 用于放置横幅广告的view */
            if (mBannerContainer == null) {
                mBannerContainer = new FrameLayout(instance);
                mBannerContainer.setVisibility(View.GONE);
                bannerWidth = screenWidth;
                // The banner is scaled from a 750 by 220 design to the full screen width. For
                // example, width 1080 gives 1080 / 750 * 220 = 316.8, which truncates to 316.
                bannerHeight = (int) (bannerWidth / 750f * 220f);
                FrameLayout.LayoutParams lop = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
                lop.leftMargin = 0;
                // The offset leaves 0.8 of the banner height above the bottom edge, matching the
                // 0.8 scale set just below. For example, height 1920 with banner 316 gives a top
                // margin of 1920 - 252 = 1668.
                lop.topMargin = screenHeight - (int) (bannerHeight * 0.8f);
                mFrameLayout.addView(mBannerContainer, lop);
                mBannerContainer.setScaleX(0.8F);
                mBannerContainer.setScaleY(0.8F);
                nativeWidth = screenWidth;
                // The native area follows a 750 by 600 design, for example 864 pixels tall at
                // width 1080. Its top margin places it flush with the bottom before the 0.93333334
                // scale, which equals 700/750 and shrinks it about its centre.
                nativeHeight = (int) (nativeWidth / 750f * 600f);
                mNativeContainer = new FrameLayout(instance);
                lopNative = new FrameLayout.LayoutParams(nativeWidth, nativeHeight);
                lopNative.leftMargin = 0;
                lopNative.topMargin = screenHeight - nativeHeight;
                mFrameLayout.addView(mNativeContainer, lopNative);
                mNativeContainer.setBackgroundColor(0x00000000);
                mNativeContainer.setScaleX(0.93333334f);
                mNativeContainer.setScaleY(0.93333334f);
            }

            // The SDK is given the main activity before any ECAd object is constructed.
            ECUnionSDK.onMainActivityCreate(instance);

            if (bannerAd == null) {// 创建Banner广告
                bannerAd = new ECAd(instance, new IECAdListener() {
                    @Override
                    public void onAdReady() {
                        Log.i(TAG, "banner onAdReady");
                        // Shows or keeps the banner hidden according to the last loadBanner or
                        // hide request, not unconditionally.
                        bannerAd.setVisibility(bShowBanner);
                    }

                    @Override
                    public void onAdShow() {
                        Log.i(TAG, "banner onAdShow");
                    }

                    @Override
                    public void onAdClick() {
                        Log.i(TAG, "banner onAdClick");
                    }

                    @Override
                    public void onAdFailed(ECAdError errMsg) {
                        Log.i(TAG, "banner onAdFailed: " + errMsg.toString());
                    }

                    @Override
                    public void onAdDismissed() {
                        Log.i(TAG, "banner onAdDismissed");
                    }

                    @Override
                    public void onAdReward() {
                        Log.i(TAG, "banner onAdReward");
                    }
                }, ECAdType.BANNER);
            }
            if (interAd == null) {// 创建插屏广告
                interAd = new ECAd(instance, new IECAdListener() {
                    @Override
                    public void onAdReady() {
                        Log.i(TAG, "interstitial onAdReady");
                    }

                    @Override
                    public void onAdShow() {
                        Log.i(TAG, "interstitial onAdShow");
                    }

                    @Override
                    public void onAdClick() {
                        Log.i(TAG, "interstitial onAdClick");
                    }

                    @Override
                    public void onAdFailed(ECAdError errMsg) {
                        Log.i(TAG, "interstitial onAdFailed: " + errMsg.toString());
                    }

                    @Override
                    public void onAdDismissed() {
                        Log.i(TAG, "interstitial onAdDismissed");
                    }

                    @Override
                    public void onAdReward() {
                        Log.i(TAG, "interstitial onAdReward");
                    }
                }, ECAdType.INTERSTITIAL);
            }
            if (rewardAd == null) {// 创建激励视频广告
                rewardAd = new ECAd(instance, new IECAdListener() {
                    @Override
                    public void onAdReady() {
                        Log.i(TAG, "rewardVideo onAdReady");
                    }

                    @Override
                    public void onAdShow() {
                        Log.i(TAG, "rewardVideo onAdShow");
                        // The game music is muted while a video plays. It comes back through
                        // ctrlBgm(1) on onAdReward and again when the video is closed.
                        ctrlBgm(0);
                    }

                    @Override
                    public void onAdClick() {
                        Log.i(TAG, "rewardVideo onAdClick");
                    }

                    @Override
                    public void onAdFailed(ECAdError errMsg) {
                        Log.i(TAG, "rewardVideo onAdFailed: " + errMsg.toString());
                        // Sends -1 only when a reward request is still pending; after the
                        // not-ready reply from showVideoAd the index is already -1.
                        onVideoCallback(-1);
                    }

                    @Override
                    public void onAdDismissed() {
                        Log.i(TAG, "rewardVideo onAdDismissed");
                        // Closed before the reward, the request still gets its one result.
                        onVideoCallback(-1);
                        ctrlBgm(1);
                        if (rewardAd != null) {
                            // Reloading here lets the next showVideoAd find isReady true and play
                            // straight away.
                            rewardAd.loadAd(IDReward); // 广告关闭后重新加载
                        }
                    }

                    @Override
                    public void onAdReward() {
                        Log.i(TAG, "rewardVideo onAdReward");
                        // Sends 1 and clears the pending index, so the -1 sent later from
                        // onAdDismissed is dropped and the request gets exactly one result.
                        onVideoCallback(1);
                        ctrlBgm(1);
                    }
                }, ECAdType.REWARDVIDEO);
            }
            if (fullAd == null) {// 创建全屏视频广告
                fullAd = new ECAd(instance, new IECAdListener() {
                    @Override
                    public void onAdReady() {
                        Log.i(TAG, "fullVideo onAdReady");
                    }

                    @Override
                    public void onAdShow() {
                        Log.i(TAG, "fullVideo onAdShow");
                        ctrlBgm(0);
                    }

                    @Override
                    public void onAdClick() {
                        Log.i(TAG, "fullVideo onAdClick");
                    }

                    @Override
                    public void onAdFailed(ECAdError errMsg) {
                        Log.i(TAG, "fullVideo onAdFailed: " + errMsg.toString());
                        // Failures of the full-screen video are reported through its own index,
                        // never through the reward video index.
                        onVideoCallback_(-1);
                    }

                    @Override
                    public void onAdDismissed() {
                        Log.i(TAG, "fullVideo onAdDismissed");
                        // Like the reward listener, this -1 reaches script only if no reward
                        // result was sent first.
                        onVideoCallback_(-1);
                        ctrlBgm(1);
                        if (fullAd != null) {
                            fullAd.loadAd(IDFull); // 广告关闭后重新加载
                        }
                    }

                    @Override
                    public void onAdReward() {
                        Log.i(TAG, "rewardVideo onAdReward");
                        onVideoCallback_(1);
                        ctrlBgm(1);
                    }
                }, ECAdType.FULLVIDEO);
            }
            if (nativeAd == null) {// 创建原生模板广告
                nativeAd = new ECAd(instance, new IECAdListener() {
                    @Override
                    public void onAdReady() {
                        Log.i(TAG, "feed onAdReady");
                        // Applies bShowNative so a feed ad that loads after hideNative stays
                        // hidden.
                        nativeAd.setVisibility(bShowNative);
                    }

                    @Override
                    public void onAdShow() {
                        Log.i(TAG, "feed onAdShow");
                    }

                    @Override
                    public void onAdClick() {
                        Log.i(TAG, "feed onAdClick");
                    }

                    @Override
                    public void onAdFailed(ECAdError errMsg) {
                        Log.i(TAG, "feed onAdFailed: " + errMsg.toString());
                    }

                    @Override
                    public void onAdDismissed() {
                        Log.i(TAG, "feed onAdDismissed");
                        if (nativeAd != null) {
                            nativeAd.loadAd(IDNative); // 广告关闭后重新加载
                        }
                    }

                    @Override
                    public void onAdReward() {
                        Log.i(TAG, "feed onAdReward");
                    }
                }, ECAdType.FEED);
            }
            // With -2 the isReady check is skipped, a load starts, and onVideoCallback(2) returns
            // at once because the index is negative, so script receives nothing.
            showVideoAd(-2);
            showVideo_(-2);
        }
    }

    /* banner */
    public void loadBanner() {
        // The flag is set before showAd so that onAdReady makes the banner visible when it
        // arrives.
        bShowBanner = true;
        bannerAd.showAd(IDBanner);
    }

    public void hideBanner() {
        // The flag is cleared on the calling thread, while the view changes are posted to the UI
        // thread that owns them.
        bShowBanner = false;
        if (mBannerContainer == null) {
            return;
        }

        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBannerContainer.setVisibility(View.GONE);
                bannerAd.setVisibility(false);
            }
        });
    }

    public void removeBanner() {
        // Unlike hideBanner, this also drops the container's child views, so the banner has to be
        // shown again through loadBanner.
        bShowBanner = false;
        if (mBannerContainer == null) {
            return;
        }

        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerContainer != null) {
                    mBannerContainer.removeAllViews();
                }
                mBannerContainer.setVisibility(View.GONE);
                bannerAd.setVisibility(false);
            }
        });

    }

    /* 视频广告前参数 */
    private static final boolean bLimit = false;

    /**
     * Only starts a reward load. onAdReady then logs readiness but does not show the ad.
     */
    public void loadVideoAd(int callIndex, boolean bGDT) {
        /*
         * 加载并准备完成广告后，通过回调onAdReady通知开发者广告可以展示 请在onAdReady后进行广告展示
         */
        rewardAd.loadAd(IDReward);
    }

    /**
     * A new request replaces any pending index. When the ad is not ready, a load is started and 2
     * is sent immediately, clearing the index. For example, showVideoAd(5) before loading sends
     * wwhd.javaCallJs(5,2); and a later load failure sends nothing.
     */
    public void showVideoAd(int callIndex) {
        nVideoCallIndex = callIndex;
        if (rewardAd.isReady() && callIndex != -2) {
            playVideoAd();
        } else {
            loadVideoAd(callIndex, false);
            onVideoCallback(2);
        }
    }

    public void playVideoAd() {
        /*
         * 进行广告展示前，请检查广告是否已经准备完成
         */
        rewardAd.showAd(IDReward);
    }

    /**
     * Sends at most one result per recorded index. The script string is built before posting, so
     * resetting the index afterwards does not change the call that runs on the GL thread.
     */
    private void onVideoCallback(int resVal) {
        final String callJs;
        if (nVideoCallIndex < 0) {
            return;
        }
        else {
            // This builds, for example, "wwhd.javaCallJs(3,1);" for index 3 with a reward. Result
            // 1 means rewarded, -1 means failed or closed without a reward and 2 means not ready.
            callJs = "wwhd.javaCallJs(" + nVideoCallIndex + "," + resVal + ");";
        }

        // SDK callbacks are handed to the GL thread, where the script bridge is evaluated.
        Cocos2dxHelper.runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(callJs);
                    }
                });
        nVideoCallIndex = -1;
    }

    private void toast(final String text) {
        // A Toast has to be created on the UI thread, so the call is posted there.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /* fullvideo */
    public void loadVideo_() {
        fullAd.loadAd(IDFull);
    }

    /**
     * Mirrors showVideoAd for the full-screen ad. -2 only preloads, and a not-ready ad answers 2
     * through onVideoCallback_.
     */
    public void showVideo_(int callIndex) {
        nVideoCallIndex_ = callIndex;
        if (fullAd.isReady() && callIndex != -2) {
            fullAd.showAd(IDFull);
        } else {
            loadVideo_();
            onVideoCallback_(2);
        }
    }

    /**
     * Mirrors onVideoCallback with the full-screen index. For example, index 7 and result -1
     * produce "wwhd.javaCallJs(7,-1);" once, and later results are dropped.
     */
    private void onVideoCallback_(int resVal) {
        final String callJs;
        if (nVideoCallIndex_ < 0) {
            return;
        }
        else {
            callJs = "wwhd.javaCallJs(" + nVideoCallIndex_ + "," + resVal + ");";
        }

        Cocos2dxHelper.runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(callJs);
                    }
                });
        nVideoCallIndex_ = -1;
    }

    // 展示插屏
    public void showInter() {
        // When the ad is not ready this only starts a load, and nothing shows it once loaded, so a
        // later showInter call is needed to display it.
        if (interAd.isReady()) {
            interAd.showAd(IDInter);
        } else {
            interAd.loadAd(IDInter);
        }
    }

    /* native */
    // 展示原生广告
    public void showNative() {
        bShowNative = true;
        long now = System.currentTimeMillis();
        // tsNative starts at 0, so the first call always requests. For example, a call 5 s after a
        // request only makes the current ad visible, and a call 25 s after it requests a new one.
        if (now - tsNative > 20000) {
            tsNative = now;
            nativeAd.showAd(IDNative);
        }
        else {
            nativeAd.setVisibility(true);
        }
    }

    public void hideNative() {
        // Clearing the flag keeps a feed ad that becomes ready later from turning visible.
        bShowNative = false;
        nativeAd.setVisibility(false);
    }

    /* 配置是否没有音乐 */
    private void ctrlBgm(final int status) {
        // The status is 0 when a video starts showing and 1 when it rewards or closes. It is
        // passed unchanged to wwhd.ctrlBgm on the GL thread.
        Cocos2dxHelper.runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("wwhd.ctrlBgm(" + status + ");");
                    }
                });
    }

    /* 生命周期接口 */
    public void onResume() {
        // Each lifecycle method passes its event and the stored activity to the SDK unchanged, so
        // they only take effect when the hosting activity calls them from its matching callbacks.
        ECUnionSDK.onResume(instance);
    }

    public void onPause() {
        ECUnionSDK.onPause(instance);
    }

    public void onDestroy() {
        ECUnionSDK.onDestroy(instance);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ECUnionSDK.onActivityResult(instance, requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        ECUnionSDK.onNewIntent(instance, intent);
    }

    public void onRestart() {
        ECUnionSDK.onRestart(instance);
    }

    public void onStop() {
        ECUnionSDK.onStop(instance);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        ECUnionSDK.onConfigurationChanged(instance, newConfig);
    }

    public void onStart() {
        ECUnionSDK.onStart(instance);
    }

    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        ECUnionSDK.onRequestPermissionsResult(instance, requestCode, permissions, grantResults);
    }

    public void loadSplash() {
        FrameLayout.LayoutParams lp;
        // The white cover fills the real screen size and sits above the game views added earlier
        // to mFrameLayout.
        lp = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        mSplashContainer = new FrameLayout(instance);
        mSplashContainer.setBackgroundColor(0xffffffff);
        mFrameLayout.addView(mSplashContainer, lp);

        // The logo is a square a quarter of the screen width, centred horizontally. For example,
        // on 1080 by 1920 it is 270 pixels wide and placed at top 740, ending at 1010.
        FrameLayout.LayoutParams lpImg = new FrameLayout.LayoutParams(screenWidth/4, screenWidth/4);
        lpImg.leftMargin = (screenWidth - screenWidth/4)/2;
        lpImg.topMargin = screenHeight/2-220;
        ImageView imgView = new ImageView(instance);
        imgView.setImageResource(R.mipmap.ic_launcher);
        mSplashContainer.addView(imgView, lpImg);

        FrameLayout.LayoutParams lpText = new FrameLayout.LayoutParams(screenWidth, 50);
        lpText.topMargin = screenHeight/2-200+screenWidth/4+10;
        TextView txtStart = new TextView(instance);
        txtStart.setText("游戏启动中...");
        txtStart.setTextColor(0xff000000);
        txtStart.setGravity(Gravity.CENTER_HORIZONTAL);
        mSplashContainer.addView(txtStart, lpText);

        FrameLayout.LayoutParams lpTextBot = new FrameLayout.LayoutParams(screenWidth, 300);
        // The 300-pixel text block starts 400 pixels above the bottom edge, leaving 100 pixels
        // below it.
        lpTextBot.topMargin = screenHeight - 400;
        TextView txtBot = new TextView(instance);
        txtBot.setText("抵制不良游戏，拒绝盗版游戏。\n注意自我保护，谨防受骗上当。\n适度游戏益脑，沉迷游戏伤身。\n合理安排时间，享受健康生活。");
        txtBot.setTextColor(0xff000000);
        txtBot.setTextSize(18f);
        txtBot.setGravity(Gravity.CENTER_HORIZONTAL);
        mSplashContainer.addView(txtBot, lpTextBot);

        // Both failure and dismissal call endSplash, so the cover is removed whether or not the
        // splash ad appears.
        ECSplashMgr.getInstance().createSplash(new IECAdListener() {
            @Override
            public void onAdReady() {
                Log.i(TAG, "splash onAdReady");
            }

            @Override
            public void onAdShow() {
                Log.i(TAG, "splash onAdShow");

            }

            @Override
            public void onAdClick() {
                Log.i(TAG, "splash onAdClick");

            }

            @Override
            public void onAdFailed(ECAdError errMsg) {
                Log.i(TAG, "splash onAdFailed: " + errMsg.toString());
                endSplash();
            }

            @Override
            public void onAdDismissed() {
                Log.i(TAG, "splash onAdDismissed");
                endSplash();
            }

            @Override
            public void onAdReward() {
                Log.i(TAG, "splash onAdReward");
            }
        });
        // 开屏结束后进入的Activity
        ECSplashMgr.getInstance().setSplashEntryClsNm(AppActivity.class.getName());
        // The listener and entry class are set before showSplash is called.
        ECSplashMgr.getInstance().showSplash("YOUR_SPLASH_POSITION_ID");
    }

    private void endSplash() {
        // Removes the cover view from the layout, and nulling the field drops the reference, so a
        // new cover needs another loadSplash call.
        mFrameLayout.removeView(mSplashContainer);
        mSplashContainer = null;
    }
}
