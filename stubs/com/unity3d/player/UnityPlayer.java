// Stand-in for Unity's player; see README.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for Unity's player (the engine is not part of this project): a plain view that logs
 * what the activity hands it, and UnitySendMessage logs what Unity's scripts would receive.
 */
public class UnityPlayer extends FrameLayout {
    public static final String TAG = "UnityPlayer";

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }

    public void resume() {
        Log.d(TAG, "resume");
    }

    public void pause() {
        Log.d(TAG, "pause");
    }

    public void start() {
        Log.d(TAG, "start");
    }

    public void quit() {
        Log.d(TAG, "quit");
    }

    public void lowMemory() {
        Log.d(TAG, "lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.d(TAG, "configurationChanged orientation=" + newConfig.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(InputEvent event) {
        Log.d(TAG, "injectEvent " + event);
        return true;
    }
}
