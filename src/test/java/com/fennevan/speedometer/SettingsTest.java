/*
 * Robolectric tests for the Settings preference activity. Each test stores a "warn_type" value in
 * the default shared preferences, builds the activity, and reads its screen back as "title:
 * summary" strings. Taps go through the activity's list view or the latest list dialog.
 * File-picker answers are delivered with receiveResult, while the shadow content resolver serves
 * the picked Uri's bytes. Every helper works on the settings field, so open must run first.
 */
package com.fennevan.speedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Settings screen: its entries and summaries, and the sound and speech entries by type. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The default shared preferences of this application are what Settings reads and writes, so
     * tests seed and check values through them.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private Settings settings;

    /**
     * With null, warn_type is left unset and Settings falls back to its own default. commit()
     * writes synchronously, so the value is stored before setup() takes the activity through
     * start-up.
     */
    private Settings open(String warnType) {
        if (warnType != null)
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("warn_type", warnType).commit();
        return settings = Robolectric.buildActivity(Settings.class).setup().get();
    }

    /**
     * Reads only the screen's top-level preferences. String concatenation turns a null summary
     * into the text "null", so an expected text ending in ": " means an empty summary.
     */
    private List<String> entries() {
        PreferenceScreen screen = settings.getPreferenceScreen();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference pref = screen.getPreference(i);
            entries.add(pref.getTitle() + ": " + pref.getSummary());
        }
        return entries;
    }

    /** Taps the entry at position, as a user taps the list. */
    private void tap(int position) {
        // No view and an id of 0 are passed, so the item is picked only by its position.
        settings.getListView().performItemClick(null, position, 0);
    }

    @Test
    public void listsShowTheirEntriesAsSummaries() {
        open(null);
        assertEquals(List.of("Warning type: Default sounds", "Warning frequency: Every time",
                "Car acceleration: Average (10 km/h per second)", "Test mode: Off"), entries());
    }

    @Test
    public void pickedSoundsAddSixPickersThatCopyAndClearAFile() throws Exception {
        // Type "1" gives ten entries: the four shown for the default type, then six sound pickers
        // at positions 4 to 9.
        open("1");
        List<String> entries = entries();
        assertEquals(10, entries.size());
        assertEquals("Acceleration warning 50: ", entries.get(4));
        assertEquals("Eco mode off: ", entries.get(9));

        tap(4);   // no sound set: straight to the file picker
        // The picker intent arrives wrapped, so its action is read from the EXTRA_INTENT carried
        // by the started intent.
        IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT,
                ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri picked = Uri.parse("content://media/audio/7");
        // Registered before the result is delivered, so the copy reads exactly these three bytes
        // from the Uri.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        String path = PreferenceManager.getDefaultSharedPreferences(app).getString("acc_warn50", "");
        File copy = new File(path);
        // The copy lands in the cache directory, and its path is both the stored value and the
        // entry's summary.
        assertEquals(app.getCacheDir(), copy.getParentFile());
        assertEquals(3, Files.readAllBytes(copy.toPath()).length);
        assertEquals("Acceleration warning 50: " + path, entries().get(4));

        choose(4, 0);   // a sound set: choose between clearing and picking
        // Clearing stores an empty text rather than removing the key, so the null default given
        // here is not returned.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("acc_warn50", null));
        assertEquals("Acceleration warning 50: ", entries().get(4));
    }

    @Test
    public void speechAddsSixTextsWithDefaults() {
        // Type "3" fills the six speech texts with defaults, shown as their summaries.
        open("3");
        List<String> entries = entries();
        assertEquals(10, entries.size());
        assertEquals("Acceleration warning 50: Easy on the throttle", entries.get(4));
        assertEquals("Braking warning 100: Hard braking", entries.get(7));
        assertEquals("Eco mode off: Eco mode off", entries.get(9));
    }

    /** Picks item of the list dialog that the entry at position opens. */
    private void choose(int position, int item) {
        tap(position);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, 0);
        // Work posted by the dialog's click runs only when the main looper idles, so the asserts
        // wait for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the type list does with a chosen value. */
    private void changeType(String value) {
        Preference type = settings.findPreference("warn_type");
        // Calls the type entry's change listener directly, and stores the value only when it
        // returns true, as a list preference does with a user's choice.
        if (type.getOnPreferenceChangeListener().onPreferenceChange(type, value))
            ((android.preference.ListPreference) type).setValue(value);
    }

    @Test
    public void changingTheTypeSwapsTheEntries() {
        open("1");
        changeType("3");
        assertEquals("Acceleration warning 50: Easy on the throttle", entries().get(4));
        assertEquals(10, entries().size());
        // Choosing the current type again must not add a second set of six entries.
        changeType("3");    // the type already chosen
        assertEquals(10, entries().size());
        changeType("1");
        assertEquals("Acceleration warning 50: ", entries().get(4));
        changeType("1");
        assertEquals(10, entries().size());
        // Type "0" drops the six type entries, leaving four, with the type's summary reading None.
        changeType("0");
        assertEquals(4, entries().size());
        assertEquals("Warning type: None", entries().get(0));
    }

    @Test
    public void aCancelledPickKeepsTheStoredSound() {
        // Storing a sound before open makes the entry offer the clear-or-pick list; item 1 starts
        // the picker.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("acc_warn50", "/kept").commit();
        open("1");
        choose(4, 1);
        IntentForResult choice = shadowOf(settings).getNextStartedActivityForResult();
        shadowOf(settings).receiveResult(choice.intent, Activity.RESULT_CANCELED, null);
        assertEquals("/kept", PreferenceManager.getDefaultSharedPreferences(app).getString("acc_warn50", null));
        // A cancelled pick starts no further activity and leaves the stored value unchanged.
        assertNull(shadowOf(settings).getNextStartedActivityForResult());
    }
}
