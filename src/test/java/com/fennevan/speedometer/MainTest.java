/*
 * Tests Main under Robolectric by acting as a user would, through clicks, menu items, permission
 * answers, simulated GPS fixes and sensor events. It checks the views, saved preferences, logs,
 * media players, speech and started intents. The helpers drive time: start() waits for new threads
 * to settle, tasks() runs main-looper tasks one at a time, seconds() steps the fake clock, and
 * fix() feeds a location. Preferences written with setting() before start() are what Main reads.
 * The later tests pin down rules such as warning rearm, frequency, player release, loop shutdown,
 * bar steps and speed padding.
 */
package com.fennevan.speedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Main's jobs, each started as a user starts it, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Shared with Main, so providers switched and locations simulated here reach Main's tracker.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager =
            (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private ActivityController<Main> controller;
    private Main main;

    // ---- helpers ----

    /** Starts Main as Android does, and waits until its loops' first runs on their threads end. */
    private Main start() {
        // Baseline thread count. The wait below ends once the count drops back to it, or after
        // 2000 parks of 1 ms, about two seconds.
        int threads = Thread.activeCount();
        controller = Robolectric.buildActivity(Main.class).create().start().postCreate(null).resume();
        for (int wait = 0; Thread.activeCount() > threads && wait < 2000; wait++)
            java.util.concurrent.locks.LockSupport.parkNanos(1_000_000);
        return main = controller.get();
    }

    /** Permissions granted and GPS on, Main started and laid out as on a device. */
    private Main startWithGps() {
        grantPermissions();
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        start();
        View decor = main.getWindow().getDecorView();
        // Measuring and laying out the decor at 320 x 470 pixels gives every view a real size; the
        // bar-step test derives its numbers from this display.
        decor.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 320, 470);
        // Lets the work posted during layout run.
        tasks(10);
        return main;
    }

    private void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_MEDIA_AUDIO);
    }

    private void setting(String key, String value) {
        // commit() writes synchronously, so the value is stored before Main reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
    }

    /** Runs the main looper's next n tasks, waiting for the loops' first runs on their threads. */
    private void tasks(int n) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < n; i++) {
            // When the looper is idle, waits up to 500 ms in 1 ms parks, so a task posted from a
            // worker thread is not missed.
            for (int wait = 0; looper.isIdle() && wait < 500; wait++)
                java.util.concurrent.locks.LockSupport.parkNanos(1_000_000);
            looper.runOneTask();
        }
    }

    private void seconds(int n) {
        for (int i = 0; i < n; i++) {
            // The clock moves first so that tasks delayed within this second are due; 100 tasks
            // are then run for each second.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            tasks(100);
        }
    }

    /**
     * A GPS fix at speed m/s, latitude lat, a second after the one before: Main times fixes on the
     * wall clock, so each is stamped a second back.
     */
    private void fix(double mps, double lat) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setSpeed((float) mps);
        location.setLatitude(lat);
        location.setLongitude(13.0);
        location.setTime(System.currentTimeMillis() - 1000);
        // Elapsed realtime also comes from the advanced fake clock, so it too grows by a second
        // per fix.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        // Four tasks let the fix be handled on the main looper.
        tasks(4);
    }

    /** From 36 to 72 km/h in a second: the acceleration bar falls to the bottom. */
    private void accelerate() {
        fix(10, 52.0);
        fix(20, 52.0);
        // Sixty tasks give the bar time to fall from 240 to 0, which at 20 pixels a step takes
        // twelve steps.
        tasks(60);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private int barHeight(int id) {
        return main.findViewById(id).getLayoutParams().height;
    }

    private void select(int itemId) {
        main.onOptionsItemSelected(new RoboMenuItem(itemId));
    }

    private List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    private List<ShadowMediaPlayer> recordPlayers() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every data source gets a 200 ms duration and no preparation delay, so any sound Main
        // loads can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Shadows are recorded in creation order, which the player-release test indexes into.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    private static boolean played(List<ShadowMediaPlayer> players, DataSource source) {
        for (ShadowMediaPlayer player : players) {
            // A player with that source counts in every state except PREPARED.
            if (source.equals(player.getDataSource())
                    && player.getState() != ShadowMediaPlayer.State.PREPARED)
                return true;
        }
        return false;
    }

    private static DataSource raw(int id) {
        // Raw resources are addressed by the package's android.resource URI with the numeric id,
        // the form compared with each player's source.
        return DataSource.toDataSource("android.resource://com.fennevan.speedometer/" + id);
    }

    private List<String> spoken() {
        // Reads only the most recently created TextToSpeech, so a test that starts Main more than
        // once sees the last one.
        ShadowTextToSpeech tts = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
        return tts.getSpokenTextList();
    }

    /** Opens Settings from the menu and comes back, as Android returns its result. */
    private void visitSettings() {
        select(R.id.menu_settings);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.class.getName(), started.intent.getComponent().getClassName());
        // Settings runs its whole life so that anything it writes, such as the default speech
        // texts, is stored before Main gets the result.
        Robolectric.buildActivity(Settings.class, started.intent).create().start().postCreate(null)
                .resume().pause().stop().destroy();
        // A cancelled result matches leaving Settings with back.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
    }

    // ---- jobs ----

    @Test
    public void opensTheSpeedometerScreen() {
        start();
        // Before any fix the speed is padded to three zeros.
        assertEquals("000", text(R.id.speed_text));
        assertEquals("0.0", text(R.id.distance_text));
        assertEquals("km/h", text(R.id.speed_unit));
        assertEquals("km", text(R.id.distance_unit));
        Typeface font = ((TextView) main.findViewById(R.id.speed_text)).getTypeface();
        // The speed text uses a font other than the default.
        assertTrue(font != null && font != Typeface.DEFAULT);
        ViewGroup banner = main.findViewById(R.id.adview_banner);
        assertEquals(1, banner.getChildCount());
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
    }

    @Test
    public void permissionBannerAsksAndGrantingBuildsTheTracker() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        start();
        assertTrue(shown(R.id.permission_banner));

        main.findViewById(R.id.permission_banner).performClick();
        var request = shadowOf(main).getLastRequestedPermission();
        assertTrue(List.of(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // The permission dialog pauses Main; the answer comes before it resumes.
        grantPermissions();
        controller.pause();
        int[] granted = new int[request.requestedPermissions.length];
        // An all-zero array reads as every permission granted, since PERMISSION_GRANTED is 0.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        controller.resume();
        assertTrue(!shown(R.id.permission_banner));
        fix(10, 52.0);
        tasks(4);
        // 10 m/s times 3.6 is 36 km/h, shown as 036.
        assertEquals("036", text(R.id.speed_text));
    }

    @Test
    public void deniedPermissionKeepsTheBanner() {
        start();
        main.findViewById(R.id.permission_banner).performClick();
        var request = shadowOf(main).getLastRequestedPermission();
        int[] answers = new int[request.requestedPermissions.length];
        // Denying just one of the requested permissions keeps the banner and leaves no location
        // listener registered.
        answers[1] = PackageManager.PERMISSION_DENIED;
        controller.pause();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
        controller.resume();
        assertTrue(shown(R.id.permission_banner));
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void gpsFixesSetSpeedDistanceAndBars() {
        startWithGps();
        fix(10, 52.0);
        fix(20, 52.001);   // 111 m north, at 72 km/h
        tasks(10);
        assertEquals("072", text(R.id.speed_text));
        // About 0.111 km shows as 0.1.
        assertEquals("0.1", text(R.id.distance_text));
        assertTrue(barHeight(R.id.speedometer_left) < 240);
        // Speeding up lowers the left bar while the right bar stays full at 240.
        assertEquals(240, barHeight(R.id.speedometer_right));

        fix(10, 52.002);   // braking back to 36 km/h
        tasks(10);
        assertTrue(barHeight(R.id.speedometer_right) < 240);
        // About 222 m in total shows as 0.2.
        assertEquals("0.2", text(R.id.distance_text));
    }

    @Test
    public void gpsOffOverlayOpensLocationSettings() {
        grantPermissions();
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        start();
        assertTrue(shown(R.id.speed_overlay));
        main.findViewById(R.id.speed_overlay).performClick();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS",
                shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The provider event is handled on the main looper, and the overlay hides once it is.
        tasks(4);
        assertTrue(!shown(R.id.speed_overlay));
    }

    @Test
    public void unitsCycleConvertsSpeedAndBothLabels() {
        startWithGps();
        // 100/3.6 m/s is 100 km/h. Speeds are cut to whole units, as 27.78 m/s showing 027 proves,
        // so the extra 0.001 keeps float error from showing 099.
        fix(100 / 3.6 + 0.001, 52.0);
        tasks(4);
        // Each press moves one step, from km/h to mph to m/s and back to km/h. 100 km/h is 62.1
        // mph, shown as 062.
        String[][] expected = {{"062", "mph", "mi"}, {"027", "m/s", "m"}, {"100", "km/h", "km"}};
        for (String[] shows : expected) {
            select(R.id.menu_units);
            assertEquals(shows[0], text(R.id.speed_text));
            assertEquals(shows[1], text(R.id.speed_unit));
            assertEquals(shows[2], text(R.id.distance_unit));
        }
    }

    @Test
    public void resetDistanceSavesZeroAndKmhAtOnce() {
        // Built but not created, so its private preferences can be written before start.
        main = Robolectric.buildActivity(Main.class).get();
        main.getPreferences(Context.MODE_PRIVATE).edit()
                .putFloat("distance", 5000).putString("speed_unit", "MPH").commit();
        start();
        tasks(4);
        // 5000 m is 3.107 miles, shown as 3.1 because the stored unit is MPH.
        assertEquals("3.1", text(R.id.distance_text));
        select(R.id.menu_reset_distance);
        assertEquals("0.0", text(R.id.distance_text));
        assertEquals("km/h", text(R.id.speed_unit));
        var saved = main.getPreferences(Context.MODE_PRIVATE);
        assertEquals(0f, saved.getFloat("distance", -1), 0);
        assertEquals("KMH", saved.getString("speed_unit", null));
    }

    @Test
    public void distanceAndUnitAreKeptAcrossARestart() {
        startWithGps();
        fix(20, 52.0);
        // 0.01 degrees of latitude is about 1.1 km.
        fix(20, 52.01);    // 1.1 km
        select(R.id.menu_units);
        // Two presses go from km/h through mph to m/s.
        select(R.id.menu_units);   // m/s: distance in metres
        String distance = text(R.id.distance_text);
        controller.pause().stop().destroy();

        start();
        assertEquals("m/s", text(R.id.speed_unit));
        // Equal text after a full teardown shows that both distance and unit came back from
        // storage.
        assertEquals(distance, text(R.id.distance_text));
    }

    @Test
    public void vibrationWarnsAboveTheSetSpeed() {
        // warn_type 2 makes the warnings vibrate; getMilliseconds gives the length of the latest
        // vibration.
        setting("warn_type", "2");
        startWithGps();
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        fix(10, 52.0);
        fix(20, 52.0);
        tasks(16);      // the bar passes the 50 level
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        tasks(12);      // and the 100 level
        assertEquals(600, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void defaultSoundsWarnAboveTheSetSpeed() {
        List<ShadowMediaPlayer> players = recordPlayers();
        startWithGps();
        accelerate();
        // Half a second more lets the queued sounds start; braking sounds stay silent while
        // speeding up.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        tasks(20);
        assertTrue(played(players, raw(R.raw.sound_acc50)));
        assertTrue(played(players, raw(R.raw.sound_acc100)));
        assertTrue(!played(players, raw(R.raw.sound_brake50)));

        fix(20, 52.0);
        seconds(12);        // cruising: eco on at the tick ten seconds after the bar is full
        fix(25, 52.0);
        seconds(3);         // accelerating again: eco off once the acceleration warnings end
        assertTrue(played(players, raw(R.raw.sound_eco_on)));
        assertTrue(played(players, raw(R.raw.sound_eco_off)));
    }

    @Test
    public void pickedSoundsWarnAboveTheSetSpeed() throws Exception {
        java.io.File picked = java.io.File.createTempFile("picked", ".ogg", app.getCacheDir());
        setting("warn_type", "1");
        // The picked file's path is stored as the 50 level sound; warn_type 1 makes Main use it.
        setting("acc_warn50", picked.getPath());
        List<ShadowMediaPlayer> players = recordPlayers();
        startWithGps();
        accelerate();
        // The expected source is the path parsed as a Uri and resolved in the app's context.
        assertTrue(played(players, DataSource.toDataSource(app, android.net.Uri.parse(picked.getPath()))));
    }

    @Test
    public void speechSpeaksTheTextsFromSettings() {
        setting("warn_type", "3");
        startWithGps();
        visitSettings();   // Settings stores the default texts
        accelerate();
        // One text for each level passed, 50 first and then 100.
        assertEquals(List.of("Easy on the throttle", "Hard acceleration"), spoken());
    }

    @Test
    public void missingSpeechDataOffersTheSpeechSettings() {
        setting("warn_type", "3");
        start();
        ShadowTextToSpeech tts = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // onInit is called by hand; no language was added as available, and a dialog appears.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The positive press opens the speech settings and also closes the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void speechInAnAvailableLanguageIsReadyAndFollowsALocaleChange() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
        setting("warn_type", "3");
        start();
        ShadowTextToSpeech tts = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // With the default locale available, nothing is logged under TTS.
        assertTrue(logged("TTS").isEmpty());
        controller.pause();
        Locale.setDefault(Locale.GERMANY);
        // The locale changes while Main is paused; resume applies it to the same engine.
        controller.resume();
        assertEquals(Locale.GERMANY, tts.getCurrentLanguage());
    }

    @Test
    public void ecoIconsFollowOnTheTenSecondTick() {
        startWithGps();
        fix(20, 52.0);
        fix(20, 52.0);      // cruising at 72 km/h
        // Eleven seconds make sure the ten-second tick has passed.
        seconds(11);
        assertTrue(shown(R.id.indicator_eco_on));
        assertTrue(!shown(R.id.indicator_eco_off));

        fix(5, 52.0);       // 18 km/h: below the set speed
        fix(5, 52.0);
        seconds(11);
        assertTrue(!shown(R.id.indicator_eco_on));
        assertTrue(shown(R.id.indicator_eco_off));
    }

    @Test
    public void testModeDrivesTheSpeedFromTheAccelerometer() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Without an added accelerometer, getDefaultSensor finds none and the sensor never
        // registers.
        shadowOf(sensors).addSensor(accelerometer);
        grantPermissions();
        start();
        setting("test_mode", "1");   // set in Settings, read on return
        visitSettings();
        assertTrue(shown(R.id.bottom_ruler));
        assertTrue(!shown(R.id.speed_overlay));   // GPS is off, but test mode hides the overlay
        ViewGroup banner = main.findViewById(R.id.adview_banner);
        // Test mode also hides the ad banner.
        assertEquals(View.GONE, banner.getChildAt(0).getVisibility());

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0, 5.5f, 9.8f}).build());
        seconds(3);
        // A y reading of 5.5 m/s^2 over three seconds shows 015.
        assertEquals("015", text(R.id.speed_text));
    }

    @Test
    public void backFromSettingsLogsAndShowsAnInterstitialEveryThirdVisit() {
        start();
        int[] shownAfter = new int[4];
        for (int visit = 0; visit < 4; visit++) {
            visitSettings();
            shownAfter[visit] = logged("BannerAds").size();
        }
        // The count stays at 1 for the first three returns and reaches 2 on the fourth.
        assertEquals("[1, 1, 1, 2]", java.util.Arrays.toString(shownAfter));
        List<String> events = logged("EventLogger");
        assertTrue(events.contains("com.fennevan.speedometer MainActivity: Test Mode Off"));
        assertTrue(events.contains("com.fennevan.speedometer MainActivity: Warn Type: 4"));
    }

    @Test
    public void shareOpensTheChooserAndLogsItsOutcome() {
        start();
        main.findViewById(R.id.btn_share).performClick();
        IntentForResult share = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, share.intent.getAction());
        assertEquals(64207, share.requestCode);
        Intent send = share.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is read as a char array.
        assertTrue(send.getCharArrayExtra(Intent.EXTRA_TEXT).length > 0);
        // RESULT_OK logs Share - Success; the cancelled second share logs Share - Failed.
        shadowOf(main).receiveResult(share.intent, Activity.RESULT_OK, null);

        select(R.id.menu_share);
        share = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
        List<String> events = logged("EventLogger");
        assertTrue(events.contains("com.fennevan.speedometer MainActivity: Share - Success"));
        assertTrue(events.contains("com.fennevan.speedometer MainActivity: Share - Failed"));
    }

    @Test
    public void rateShowsThePromptAndDismissingItExits() {
        start();
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        // The rate item is visible in the menu Main builds.
        assertTrue(menu.findItem(R.id.menu_rate).isVisible());
        select(R.id.menu_rate);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate the speedometer", shadowOf(prompt).getTitle().toString());
        prompt.dismiss();
        // The exit follows the dismissal through posted tasks, so tasks run one at a time for up
        // to 40 tries.
        for (int i = 0; i < 40 && !main.isFinishing(); i++)
            tasks(1);
        assertTrue(main.isFinishing());
    }

    @Test
    public void versionShowsTheManifestVersionCode() throws Exception {
        start();
        select(R.id.menu_version);
        // The expected text is built from the installed versionCode, so the toast has to match the
        // manifest.
        int code = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        assertEquals("Version " + code, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeAndBackExitThroughTheInterstitial() {
        start();
        select(R.id.menu_close);
        assertTrue(main.isFinishing());
        // Closing logs exactly one interstitial entry.
        assertEquals(1, logged("SelfAdsInterstitial").size());

        // A fresh Main is used so that back is tested apart from the menu close.
        start();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuButtonOpensTheOptionsMenu() {
        start();
        main.findViewById(R.id.button_menu).performClick();
        assertNotNull(shadowOf(main).getOptionsMenu());
    }

    // ---- rules the jobs rest on ----

    private long count(String text) {
        return spoken().stream().filter(text::equals).count();
    }

    /** Both acceleration warnings have been spoken this many times. */
    private void assertAccelerationWarnings(int times) {
        assertEquals(times, count("Easy on the throttle"));
        assertEquals(times, count("Hard acceleration"));
    }

    /** Steady at mps until the acceleration bar is full again, then 18 km/h faster in a second. */
    private void refillAndAccelerateFrom(double mps) {
        // Eighty tasks let the bar climb back to full at 14 pixels a step before the next
        // speed-up.
        fix(mps, 52.0);
        tasks(80);
        fix(mps + 5, 52.0);
        tasks(60);
    }

    @Test
    public void warningLevelsRearmOnlyOnceTheBarIsBackAt95Percent() {
        setting("warn_type", "3");
        startWithGps();
        visitSettings();
        accelerate();
        assertAccelerationWarnings(1);

        fix(20, 52.0);      // steady: the bar climbs part of the way back
        tasks(20);
        // 228 is 95% of 240. The bar is still below it, so the next speed-up must not warn again.
        assertTrue(barHeight(R.id.speedometer_left) < 228);
        fix(25, 52.0);
        tasks(60);
        // Speeding up from 72 to 90 km/h while the bar is not refilled adds no warning.
        assertAccelerationWarnings(1);

        refillAndAccelerateFrom(25);
        // Once the bar is full again, the same speed-up warns a second time.
        assertAccelerationWarnings(2);
    }

    @Test
    public void warnFrequencyPlaysEveryNthTrigger() {
        setting("warn_type", "3");
        setting("warn_freq", "2");
        startWithGps();
        visitSettings();
        accelerate();
        // With warn_freq 2 the first trigger stays silent and the second is spoken.
        assertAccelerationWarnings(0);
        refillAndAccelerateFrom(20);
        assertAccelerationWarnings(1);
    }

    @Test
    public void reloadedWarningSettingsReleaseTheOldPlayers() throws Exception {
        java.io.File picked = java.io.File.createTempFile("picked", ".ogg", app.getCacheDir());
        setting("warn_type", "1");
        setting("eco_off_warn", picked.getPath());
        List<ShadowMediaPlayer> players = recordPlayers();
        startWithGps();
        setting("warn_type", "4");
        visitSettings();
        visitSettings();
        // Thirteen players: one from the picked file at start, then six on each return from
        // Settings.
        assertEquals(1 + 6 + 6, players.size());
        for (int i = 0; i < 7; i++)
            assertEquals(ShadowMediaPlayer.State.END, players.get(i).getState());
        // The last player holds the default eco-off sound, because warn_type 4 no longer uses the
        // picked file.
        assertEquals(raw(R.raw.sound_eco_off), players.get(12).getDataSource());
    }

    @Test
    public void aDestroyByTheSystemStopsTheWorkerLoops() {
        recordPlayers();
        startWithGps();
        // After destroy, two seconds on the clock and up to 100 tasks leave the looper idle only
        // if no loop posted itself again.
        controller.pause().stop().destroy();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        for (int i = 0; i < 100 && !looper.isIdle(); i++)
            looper.runOneTask();
        assertTrue(looper.isIdle());
    }

    /** The heights that the bar takes over the next n tasks. */
    private java.util.SortedSet<Integer> heights(int bar, int n) {
        java.util.SortedSet<Integer> seen = new java.util.TreeSet<>();
        for (int i = 0; i < n; i++) {
            tasks(1);
            seen.add(barHeight(bar));
        }
        return seen;
    }

    @Test
    public void barsStepByDisplaySizeAndStayWithinTheirHeight() {
        startWithGps();     // 320 x 470 display: steps of 470*14/320 = 20 down, 470*10/320 = 14 up
        fix(10, 52.0);
        fix(20, 52.0);
        var falling = heights(R.id.speedometer_left, 60);
        assertEquals(0, (int) falling.first());
        // A drop from 240 in steps of 20 gives multiples of 20 only, with 100 reached after seven
        // steps.
        assertTrue(falling.contains(100) && falling.stream().allMatch(h -> h % 20 == 0));
        fix(20, 52.0);
        var rising = heights(R.id.speedometer_left, 60);
        // Rising by 14 from 0 reaches 238 after seventeen steps, and the next step stops at the
        // 240 cap.
        assertTrue(rising.containsAll(List.of(14, 238, 240)));
        assertEquals(240, (int) rising.last());

        fix(10, 52.0);      // braking
        assertEquals(0, (int) heights(R.id.speedometer_right, 60).first());
        // Braking leaves the left bar full while the right one falls.
        assertEquals(240, barHeight(R.id.speedometer_left));
        fix(10, 52.0);
        assertEquals(240, (int) heights(R.id.speedometer_right, 60).last());
    }

    /** Left bar after 72 to 74 km/h in a second, with the given car acceleration setting. */
    private int barAfterGentleAcceleration(String carAcceleration) {
        setting("car_acc", carAcceleration);
        startWithGps();
        fix(20, 52.0);
        // 20 to 20.6 m/s is 72 to 74.16 km/h in a second.
        fix(20.6, 52.0);
        tasks(40);
        int height = barHeight(R.id.speedometer_left);
        // Ends this Main so that the next call starts a fresh one.
        main.onBackPressed();
        return height;
    }

    @Test
    public void carAccelerationScalesTheBarAndFallsBackTo10OutsideItsRange() {
        int atTen = barAfterGentleAcceleration("10");
        // A larger car acceleration setting lets the same speed-up lower the bar further.
        assertTrue(barAfterGentleAcceleration("20") < atTen);
        // 50 gives the same height as 10, the value used outside the setting's range.
        assertEquals(atTen, barAfterGentleAcceleration("50"));
    }

    @Test
    public void speedIsPaddedToThreeDigits() {
        startWithGps();
        String[] shown = new String[3];
        double[] speeds = {1.4, 11.7, 34.2};
        for (int i = 0; i < 3; i++) {
            fix(speeds[i], 52.0);
            tasks(4);
            shown[i] = text(R.id.speed_text);
        }
        // 1.4, 11.7 and 34.2 m/s are 5.04, 42.12 and 123.12 km/h, cut to whole units and padded to
        // three digits.
        assertEquals("[005, 042, 123]", java.util.Arrays.toString(shown));
    }
}
