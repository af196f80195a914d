/*
 * Builds a short, centred toast whose view is a TextView with white text on the given colour.
 */
package app.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast whose text stands on a background of the named colour ("blue", "#1E88E5").
 */
public class ColorToast extends Toast {

    public ColorToast(Context context, String color, String message) {
        super(context);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        // Color.parseColor takes #RRGGBB, #AARRGGBB or a colour name it knows; any other text
        // throws IllegalArgumentException inside the constructor.
        text.setBackgroundColor(Color.parseColor(color));
        // Padding is given in pixels, not dp.
        text.setPadding(24, 12, 24, 12);
        setView(text);
        setGravity(Gravity.CENTER, 0, 0);
        setDuration(Toast.LENGTH_SHORT);
    }
}
