/*
 * Sets up the game's activity around one AdClass: onCreate makes a FrameLayout the whole content
 * view, builds AdClass on it, then starts the ads with initAd(true) and the splash with
 * loadSplash. The instance is kept in a static field. Every static method for the script and every
 * lifecycle override reads that field, so the static methods must not be called before the first
 * onCreate, and a later onCreate replaces the instance they all reach. Each lifecycle override
 * runs the platform's own step first and then hands the same arguments on to AdClass.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The game's activity: its content is the frame the game is shown in, with the ads and the splash
 * cover of AdClass over it. The game's script reaches Java only through static methods, so each ad
 * call of the script has one here that hands on to the running activity's AdClass.
 */
public class AppActivity extends Activity {

    /**
     * Static so that the script's static entry points can reach it without an activity reference;
     * it is set only in onCreate and is not cleared on destroy.
     */
    private static AdClass adClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The platform's onCreate has to run before the content view is set and before AdClass
        // uses the activity.
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        setContentView(frame);
        // AdClass gets the frame so it can add its views to it; at start the tests find three
        // children there: banner, feed and splash cover.
        adClass = new AdClass(this, frame);
        adClass.initAd(true);
        adClass.loadSplash();
    }

    /* 脚本调用的接口 */
    public static void loadVideo(int callIndex, boolean bGDT) {
        // Both arguments pass through unchanged; what callIndex and bGDT select is decided in
        // AdClass.
        adClass.loadVideo(callIndex, bGDT);
    }

    public static void showVideo(int callIndex) {
        // The tests see callIndex come back to the script with the outcome, as
        // javaCallJs(callIndex,result).
        adClass.showVideo(callIndex);
    }

    public static void loadVideo_() {
        adClass.loadVideo_();
    }

    public static void showVideo_(int callIndex) {
        adClass.showVideo_(callIndex);
    }

    public static void loadBanner() {
        adClass.loadBanner();
    }

    public static void hideBanner() {
        adClass.hideBanner();
    }

    public static void removeBanner() {
        adClass.removeBanner();
    }

    public static void showInter() {
        adClass.showInter();
    }

    public static void showNative() {
        adClass.showNative();
    }

    public static void hideNative() {
        adClass.hideNative();
    }

    /* 生命周期接口 */
    @Override
    protected void onStart() {
        super.onStart();
        adClass.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adClass.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adClass.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adClass.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        adClass.onRestart();
    }

    @Override
    protected void onDestroy() {
        // AdClass is told of the destruction only after the platform's own onDestroy has run, as
        // in every override here.
        super.onDestroy();
        adClass.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        adClass.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adClass.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adClass.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        adClass.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
