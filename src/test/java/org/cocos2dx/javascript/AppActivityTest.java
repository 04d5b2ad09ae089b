/*
 * Drives AppActivity in Robolectric against the stubbed ad SDK and checks what results: the views
 * in the content frame, the lines the SDK stubs log, and the scripts passed to the JavaScript
 * bridge. start() builds and resumes the activity, and answer() or idleFor then run the ad answers
 * that the stubs post on the main looper. Whether an answer has run yet is what separates "before
 * ready" cases from shown ones. Stub switches for fill and watched-through are static, so each
 * test that changes them relies on the reset run after it.
 */
package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ec.union.ad.sdk.api.ECAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The jobs of AdClass, from the start as the launcher and the game's script reach them. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.cocos2dx.javascript") // AdClass reads the clock that idleFor moves
public class AppActivityTest {

    /**
     * Set by start(); tests that need the activity itself or further lifecycle steps read it.
     */
    private ActivityController<AppActivity> controller;

    @After
    public void fillAndWatchThroughAgain() {
        // ECAd keeps these flags in static fields, so without this reset a test that turns one off
        // would leave it off for the tests after it.
        ECAd.setFill(true);
        ECAd.setWatchedThrough(true);
    }

    /** setup() also runs what is posted at once: the preloads answer and the splash ad shows. */
    private FrameLayout start() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        // The frame that onCreate passed to setContentView is the first child of the content view.
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        return (FrameLayout) content.getChildAt(0);
    }

    private static void answer() {
        // Runs only tasks that are already due, such as the stubs' posted answers; delayed ones
        // such as the 3 s splash dismissal stay queued.
        shadowOf(getMainLooper()).idle();
    }

    /** The simulated clock starts near zero, where a phone's shows today's date. */
    private static void passTwentySeconds() {
        // One millisecond past 20 s, so the clock has moved beyond a 20-second window whether the
        // limit is checked as strict or inclusive.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20001));
    }

    private static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Messages are kept in the order they were logged, so the list order is the call
            // order.
            lines.add(item.msg);
        }
        return lines;
    }

    private static List<String> scripts() {
        // The bridge stub logs every script it is handed under this tag, so this is each script
        // that reached the game, in order.
        return log("Cocos2dxJavascriptJavaBridge");
    }

    private static String lastAdLine() {
        List<String> lines = log("ECAd");
        // Throws if nothing was logged under "ECAd" yet, since index -1 is out of range.
        return lines.get(lines.size() - 1);
    }

    private static long count(String adLine) {
        // Counts exact matches only, so "loadAd" with a different id is not counted.
        return log("ECAd").stream().filter(adLine::equals).count();
    }

    @Test
    public void startLaysOutTheAdsUnderTheCoverAndPreloadsVideosSilently() {
        FrameLayout frame = start();
        DisplayMetrics screen = new DisplayMetrics();
        controller.get().getWindowManager().getDefaultDisplay().getRealMetrics(screen);

        // The cover is the last child, so FrameLayout draws it over the banner and feed.
        assertEquals(3, frame.getChildCount());
        FrameLayout.LayoutParams banner = (FrameLayout.LayoutParams) frame.getChildAt(0).getLayoutParams();
        FrameLayout.LayoutParams feed = (FrameLayout.LayoutParams) frame.getChildAt(1).getLayoutParams();
        assertEquals(screen.widthPixels, banner.width);
        assertTrue(banner.height > 0 && banner.topMargin < screen.heightPixels);
        assertEquals(screen.widthPixels, feed.width);
        // The feed reaches the bottom edge: for example, on a 1920-pixel-high screen, topMargin
        // plus height is 1920.
        assertEquals(screen.heightPixels, feed.topMargin + feed.height);
        FrameLayout cover = (FrameLayout) frame.getChildAt(2);
        assertTrue(((ImageView) cover.getChildAt(0)).getDrawable() instanceof BitmapDrawable);

        assertEquals("onMainActivityCreate AppActivity", log("ECUnionSDK").get(0));
        assertTrue(log("ECAd").containsAll(Arrays.asList(
                "REWARDVIDEO loadAd YOUR_REWARD_VIDEO_ID", "FULLVIDEO loadAd YOUR_FULL_VIDEO_ID")));
        // Preloads that answer ready send nothing to the script.
        assertTrue(scripts().isEmpty());
    }

    @Test
    public void splashCoverStandsUntilTheSplashAdIsOver() {
        FrameLayout frame = start();
        FrameLayout cover = (FrameLayout) frame.getChildAt(2);
        assertEquals("游戏启动中...", ((TextView) cover.getChildAt(1)).getText().toString());
        // The text below the title has four lines.
        assertEquals(4, ((TextView) cover.getChildAt(2)).getText().toString().split("\n").length);

        // The splash stub dismisses 3000 ms after showing, and the cover leaves the frame on that
        // dismissal, which leaves two children.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(cover.getParent());
        assertEquals(2, frame.getChildCount());
    }

    @Test
    public void splashCoverLeavesWhenTheSplashAdFails() {
        ECAd.setFill(false);
        // With fill off, the splash fails in setup's own idling, so the cover is already gone when
        // start returns.
        assertEquals(2, start().getChildCount());
    }

    @Test
    public void lifecycleReachesTheSdk() {
        start();
        AppActivity activity = controller.get();
        controller.pause().stop().restart().start().resume().newIntent(new Intent());
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        controller.pause().stop().destroy();
        assertSame(activity, controller.get()); // the configuration change did not recreate it

        HashSet<String> calls = new HashSet<>();
        for (String line : log("ECUnionSDK")) {
            // Each line starts with the call's name followed by a space, so the text before the
            // first space is the name; the set merges repeated calls such as the two onStart.
            calls.add(line.substring(0, line.indexOf(' ')));
        }
        assertEquals(new HashSet<>(Arrays.asList("onMainActivityCreate", "onStart", "onResume", "onPause",
                "onStop", "onRestart", "onDestroy", "onNewIntent", "onConfigurationChanged", "onActivityResult",
                "onRequestPermissionsResult")), calls);
    }

    @Test
    public void bannerShowsAndHideOrRemoveTakesItOff() {
        start();
        AppActivity.loadBanner();
        answer();
        assertTrue(log("ECAd").contains("BANNER onAdShow, visible"));
        AppActivity.hideBanner();
        // Hiding is logged at once, with no answer needed, unlike loading.
        assertEquals("BANNER setVisibility false", lastAdLine());

        AppActivity.loadBanner();
        answer();
        assertEquals("BANNER onAdShow, visible", lastAdLine());
        AppActivity.removeBanner();
        // Removal also shows up in the SDK log only as making the banner invisible.
        assertEquals("BANNER setVisibility false", lastAdLine());
    }

    @Test
    public void bannerHiddenBeforeItIsReadyStaysHidden() {
        start();
        AppActivity.loadBanner();
        AppActivity.hideBanner();
        answer();
        // The hide came before the ad's answer, yet the ad still shows hidden, so the request to
        // hide outlasts the load that sets it visible.
        assertEquals("BANNER onAdShow, hidden", lastAdLine());
    }

    @Test
    public void rewardVideoRewardsTheScriptAndPreloadsTheNext() {
        start();
        AppActivity.showVideo(3);
        answer();
        assertEquals(Arrays.asList("wwhd.ctrlBgm(0);", "wwhd.javaCallJs(3,1);", "wwhd.ctrlBgm(1);",
                "wwhd.ctrlBgm(1);"), scripts());

        AppActivity.showVideo(4);
        answer();
        // After the four lines of the first show, the second show's reward is at index 5 and not a
        // not-ready answer. The stub refuses a video that is not ready, so the next video was
        // loaded and answered during the first answer().
        assertEquals("wwhd.javaCallJs(4,1);", scripts().get(5));
    }

    @Test
    public void rewardVideoNotReadyAnswersTwoOnceAndLoads() {
        ECAd.setFill(false); // the load it starts fails too, and that reaches the script no more
        start();
        AppActivity.showVideo(5);
        answer();
        // The preload failed, so the show finds nothing ready. It answers 2 and starts a second
        // load, which fails without another script line.
        assertEquals(Arrays.asList("wwhd.javaCallJs(5,2);"), scripts());
        assertEquals(2, count("REWARDVIDEO loadAd YOUR_REWARD_VIDEO_ID"));
    }

    @Test
    public void rewardVideoFailingToShowOrClosedEarlyAnswersMinusOne() {
        start();
        // Fill goes off after the preload has succeeded, so the video is ready but fails at
        // showing, which answers -1 with no music lines.
        ECAd.setFill(false);
        AppActivity.showVideo(6);
        answer();
        assertEquals(Arrays.asList("wwhd.javaCallJs(6,-1);"), scripts());

        ECAd.setFill(true);
        ECAd.setWatchedThrough(false);
        AppActivity.showVideo(7);
        answer();
        // Without a reward, the -1 comes between music off and on, and music on is sent once
        // instead of twice.
        assertEquals(Arrays.asList("wwhd.javaCallJs(6,-1);", "wwhd.ctrlBgm(0);", "wwhd.javaCallJs(7,-1);",
                "wwhd.ctrlBgm(1);"), scripts());
    }

    @Test
    public void fullVideoAnswersOnItsOwnIndexBesideTheReward() {
        ECAd.setFill(false);
        start();
        ECAd.setFill(true);
        AppActivity.loadVideo(0, false);
        AppActivity.loadVideo_();
        answer();
        // The preloads failed, so these explicit loads are what make both kinds ready; loading
        // alone sends no script.
        assertTrue(scripts().isEmpty());

        AppActivity.showVideo(7);
        AppActivity.showVideo_(8);
        answer();
        // Both shows run in one idle, and each answers on its own index with its own music lines.
        assertEquals(Arrays.asList("wwhd.ctrlBgm(0);", "wwhd.javaCallJs(7,1);", "wwhd.ctrlBgm(1);",
                "wwhd.ctrlBgm(1);", "wwhd.ctrlBgm(0);", "wwhd.javaCallJs(8,1);", "wwhd.ctrlBgm(1);",
                "wwhd.ctrlBgm(1);"), scripts());
    }

    @Test
    public void fullVideoNotReadyOrClosedEarlyAnswersOnce() {
        ECAd.setFill(false);
        start();
        AppActivity.showVideo_(9);
        answer();
        assertEquals(Arrays.asList("wwhd.javaCallJs(9,2);"), scripts());

        ECAd.setFill(true);
        ECAd.setWatchedThrough(false);
        AppActivity.loadVideo_();
        answer();
        AppActivity.showVideo_(10);
        answer();
        // loadVideo_ must answer before showVideo_, or the show would find nothing ready again and
        // answer 2.
        assertEquals(Arrays.asList("wwhd.javaCallJs(9,2);", "wwhd.ctrlBgm(0);", "wwhd.javaCallJs(10,-1);",
                "wwhd.ctrlBgm(1);"), scripts());
    }

    @Test
    public void interstitialShowsWhenReadyElseLoads() {
        start();
        AppActivity.showInter();
        answer();
        // The first call ends in a ready answer and not a show, so it only loaded; the second call
        // finds the ad ready and shows it.
        assertEquals("INTERSTITIAL onAdReady", lastAdLine());
        AppActivity.showInter();
        answer();
        assertTrue(log("ECAd").contains("INTERSTITIAL onAdShow"));
    }

    @Test
    public void nativeRequestsAtMostOnceIn20SecondsAndHides() {
        start();
        passTwentySeconds();
        AppActivity.showNative();
        answer();
        assertEquals("FEED onAdShow, visible", lastAdLine());
        AppActivity.hideNative();
        assertEquals("FEED setVisibility false", lastAdLine());
        AppActivity.showNative();
        // Within 20 s of the request, showing again only makes the feed visible and sends no new
        // request.
        assertEquals("FEED setVisibility true", lastAdLine());

        passTwentySeconds();
        AppActivity.showNative();
        // A further 20 s later the show requests anew, for two requests in all.
        assertEquals(2, count("FEED showAd YOUR_NATIVE_ID"));
    }

    @Test
    public void nativeReadyFollowsTheLatestShowOrHide() {
        start();
        passTwentySeconds();
        AppActivity.showNative();
        AppActivity.hideNative();
        answer();
        // As with the banner, a hide before the answer wins over the show that started the
        // request.
        assertEquals("FEED onAdShow, hidden", lastAdLine());
    }
}
