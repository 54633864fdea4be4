/*
 * Runs the app's first screens under Robolectric and prints what they show rather than asserting
 * it. Main goes through create, start, postCreate and resume. The fake clock then moves three
 * seconds, and main-looper tasks run after each step so that timed work can catch up. Speed,
 * distance and indicator views are read through two small helpers. Then the settings item is sent
 * to Main, and the activity it started is built from that same intent so its entries can be
 * listed.
 */
package com.fennevan.speedometer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The app's start under Robolectric, its host here: Main is created as Android creates it, its
 * loops run for a few seconds of its clock, and what the screen shows is printed; then Settings
 * is opened from Main's menu and its entries are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        // A null bundle for postCreate means there is no saved state, as on a first launch.
        ActivityController<Main> controller =
                Robolectric.buildActivity(Main.class).create().start().postCreate(null).resume();
        Main main = controller.get();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Each pass moves the clock one second before running tasks, so work posted with a delay
        // up to that point becomes due; three passes cover three seconds.
        for (int second = 0; second < 3; second++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            // A fixed count of 100 bounds each pass even when tasks keep posting new ones.
            for (int i = 0; i < 100; i++)
                looper.runOneTask();
        }
        System.out.println("Main");
        System.out.println("  speed:      " + text(main, R.id.speed_text) + " " + text(main, R.id.speed_unit));
        System.out.println("  distance:   " + text(main, R.id.distance_text) + " " + text(main, R.id.distance_unit));
        System.out.println("  GPS-off overlay:   " + shown(main, R.id.speed_overlay));
        System.out.println("  permission banner: " + shown(main, R.id.permission_banner));
        ViewGroup ad = main.findViewById(R.id.adview_banner);
        // An empty container prints hidden, and so does a first child that is not VISIBLE.
        System.out.println("  ad banner:         " + (ad.getChildCount() > 0
                && ad.getChildAt(0).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("  eco on / off:      " + shown(main, R.id.indicator_eco_on) + " / "
                + shown(main, R.id.indicator_eco_off));

        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        // The intent Main started is reused so that Settings is built exactly as Main asked for
        // it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        Settings settings = Robolectric.buildActivity(Settings.class, intent)
                .create().start().postCreate(null).resume().get();
        PreferenceScreen screen = settings.getPreferenceScreen();
        System.out.println("Settings");
        // Only the screen's direct children are listed, so entries inside a category show up as
        // the category's own title and summary.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference pref = screen.getPreference(i);
            System.out.println("  " + pref.getTitle() + ": " + pref.getSummary());
        }
    }

    private static String text(Main main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String shown(Main main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
