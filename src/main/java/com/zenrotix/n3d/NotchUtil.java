/*
 * Handles display cutouts only on Android P and later. One method lets the window extend into the
 * cutout along the short edges, one reports whether a cutout is present, and one estimates the
 * cutout's height from the status bar.
 */
package com.zenrotix.n3d;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Screens with a cutout (notch).
 */
public class NotchUtil {

    /**
     * Lets the window draw into the cutout area along the short edges.
     */
    public static void openFullScreenModel(Activity activity) {
        // layoutInDisplayCutoutMode exists only from P on; on earlier versions the window is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    public static boolean hasNotchInScreen(Context context, Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        // getRootWindowInsets is null until the decor view is attached to a window, so a call made
        // before that reports no notch.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /**
     * The notch's height is taken as the status bar's, in pixels.
     */
    public static int getNotchSize(Context context) {
        // Looks up the platform's status_bar_height dimension; when the platform defines none, 0
        // is returned.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
