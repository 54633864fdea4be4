// Stand-in for the ad service's banner on the Settings screen: a plain placeholder, nothing fetched.
package ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdBanner {
    private final Activity activity;
    private final View slot;
    private final boolean testAds;

    /** The placeholder goes into slot; testAds labels it as a test ad. */
    public AdBanner(Activity activity, View slot, boolean testAds) {
        this.activity = activity;
        this.slot = slot;
        this.testAds = testAds;
    }

    public void load() {
        if (!(slot instanceof ViewGroup))
            return;
        ((ViewGroup) slot).addView(placeholder(activity, testAds ? "Test ad" : "Ad"));
    }

    /** The plain view that shows where an ad would be; the banner stand-in uses it too. */
    public static TextView placeholder(Context context, String label) {
        TextView banner = new TextView(context);
        banner.setText(label);
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.rgb(243, 156, 18));
        banner.setTextColor(Color.BLACK);
        banner.setPadding(24, 8, 24, 8);
        return banner;
    }
}
