/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper, which no registry serves and which is not
 * rebuilt here. There is no GL thread, so a task runs at once on the calling thread.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {

    public static void runOnGLThread(Runnable task) {
        Log.i("Cocos2dxHelper", "runOnGLThread: runs the task here");
        // The engine instead queues the task for the GL thread.
        task.run();
    }
}
