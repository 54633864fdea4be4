package display;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Size in pixels of the speedometer view. Until that view is laid out, the size of the screen
 * it fills is used, so the size is known right after onCreate.
 */
public class SpeedDisplay {
    private final Activity activity;
    private final View view;
    private int width;
    private int height;

    public SpeedDisplay(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public void measure() {
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            width = view.getWidth();
            height = view.getHeight();
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
    }

    public int getDisplayWidth() {
        return width;
    }

    public int getDisplayHeight() {
        return height;
    }
}
