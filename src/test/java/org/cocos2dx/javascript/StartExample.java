package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as the launcher would, then makes some of the game script's calls and prints the log. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        // Sends every log line to standard output, so a run prints what reached the SDK and the
        // script.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3)); // the splash ad is up for 3 s
        AppActivity.loadBanner();
        AppActivity.showVideo(1);
        AppActivity.showInter();
        AppActivity.showNative();
        // Runs the answers the calls above posted, without moving the clock further.
        shadowOf(getMainLooper()).idle();
    }
}
