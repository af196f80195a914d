/*
 * Captures a dialog's window as a bitmap from its decor view's drawing cache and inserts it into
 * the device image gallery titled GameScreen, returning true only when the insert returns a
 * non-null location.
 */
package app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

public class ScreenshotSaver {


    public static boolean saveDialogScreenshot(Context context,Dialog dialog)
    {
        View decorView = dialog.getWindow().getDecorView();
        decorView.buildDrawingCache();
        decorView.setDrawingCacheEnabled(false);
        Bitmap bitmap = decorView.getDrawingCache();


        try {
            if (MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "GameScreen", "Register Account and password") == null) {
                return false;
            }
        }catch (Exception e){
            return false;
        } finally {
            decorView.destroyDrawingCache();
        }
        return true;
    }

}
