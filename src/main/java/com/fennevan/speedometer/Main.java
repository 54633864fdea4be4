/*
 * Shows a full-screen speedometer whose speed comes from GPS fixes or, in test mode, from a
 * simulated speed driven by sensor acceleration, with two bars whose heights follow acceleration
 * and braking. onCreate sets up permissions, views, the location tracker, the sensor, saved state,
 * three self-reposting loops and the ads, in that order. The loops share the fields speed,
 * acceleration, the bar heights and the warning counters: updateGauge moves the bars and calls
 * updateWarnings, which raises per-warning counters; playWarningSounds turns a counter that
 * reaches warnFrequency into a sound, a vibration or speech, chosen by warnType. Distance and unit
 * are kept in the activity's own preferences, and warning settings are reread from the default
 * shared preferences when the settings screen returns.
 */
package com.fennevan.speedometer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennevan.self.ads.SelfAdsInterstitial;

import java.util.Locale;

import banner.BannerAdController;
import banner.BannerAds;

import dialog.Dialog;
import dialog.DialogCallback;

import display.SpeedDisplay;

import format.SpeedFormatter;

import gps.GpsFix;
import gps.GpsListener;
import gps.LocationTracker;

import interstitial.InterstitialListener;

import message.MessageHelper;

import permission.PermissionHelper;

import rating.RatingPrompt;

import sensor.SpeedListener;
import sensor.SpeedSensor;

import share.ShareHelper;

import tracking.EventLogger;

import vibration.VibrationHelper;

public class Main extends Activity
        implements GpsListener, SpeedListener, TextToSpeech.OnInitListener {
	
	/**
	 * Handed as a char array to SelfAdsInterstitial in initAds.
	 */
	private static final char[] promoUrl = {'h','t','t','p','s',':','/','/',
		'a','p','p','s','.','e','x','a','m','p','l','e','/',
		'g','a','m','e','s','/','s','p','e','e','d','o','m','e','t',
		'e','r','/','p','r','o','m','o','.','j','s','o','n'};

    /**
     * Passed to RatingPrompt.create in initRating.
     */
    public static final char[] appId = {'0','0','0','0','0','0','0','0','0','0','0','0','0','0',
        '0','0','~','0','0','0','0','0','0','0','0','0','0'};

    /**
     * Set on bannerAds in onBannerReady, before the banner view is added.
     */
    private static final char[] bannerUnitId = {'0','0','0','0','0','0','0','0','0','0','0','0','0',
        '0','0','0','/','0','0','0','0','0','0','0','0','0','0'};

    /**
     * Set on bannerAds in onBannerReady, before the first loadInterstitial call.
     */
    private static final char[] interstitialUnitId = {'0','0','0','0','0','0','0','0','0','0','0','0','0',
        '0','0','0','/','0','0','0','0','0','0','0','0','0','0'};

    /**
     * Handed to ShareHelper.share by shareApp.
     */
    private static final char[] storeUrl = {'h','t','t','p','s',':','/','/','p','l','a','y','.','g',
        'o','o','g','l','e','.','c','o','m','/','s','t','o','r','e',
        '/','a','p','p','s','/','d','e','t','a','i','l','s','?','i',
        'd','=','c','o','m','.','e','x','a','m','p','l','e',
        '.','s','p','e','e','d','o','m','e','t','e','r'};

	/**
	 * The menu cycles MPS to KMH to MPH and back to MPS. The constant's name is what gets saved,
	 * and it is read back with valueOf.
	 */
	private enum SpeedUnit {MPS, KMH, MPH}; 
	
	
	/**
	 * Created only while hasLocationPermission is true, so every use checks it for null.
	 */
	private LocationTracker locationTracker;
	private SpeedDisplay speedDisplay;
	/**
	 * Started and stopped by the test-mode switch. Its acceleration events overwrite the
	 * acceleration field.
	 */
	private SpeedSensor speedSensor;
    private VibrationHelper vibrator;
	private PermissionHelper permissions;

	
	// sound warnings 
	private MediaPlayer accWarn50Player;
	/**
	 * Like the other five players, this is non-null only for warnType 1 (user sound URIs) or 4
	 * (bundled sounds), and is rebuilt on each loadWarningSettings call.
	 */
	private MediaPlayer accWarn100Player;
	private MediaPlayer brakeWarn50Player;
	private MediaPlayer brakeWarn100Player;
	private MediaPlayer ecoOnPlayer;
	private MediaPlayer ecoOffPlayer;
	
	private SpeedUnit speedUnit = SpeedUnit.KMH; // default speed units
	/**
	 * Whole km/h. GPS speed is converted from m/s, for example 10 m/s becomes 36.
	 */
	private int speed               = 0; 		 // current speed in km/h
	
	/**
	 * Grows with each GPS fix while moving and is saved as a float in the activity preferences.
	 */
	private double distanceMeters = 0; 		 // distance travelled in meters
	private double savedDistance  = 0;		 // distance restored from preferences in meters
	
	/**
	 * Width and height come from SpeedDisplay.measure and set the bar step sizes in updateGauge.
	 */
	private int displayWidth      = -1;	 	 // speedometer display width
	private int displayHeight     = -1;		     // speedometer display height
	
	// vertical bars and views params
	private int leftBarHeight;
	private int rightBarHeight;
	/**
	 * Below 1 means the bar view hasn't been laid out yet. updateGauge keeps reading it from the
	 * left bar until it is at least 1, and does no bar work until then.
	 */
	private int maxBarHeight = -1;
	/**
	 * Left bar target: the full height minus acceleration times scaleFactor.
	 */
	private int upperTarget;
	private int lowerTarget;
	/**
	 * maxBarHeight split into accel_k parts. It scales braking into the right bar's target.
	 */
	private int segment;
	private int scaleFactor;
	/**
	 * Pixels a bar drops per pass toward its target; stepSmall is what it climbs back per pass.
	 */
	private int stepBig;
	private int stepSmall;
	
	/**
	 * Warnings and eco counts are made only above this speed, in km/h. The shown code never
	 * reassigns it.
	 */
	private int warnSpeed        = 35; 		   // speed above which warnings are given
	/**
	 * Values handled by the switches: 0 none, 1 custom sound URIs, 2 vibration, 3 speech, 4
	 * bundled sounds. Any other value counts and plays nothing.
	 */
	private int warnType         = 0;			 // warning type none/custom sounds/vibration/tts/default sounds
	/**
	 * A counter must reach this value before its warning is played.
	 */
	private int warnFrequency    = 1;			 // triggers needed before a warning is played
	/**
	 * Read from settings; anything outside 1..30 falls back to 10. A larger value gives a larger
	 * scaleFactor, so the left bar drops further for the same acceleration.
	 */
	private double accelerationLimit = 10;		 // car acceleration setting, used to scale the acceleration bar
	
	private double accel_k    = 15; 		 	 // divides the bar height into segments for the braking bar
    private int warnTickCounter = 0;		     // seconds since the eco indicators were last updated
	/**
	 * Ten one-second ticks pass between routine eco indicator refreshes.
	 */
	private int warnTickMaxCounter = 10;

	// acceleration warn intervals
	private boolean acc50Repeat          = false;
	private int acc50Counter             = 0;
	
	private boolean acc100Repeat         = false;
	private int acc100Counter            = 0;
	
	// braking warn intervals
	private boolean brake50Repeat        = false;
	private int brake50Counter           = 0;
	
	private boolean brake100Repeat       = false;
	private int brake100Counter          = 0;
		
    // eco warn intervals
	private boolean ecoOnRepeat          = false;
	private int ecoOnCounter             = 0;
    private boolean ecoOffRepeat         = false;
	private int ecoOffCounter		     = 0;

    /**
     * Set when both bars are above 60% (steady driving). Clearing it when a bar enters a warning
     * band pushes warnTickCounter to its maximum, so the next tick refreshes the eco icons at
     * once.
     */
    private boolean cruiseWarnLatched    = false;
    /**
     * Eco state from the last updateIndicatorIcons run. updateWarnings uses it to count eco-on or
     * eco-off.
     */
    private boolean ecoOnLatched         = false;
	
	/**
	 * km/h per second when computed from GPS fixes, or the sensor event's value.
	 */
	private double acceleration      = 0;     	// current acceleration
	private long lastFixTime         = System.currentTimeMillis();
	/**
	 * -1 until the first fix, so no acceleration is computed from a single fix.
	 */
	private int lastSpeed            = -1;
	
	/**
	 * Non-null while the simulated-speed loop should keep re-posting itself.
	 */
	private Handler testHandler;
	/**
	 * Built when the activity object is constructed, so it posts to that thread's looper. Null
	 * means the worker loops must stop.
	 */
	private Handler tickHandler    = new Handler();

    private RatingPrompt ratingPrompt;

    private  GpsFix lastFix;
    private boolean testMode;
    private SelfAdsInterstitial interstitialAd;
    /**
     * Tracks whether the banner's interstitial can be shown after the settings screen.
     */
    private boolean interstitialReady = false;
    private BannerAdController bannerAds;
    private EventLogger analytics;
    private TextToSpeech tts    = null;
    private boolean ttsReady    = false;
	
	/**
	 * For warnType 1 these six strings hold sound URIs; for warnType 3 they hold the text to
	 * speak.
	 */
	private String accWarn50Msg;
	private String accWarn100Msg;
	private String brakeWarn50Msg;
	private String brakeWarn100Msg;
    private String ecoOnMsg;
    private String ecoOffMsg;
    /**
     * Starts at 2 so the first return from settings may show an interstitial. After one is shown
     * it goes 0, 1, 2, so the next is shown on the third return; while none is ready, each return
     * tries again.
     */
    private int resultCounter = 2;      // settings visits since the last interstitial


    /**
     * Set from ensurePermissions, which also includes a storage or audio permission, so it is
     * false if any of them is missing.
     */
    private boolean hasLocationPermission = false;

    /**
     * True when the output for the current warnType isn't busy. Types 1 and 4 check each non-null
     * player, 3 asks the speech engine, and 2 counts vibration as instant. Type 0 and unknown
     * types return false, which also stops counters from rising.
     */
    private boolean allSoundsIdle() {

        switch (warnType) {
            case 1:
            case 4:
                // all activated players will be checked

                return (accWarn50Player == null  || !accWarn50Player.isPlaying()) &&
                       (accWarn100Player == null || !accWarn100Player.isPlaying()) &&
                       (brakeWarn50Player == null || !brakeWarn50Player.isPlaying()) &&
                       (brakeWarn100Player == null || !brakeWarn100Player.isPlaying()) &&
                       (ecoOnPlayer == null || !ecoOnPlayer.isPlaying()) &&
                       (ecoOffPlayer == null || !ecoOffPlayer.isPlaying());
            case 3:
                return !tts.isSpeaking();
            case 2:
                // vibrator is imediate
                return true;
            default: return false;
        }
    }

    private void setOverlayVisible(boolean active) {
        // The overlay shows that GPS is off. It is never shown in test mode.
        findViewById(R.id.speed_overlay)
                .setVisibility(active || testMode ? View.GONE : View.VISIBLE);
    }

    /**
     * The banner stays visible while permission is missing, and tapping it asks for permission
     * again.
     */
    private void updatePermissionBanner() {
        findViewById(R.id.permission_banner)
                .setVisibility(hasLocationPermission ? View.GONE : View.VISIBLE);
    }

    /**
     * From API 23 the four runtime permissions are registered and hasAll decides. Below 23 they
     * are granted at install, so this returns true.
     */
    private boolean ensurePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            // Before API 33 audio files are read under the storage permission; from 33 the
            // media-audio permission replaces it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
            }
            return permissions.hasAll();
        }
        return true;

    }

    /**
     * Left bar low means hard acceleration, right bar low means hard braking. With maxBarHeight
     * 200, a bar from 61 to 119 is in the 50 band, one at 60 or less is in the 100 band, and at
     * 190 or more it rearms both warnings. Counters only rise while the output is idle, so a
     * warning that is playing doesn't trigger a count.
     */
    private void updateWarnings() {
        // simple warning system
        if (warnType != 0) {
            // All band and eco counting is skipped at or below warnSpeed; the rearm checks below
            // still run.
            boolean overLimit = speed > warnSpeed;

            if (overLimit) {

                if ((leftBarHeight < maxBarHeight*0.6 &&
                    leftBarHeight > maxBarHeight*0.3)) {

                    if (!acc50Repeat) {
                        if (allSoundsIdle()) {
                            acc50Counter++;
                            acc50Repeat = true;
                        }
                    }
                    // Entering a warning band ends a cruise spell and makes the next one-second
                    // tick redraw the eco icons.
                    if (cruiseWarnLatched) {
                        warnTickCounter = warnTickMaxCounter;
                        cruiseWarnLatched = false;
                    }
                }
                // At 30% or less only the 100 counter rises, because the 50 band's lower bound is
                // strict.
                if ((leftBarHeight <= maxBarHeight*0.3)) {
                    if (!acc100Repeat) {

                        if (allSoundsIdle()) {
                            acc100Counter++;
                            acc100Repeat = true;
                        }
                    }
                    if (cruiseWarnLatched) {
                        warnTickCounter = warnTickMaxCounter;
                        cruiseWarnLatched = false;
                    }
                }

                if ((rightBarHeight < maxBarHeight*0.6 &&
                        rightBarHeight > maxBarHeight*0.3)) {

                    if (!brake50Repeat) {
                        if (allSoundsIdle()) {
                            brake50Counter++;
                            brake50Repeat = true;
                        }
                    }
                    if (cruiseWarnLatched) {
                        warnTickCounter = warnTickMaxCounter;
                        cruiseWarnLatched = false;
                    }
                }
                if ((rightBarHeight <= maxBarHeight*0.3)) {
                    if (!brake100Repeat) {
                        if (allSoundsIdle()) {
                            brake100Counter++;
                            brake100Repeat = true;
                        }
                    }
                    if (cruiseWarnLatched) {
                        warnTickCounter = warnTickMaxCounter;
                        cruiseWarnLatched = false;
                    }
                }

                // Eco-on and eco-off are counted once per change of state. Each branch rearms the
                // opposite one.
                if (ecoOnLatched) {
                    if (!ecoOnRepeat) {
                        if (allSoundsIdle()) {
                            ecoOnCounter++;
                            ecoOnRepeat = true;
                        }
                    }
                    ecoOffRepeat = false;
                }
                else {
                    if (!ecoOffRepeat) {
                        if (allSoundsIdle()) {
                            ecoOffCounter++;
                            ecoOffRepeat = true;
                        }
                    }
                    ecoOnRepeat = false;
                }
            }
            else {
                // Below the limit eco-off is disarmed, so going back above the limit doesn't count
                // eco-off until eco-on has been counted once.
                ecoOffRepeat = true;
            }

            // Both acceleration warnings rearm only after the left bar is nearly full again.
            if (leftBarHeight >= maxBarHeight*0.95) {
                acc50Repeat = false;
                acc100Repeat = false;
            }
            if (rightBarHeight >= maxBarHeight*0.95) {
                brake50Repeat = false;
                brake100Repeat = false;
            }

            // Both bars above 60% starts a cruise spell: the tick counter restarts so the icons
            // wait a full interval.
            if ((leftBarHeight > maxBarHeight*0.6 && rightBarHeight > maxBarHeight*0.6)) {
                if (!cruiseWarnLatched) {
                    warnTickCounter = 0;
                    cruiseWarnLatched = true;
                }
            }
        }
    }

    /**
     * Shown from onInit when the device language has no speech data. OK opens the system speech
     * settings.
     */
    private void showTtsDialog() {
        new Dialog.DialogBuilder(this).
                setCancelable(true).
                setAutoDismiss(true).
                setOnPositiveListener(this::openTtsSettings).
                setContent(R.string.tts_enabled).
                setNegativeText(android.R.string.cancel).
                setPositiveText(android.R.string.ok).
                show();
    }

    private void finishActivity() {
        finish();
    }

    /**
     * tickHandler is cleared first so the three worker loops stop re-posting. When a loaded
     * interstitial is shown, its onClosed listener finishes the activity; otherwise the activity
     * finishes at once.
     */
    private void exitWithAd() {
        tickHandler = null;

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finishActivity();
        }
    }

    /**
     * The self interstitial is kept for exit, while BannerAds runs the banner and the interstitial
     * shown after settings. setShowOnLoad(false) holds the self ad until exitWithAd asks for it.
     */
    private void initAds() {
		interstitialAd = new SelfAdsInterstitial(this, promoUrl);
        interstitialAd.setListener(new InterstitialListener() {
            @Override
            public void onClosed() {
                finishActivity();
            }

            @Override
            public void onShown() {

            }

            @Override
            public void onFailed(Exception e) {

            }

            @Override
            public void onClicked() {

            }

            @Override
            public void onLoaded() {

            }
        });
		interstitialAd.setShowOnLoad(false);
		
		// onBannerReady runs once initialize reports back and does the unit-id, banner and
		// interstitial setup.
		bannerAds = new BannerAds(this);
        bannerAds.setOnInterstitialLoadedListener(this::onBannerAdLoaded);
        bannerAds.setOnInterstitialClosedListener(this::onBannerAdClosed);
        bannerAds.setOnInitializedListener(this::onBannerReady);
        bannerAds.initialize();
	}
	
	/**
	 * Dismissing the rating prompt releases the share helper and exits via exitWithAd.
	 */
	private void initRating() {
        ratingPrompt = RatingPrompt.create(this, appId);
        ratingPrompt.setOnDismissListener(this::onRatingDismissed);
	}
	
	private void initShare() {
        ShareHelper.init();
	}
	
	/**
	 * Also called after a later permission grant, which is when the tracker gets created if it was
	 * skipped here.
	 */
	private void initLocationTracker() {
        if (hasLocationPermission) {
            locationTracker = new LocationTracker(this, this, false);
        }
    }
	
	/**
	 * The four text views share the custom asset font. measure must run before the size getters
	 * are read, because those sizes set the bar step sizes.
	 */
	private void initViews() {
		Typeface type = Typeface.createFromAsset(getAssets(), "fonts/custom.ttf");
		
		((TextView)findViewById(R.id.speed_text)).setTypeface(type);
		((TextView)findViewById(R.id.speed_unit)).setTypeface(type);
        ((TextView)findViewById(R.id.distance_text)).setTypeface(type);
        ((TextView)findViewById(R.id.distance_unit)).setTypeface(type);
        findViewById(R.id.button_menu).setOnClickListener(this::onMenuClick);
		findViewById(R.id.permission_banner).setOnClickListener(this::onPermissionBannerClick);
        findViewById(R.id.speed_overlay).setOnClickListener(this::openLocationSettings);
        findViewById(R.id.btn_share).setOnClickListener(this::onShareClick);

		speedDisplay = new SpeedDisplay(this, findViewById(R.id.speedometer_view));
        speedDisplay.measure();
        displayWidth  = speedDisplay.getDisplayWidth();
		displayHeight = speedDisplay.getDisplayHeight();
	}
	
	/**
	 * initPermissions must already have run so initLocationTracker sees the permission state. The
	 * sensor must exist before restoreState, because loading the warning settings starts or stops
	 * test mode through it.
	 */
	private void initSensorsAndVibrator() {
        initLocationTracker();
		vibrator = new VibrationHelper(this);
		speedSensor = new SpeedSensor(this, this);
	}

	private void initPermissions() {
        permissions = new PermissionHelper(this);

	    hasLocationPermission = ensurePermissions();
	}

	/**
	 * loadPreferences also reloads the warning settings, which may switch on test mode.
	 */
	private void restoreState() {
		loadPreferences();
		distanceMeters = savedDistance;
	}

	/**
	 * Each runnable's first run happens on its new thread. After that it re-posts itself to
	 * tickHandler, which belongs to the looper of the thread that built the activity. All three
	 * loops stop once exitWithAd or onDestroy sets tickHandler to null, since each checks it before
	 * re-posting.
	 */
	private void startWorkerThreads() {
	    // sound warning worker
        Runnable play_warnSounds = new Runnable() {
            // The first pass runs on the new thread; after that it re-posts with no delay, so it
            // runs each time the looper reaches it.
            public void run() {
                playWarningSounds();
                if(tickHandler != null)
                    tickHandler.post(this);
            }
        };
        (new Thread(play_warnSounds)).start();
        // update speedometer worker
        Runnable update_gauge = new Runnable() {
            public void run() {	
                // Same pattern as the warning loop: the bars and speed text are redrawn on each
                // pass.
                updateGauge();
                if(tickHandler != null)
                    tickHandler.post(this);
            }
        };
        (new Thread(update_gauge)).start();
        // 1-second tick for updating the eco indicators
        Runnable tick_handler = new Runnable() {
            public void run() {	
            	if(tickHandler != null) {
	            	// Re-posting before the work keeps the one-second rhythm even when the
	            	// indicator refresh runs.
	            	tickHandler.postDelayed(this, 1000);  	    
	            	// update rare actions
	        	    if(warnTickCounter >= warnTickMaxCounter)		{	   
	        	    	// With the counter checked before the increment, a refresh happens every
	        	    	// warnTickMaxCounter ticks, or on the next tick when updateWarnings sets
	        	    	// the counter to its maximum.
	        	    	updateIndicatorIcons();	        	                
	        	    	warnTickCounter = 0;	        	    	
	        	    }        	    
	        	    warnTickCounter++;
            	}
            }
        };
        (new Thread(tick_handler)).start();
               
	}

    private void initAnalytics() {
        analytics = new EventLogger(this);
    }

	/**
	 * Matches the dialog's positive listener signature. NEW_TASK starts the settings screen in its
	 * own task.
	 */
	private void openTtsSettings(Dialog dialog, DialogCallback callback) {
        Intent tts_intent = new Intent();
        tts_intent.setAction("com.android.settings.TTS_SETTINGS");
        tts_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(tts_intent);
	}
	
	private void onBannerAdLoaded(Context context) {
		interstitialReady = true;
	}
	
	/**
	 * After the banner interstitial closes, a fresh one is loaded so the next settings return can
	 * show it.
	 */
	private void onBannerAdClosed(Context context) {
		interstitialReady = false;		
		bannerAds.loadInterstitial();		
	}
	
	/**
	 * The unit ids must be set before the banner view is added and an interstitial is loaded. In
	 * test mode the banner is hidden.
	 */
	private void onBannerReady(Context context) {
		bannerAds.setBannerUnitId(bannerUnitId);
		bannerAds.setInterstitialUnitId(interstitialUnitId);	 
		
		((RelativeLayout)findViewById(R.id.adview_banner)).addView(bannerAds.getBannerView());
        if(bannerAds != null)
        {
            if(testMode)
                bannerAds.hideBanner();
            else
                bannerAds.showBanner();
        }
        bannerAds.loadInterstitial();
	}
	
	private void onRatingDismissed(Context context) {
		ShareHelper.release();
		exitWithAd();
	}

	private void onMenuClick(View view) {
        openOptionsMenu();
    }
	
	private void onPermissionBannerClick(View view) {
        requestLocationPermission();
    }

	/**
	 * Opens the system location settings from the GPS-off overlay.
	 */
	private void openLocationSettings(View view) {
	    startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }

    private void onShareClick(View view) {
        analytics.logEvent("MainActivity", "Button Share Click");
        shareApp();
    }

    /**
     * Distance is stored in meters as a float, and the unit as an enum name; a stored name that
     * isn't a SpeedUnit constant makes valueOf throw.
     */
    private void loadPreferences() {
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);

		savedDistance = preferences.getFloat(getString(R.string.distance), 0);
		speedUnit = SpeedUnit.valueOf(preferences.getString(getString(R.string.speed_unit), SpeedUnit.KMH.name()));

        loadWarningSettings();
	}

	/**
	 * The six warnings are checked in a fixed order. Each fires when its counter has reached
	 * warnFrequency and the output is idle, and only then is the counter cleared. For sound and
	 * speech, starting one makes the later checks in the same pass see a busy output, so those
	 * wait for a later pass.
	 */
	private void playWarningSounds() {
		// play a warning once enough acceleration/braking/eco triggers were counted
		if(warnType != 0) {
			if (acc50Counter >= warnFrequency && allSoundsIdle()) {
                switch (warnType) {
                    case 1:
                    case 4:
                        if (accWarn50Player != null) accWarn50Player.start();
                        break;
                    case 2:
                        // The 50 warnings vibrate 300 ms, the 100 warnings 600 ms and the eco
                        // changes 100 ms.
                        vibrator.vibrate(300);
                        break;
                    case 3:
                        // QUEUE_FLUSH drops anything still queued for speech before this message.
                        if (!TextUtils.isEmpty(accWarn50Msg)) tts.speak(accWarn50Msg, TextToSpeech.QUEUE_FLUSH, null);
                        break;
                    default:
                        break;
                }
                acc50Counter = 0;
			}
																			
			if (acc100Counter >= warnFrequency && allSoundsIdle()) {
                switch (warnType) {
                    case 1:
                    case 4:
                        if (accWarn100Player != null) accWarn100Player.start();
                        break;
                    case 2:
                        vibrator.vibrate(600);
                        break;
                    case 3:
                        if (!TextUtils.isEmpty(accWarn100Msg))	tts.speak(accWarn100Msg, TextToSpeech.QUEUE_FLUSH, null);
                        break;
                    default:
                        break;
                }
                acc100Counter = 0;
			}
			
			if (brake50Counter >= warnFrequency &&
                    allSoundsIdle()) {
                switch (warnType) {
                    case 1:
                    case 4:
                        if (brakeWarn50Player != null) brakeWarn50Player.start();
                        break;
                    case 2:
                        vibrator.vibrate(300);
                        break;
                    case 3:
                        if (!TextUtils.isEmpty(brakeWarn50Msg)) tts.speak(brakeWarn50Msg, TextToSpeech.QUEUE_FLUSH, null);
                        break;
                    default:
                        break;
                }
                brake50Counter = 0;
			}
																			
			if (brake100Counter >= warnFrequency &&
                    allSoundsIdle()) {
                switch (warnType) {
                    case 1:
                    case 4:
                        if (brakeWarn100Player != null) brakeWarn100Player.start();
                        break;
                    case 2:
                        vibrator.vibrate(600);
                        break;
                    case 3:
                        if (!TextUtils.isEmpty(brakeWarn100Msg)) tts.speak(brakeWarn100Msg, TextToSpeech.QUEUE_FLUSH, null);
                        break;
                    default:
                        break;
                }
                brake100Counter = 0;
			}

            if (ecoOnCounter >= warnFrequency &&
                    allSoundsIdle()) {
                switch (warnType) {
                    case 1:
                    case 4:
                        if (ecoOnPlayer != null) ecoOnPlayer.start();
                        break;
                    case 2:
                        vibrator.vibrate(100);
                        break;
                    case 3:
                        if (!TextUtils.isEmpty(ecoOnMsg)) tts.speak(ecoOnMsg, TextToSpeech.QUEUE_FLUSH, null);
                        break;
                    default:
                        break;
                }
                ecoOnCounter = 0;
            }

            if (ecoOffCounter >= warnFrequency &&
                    allSoundsIdle()) {
                switch (warnType) {
                    case 1:
                    case 4:
                        if (ecoOffPlayer != null) ecoOffPlayer.start();
                        break;
                    case 2:
                        vibrator.vibrate(100);
                        break;
                    case 3:
                        if (!TextUtils.isEmpty(ecoOffMsg)) tts.speak(ecoOffMsg, TextToSpeech.QUEUE_FLUSH, null);
                        break;
                    default:
                        break;
                }
                ecoOffCounter = 0;
            }
		}
	}
	
	private void showVersion() {
		// The version string's {0} placeholder is replaced with MessageHelper.versionCode.
		MessageHelper.show(this, getResources().getString(R.string.app_version).replace("{0}", String.valueOf(MessageHelper.versionCode)));	
	}
	
	/**
	 * Runs on every worker pass. The first passes only learn the bar height, and later passes move
	 * each bar one step toward its target and then clamp it to 0..maxBarHeight.
	 */
	private void updateGauge() {	    		
    	updateSpeedText();
		
		// update speedometer meter
		Button leftPart = findViewById(R.id.speedometer_left);
		ViewGroup.LayoutParams leftParams = leftPart.getLayoutParams();
		
		Button rightPart = findViewById(R.id.speedometer_right);
		ViewGroup.LayoutParams rightParams = rightPart.getLayoutParams();
				
		// set bars height on first run
		if(maxBarHeight < 1)
		{
			maxBarHeight = leftPart.getHeight();
			
			if(maxBarHeight >= 1)
			{
				leftBarHeight = maxBarHeight;
				rightBarHeight = maxBarHeight;
				// Integer division happens before the round. On a 1920x1080 display, 1080*14/1920
				// gives 7 and 1080*10/1920 gives 5 pixels.
				stepBig = Math.round(displayHeight*14/displayWidth);
								
				stepSmall = Math.round(displayHeight*10/displayWidth);				
			}
		}
		else {						
			// Higher speeds use a smaller multiplier, so the same acceleration drops the bar
			// further. With maxBarHeight 200, a limit of 10 and 30 km/h, 200/(10*1.8) rounds to
			// 11; acceleration 5 then gives lowerTarget 145.
			if (speed < 40)
				scaleFactor = (int)Math.round(maxBarHeight/(100.0/accelerationLimit*1.8));
			if (speed >= 40  && speed < 60)
				scaleFactor = (int)Math.round(maxBarHeight/(100.0/accelerationLimit*1.2));
			if (speed >= 60  && speed < 90)
				scaleFactor = (int)Math.round(maxBarHeight/(100.0/accelerationLimit*0.95));
			if (speed >= 90  && speed < 110)
				scaleFactor = (int)Math.round(maxBarHeight/(100.0/accelerationLimit*0.75));
			if (speed >= 110 && speed < 130)
				scaleFactor = (int)Math.round(maxBarHeight/(100.0/accelerationLimit*0.55));
			if (speed >= 130 && speed < 160)
				scaleFactor = (int)Math.round(maxBarHeight/(100.0/accelerationLimit*0.45));
			if (speed >= 160)
				scaleFactor = (int)Math.round(maxBarHeight/(100.0/accelerationLimit*0.35));
			
			
			lowerTarget = (int)(maxBarHeight - Math.round(acceleration*scaleFactor));
			
			// With maxBarHeight 200 the segment is 13, so braking at -5 gives upperTarget 135.
			segment = (int)Math.round(maxBarHeight/accel_k);
			upperTarget = (int)(maxBarHeight + Math.round(acceleration*segment));
			
            // Warnings are judged on the heights from the previous pass, before this pass moves
            // the bars.
            updateWarnings();


			// While accelerating, the left bar drops by stepBig while it is above the target, and
			// climbs by stepSmall when the target is more than stepBig above it.
			if (acceleration > 0){
				if (lowerTarget < leftBarHeight && leftBarHeight > 0){  
					leftBarHeight = leftBarHeight - stepBig;
				}
			    else if (lowerTarget > leftBarHeight + stepBig && leftBarHeight < maxBarHeight )
				    leftBarHeight = leftBarHeight + stepSmall;
			}
			 
			// With no acceleration, the bar recovers by stepSmall per pass until it is full.
			if (acceleration <= 0 && leftBarHeight < maxBarHeight)
				leftBarHeight = leftBarHeight + stepSmall;					
			
			if (leftBarHeight > maxBarHeight )
				leftBarHeight = maxBarHeight;
							
			if (leftBarHeight < 0)
				leftBarHeight = 0;
			
			leftParams.height = leftBarHeight;		
			leftPart.setLayoutParams(leftParams);																							
			
			// The right bar only drops while braking, and recovers by stepSmall otherwise.
			if (acceleration < 0){
				if (upperTarget < rightBarHeight && rightBarHeight > 0) {
					rightBarHeight = rightBarHeight - stepBig;
				}
		    }
			
	    	if (acceleration >= 0 && rightBarHeight < maxBarHeight)
	    		rightBarHeight = rightBarHeight + stepSmall;	
	    	
	    	if (rightBarHeight < 0)
				rightBarHeight = 0;
	    		    	
	    	if (rightBarHeight > maxBarHeight )
				rightBarHeight = maxBarHeight;
	    	
	    	rightParams.height = rightBarHeight;		
	    	rightPart.setLayoutParams(rightParams);										
		}			
	}
	
	/**
	 * Eco mode is on only above warnSpeed with both bars above 60%. The result is latched in
	 * ecoOnLatched for updateWarnings.
	 */
	private void updateIndicatorIcons() {
		// turn on / off economy mode indicator icons
		boolean eco_on = false;		
		ImageView imageOn = findViewById(R.id.indicator_eco_on);
		ImageView imageOff = findViewById(R.id.indicator_eco_off);

		if (speed > warnSpeed) {
			eco_on = leftBarHeight > maxBarHeight * 0.6 && rightBarHeight > maxBarHeight * 0.6;
		}
	 
		imageOn.setVisibility(eco_on ? View.VISIBLE : View.INVISIBLE);
		imageOff.setVisibility(eco_on ? View.INVISIBLE : View.VISIBLE);
		ecoOnLatched = eco_on;
	}
	
    /**
     * Example at 50 km/h and 12345 m: MPH shows 31 and about 7.67 miles, KMH shows 50 and about
     * 12.35 km, and MPS shows 50*1000/3600 = 13 with integer division, next to the distance in
     * meters.
     */
    private void updateSpeedText() 
    {	
    	int displaySpeed = speed;
    	
    	String unitName;
    	
    	double displayDistance = distanceMeters/1000;	
     	    	    	    	
    	if(speedUnit == SpeedUnit.MPH)
    	{
    		displaySpeed = (int)(0.621371192*displaySpeed);    
        	displayDistance = SpeedFormatter.round(0.621371192*displayDistance);
        	unitName = getResources().getString(R.string.speed_unit_mph);
        	    ((TextView)findViewById(R.id.distance_unit)).setText(getResources().getString(R.string.distance_unit_miles) );
    	}
    	else if(speedUnit == SpeedUnit.KMH)
    	{
        	displayDistance = SpeedFormatter.round(displayDistance);
        	unitName = getResources().getString(R.string.speed_unit_kmh);
        	    ((TextView)findViewById(R.id.distance_unit)).setText(getResources().getString(R.string.distance_unit_km) );
    	}
    	else
    	{
    		displaySpeed = displaySpeed * 1000/3600;    
        	displayDistance = SpeedFormatter.round(distanceMeters);
        	unitName = getResources().getString(R.string.speed_unit_mps);
        	    ((TextView)findViewById(R.id.distance_unit)).setText(getResources().getString(R.string.distance_unit_meters) );
    	}
    	
		// set speed text
		String txt = "";		
		// Speed is zero-padded to three digits: 7 becomes 007, 42 becomes 042, and 120 stays as
		// is.
		if(displaySpeed < 10)
			txt = "00";
		else if(displaySpeed > 9 && displaySpeed < 100)
			txt = "0";

		if(displaySpeed > 99)
			txt = String.valueOf(displaySpeed);
		else
			txt = txt + displaySpeed;
				
		((TextView)findViewById(R.id.speed_text)).setText(txt);	
		((TextView)findViewById(R.id.speed_unit)).setText(unitName);
		((TextView)findViewById(R.id.distance_text)).setText(displayDistance == 0?"0.0":String.valueOf(displayDistance));	
    }
    
    /**
     * Setting values are stored as strings and parsed with Integer.valueOf and Double.valueOf, so
     * a non-numeric value throws. The defaults are bundled sounds (4) and a frequency of 1.
     */
    private void loadWarningSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Players from an earlier load are released, so none is leaked or left to play for
        // another type.
        for (MediaPlayer player : new MediaPlayer[] {accWarn50Player, accWarn100Player,
                brakeWarn50Player, brakeWarn100Player, ecoOnPlayer, ecoOffPlayer})
            if (player != null) player.release();
        // Cleared so the idle check and the playback skip any player the chosen type doesn't
        // rebuild.
        accWarn50Player = accWarn100Player = brakeWarn50Player = brakeWarn100Player = null;
        ecoOnPlayer = ecoOffPlayer = null;

        // Load warning  settings
        warnType = Integer.valueOf(prefs.getString("warn_type", "4"));
        warnFrequency = Integer.valueOf(prefs.getString("warn_freq", "1"));

        // Switch test mode on only if it is enabled in settings
        testMode = Integer.valueOf(prefs.getString("test_mode", "0")) == 1;
        // This also runs on each reload, so changing the setting takes effect when the settings
        // screen returns.
        if(testMode)
            startTestMode();
        else
            stopTestMode();

        // Load car acceleration limit
        accelerationLimit = Double.valueOf(prefs.getString("car_acc", "10"));

        // For example 0.5 or 40 falls back to 10.
        if(accelerationLimit < 1 || accelerationLimit > 30)
            accelerationLimit = 10;

        if (warnType == 1) {
            accWarn50Msg = prefs.getString("acc_warn50", null);
            accWarn100Msg = prefs.getString("acc_warn100", null);
            brakeWarn50Msg = prefs.getString("brake_warn50", null);
            brakeWarn100Msg = prefs.getString("brake_warn100", null);
            ecoOnMsg = prefs.getString("eco_on_warn", null);
            ecoOffMsg = prefs.getString("eco_off_warn", null);

            // Without the permissions the URIs are kept but no players are built.
            // onRequestPermissionsResult reloads these settings once permission is granted.
            if (!hasLocationPermission) return;

            if (!TextUtils.isEmpty(accWarn50Msg)) {
                // MediaPlayer.create returns null when the source can't be prepared, which leaves
                // that warning silent.
                accWarn50Player = MediaPlayer.create(this, Uri.parse(accWarn50Msg));
                if(accWarn50Player != null) accWarn50Player.setLooping(false);
            }
            else
                accWarn50Player = null;

            if (!TextUtils.isEmpty(accWarn100Msg)) {
                accWarn100Player = MediaPlayer.create(this, Uri.parse(accWarn100Msg));
                if(accWarn100Player != null) accWarn100Player.setLooping(false);
            }
            else
                accWarn100Player = null;

            if (!TextUtils.isEmpty(brakeWarn50Msg)) {
                brakeWarn50Player = MediaPlayer.create(this, Uri.parse(brakeWarn50Msg));
                if(brakeWarn50Player != null) brakeWarn50Player.setLooping(false);
            }
            else
                brakeWarn50Player = null;

            if (!TextUtils.isEmpty(brakeWarn100Msg)) {
                brakeWarn100Player = MediaPlayer.create(this, Uri.parse(brakeWarn100Msg));
                if(brakeWarn100Player != null) brakeWarn100Player.setLooping(false);
            }
            else
                brakeWarn100Player = null;

            if (!TextUtils.isEmpty(ecoOnMsg)) {
                ecoOnPlayer = MediaPlayer.create(this, Uri.parse(ecoOnMsg));
                if(ecoOnPlayer != null) ecoOnPlayer.setLooping(false);
            }
            else
                ecoOnPlayer = null;

            if (!TextUtils.isEmpty(ecoOffMsg)) {
                ecoOffPlayer = MediaPlayer.create(this, Uri.parse(ecoOffMsg));
                if(ecoOffPlayer != null) ecoOffPlayer.setLooping(false);
            }
            else
                ecoOffPlayer = null;
        }
        else if (warnType == 3) {
            // The engine is created once. onInit sets ttsReady or shows the settings dialog.
            if (tts == null) {
                tts = new TextToSpeech(this, this);
            }

            accWarn50Msg = prefs.getString("synth_acc_warn50", null);
            accWarn100Msg = prefs.getString("synth_acc_warn100", null);
            brakeWarn50Msg = prefs.getString("synth_brake_warn50", null);
            brakeWarn100Msg = prefs.getString("synth_brake_warn100", null);
            ecoOnMsg = prefs.getString("synth_eco_on_warn", null);
            ecoOffMsg = prefs.getString("synth_eco_off_warn", null);
        }
        else if (warnType == 4) {
            // Bundled raw sounds, so no permission check is needed here.
            accWarn50Player = MediaPlayer.create(this, R.raw.sound_acc50);
            if(accWarn50Player != null) accWarn50Player.setLooping(false);

            accWarn100Player = MediaPlayer.create(this, R.raw.sound_acc100);
            if(accWarn100Player != null) accWarn100Player.setLooping(false);

            brakeWarn50Player = MediaPlayer.create(this, R.raw.sound_brake50);
            if(brakeWarn50Player != null) brakeWarn50Player.setLooping(false);

            brakeWarn100Player = MediaPlayer.create(this, R.raw.sound_brake100);
            if(brakeWarn100Player != null) brakeWarn100Player.setLooping(false);

            ecoOnPlayer = MediaPlayer.create(this, R.raw.sound_eco_on);
            if(ecoOnPlayer != null) ecoOnPlayer.setLooping(false);

            ecoOffPlayer = MediaPlayer.create(this, R.raw.sound_eco_off);
            if(ecoOffPlayer != null) ecoOffPlayer.setLooping(false);
        }
    }
    
    /**
     * Only asks when permission is still missing; the answer comes back through
     * onRequestPermissionsResult.
     */
    private void requestLocationPermission()
    {
        if (!hasLocationPermission)
            permissions.request(this);
    }
    
    private void showRatingDialog()
    {
		ratingPrompt.show(this,
                getResources().getString(R.string.rate_prompt_message),
                getResources().getString(R.string.rate_prompt_title));
    }
    
    /**
     * apply writes asynchronously. Called on pause, stop, destroy and distance reset.
     */
    private void savePreferences() {
    	// save distance and units settings
    	SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
    	    	    	    
    	editor.putFloat(getString(R.string.distance), (float)distanceMeters);
    	editor.putString(getString(R.string.speed_unit), speedUnit.name());

    	editor.apply();
    }
    
    private void shareApp()
    {
    	ShareHelper.share(this, storeUrl);        
    }
    
    private void stopTestMode()
    {
    	// Outside test mode the screen may use either landscape side.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    	
    	if(bannerAds != null)
    		bannerAds.showBanner();
    	
		// hide the bottom ruler
		findViewById(R.id.bottom_ruler).setVisibility(View.GONE);
    	
    	// stop speed counter
    	speed = 0;
    	// The speed and acceleration left by the simulation are cleared so the gauge starts from
    	// rest.
    	acceleration = 0;
    	
    	speedSensor.stop();
    	
    	if(testHandler != null)
    	{
    		// Clearing the handler stops the simulated loop at its next re-post check.
    		testHandler = null;
    	}
    }
    
    private void startTestMode()
    {
    	// A running simulation is left as is, so reloading settings doesn't start a second loop.
    	if(testHandler != null)
    		return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        if(bannerAds != null)
    		bannerAds.hideBanner();
    	
		// show the bottom ruler
		findViewById(R.id.bottom_ruler).setVisibility(View.VISIBLE);

    	speedSensor.start();
    	
    	testHandler = new Handler();
    	// simulated speed driven by the sensor acceleration
    	speed = 0;
		// Adds the whole part of the acceleration each second, for example 3.7 adds 3. Above 200
		// the speed wraps to 1, and below 0 it wraps to 200.
		Runnable test_thread = new Runnable() {
            public void run() {	
            	if(speed > 200)
            		speed = 1;
            	else	            	
            		speed += (int)acceleration;
            		            		            	
            	if(speed < 0)
            		speed = 200;
            	
            	if(testHandler != null)
            		testHandler.postDelayed(this, 1000); 
            }
        };
        (new Thread(test_thread)).start();        
    }

	// TTS override listener
    
    @Override
    public void onInit(int status) {
        // Only on success is the default locale applied. Missing data or an unsupported language
        // shows the settings dialog and leaves ttsReady false.
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.getDefault());
            //  Language data is missing or the language is not supported     

    	    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                showTtsDialog();

    	    	Log.e("TTS", "Initilization of Text To Speech - Failed!");
    	    }
    	    else
    	    	ttsReady = true;
        }
    }

	// END TTS override


	// GpsListener
    @Override
    public void onLocationChanged(GpsFix fix) {
        // Fixes are ignored in test mode so they don't overwrite the simulated speed.
        if (!testMode && fix != null) {
	    	// fix.speed in m/s becomes km/h: 15 m/s gives 54.
	    	speed = (int)(fix.speed / 1000.0f * 3600.0f);
	    	
	    	// calculate distance
	    	if( lastFix != null && speed > 1) {
	    		// Distance is added only from the second fix on and only above 1 km/h, so GPS
	    		// jitter while standing still isn't counted.
	    		Location loc1 = new Location("First");
	    		loc1.setLatitude(lastFix.latitude);
	    		loc1.setLongitude(lastFix.longitude);
	    		
	    		Location loc2 = new Location("Second");
	    		loc2.setLatitude(fix.latitude);
	    		loc2.setLongitude(fix.longitude);
	    		
	    		distanceMeters += loc1.distanceTo(loc2);	    		
	    	}

	    	// Elapsed time is the current clock minus the previous fix's own time. For example 36
	    	// to 54 km/h over 2000 ms gives 9 km/h per second.
	    	long timeDiff = System.currentTimeMillis() - lastFixTime;
	    	
			if(lastSpeed != -1)	    			    	
				acceleration = 1000*(speed - lastSpeed)/(double)timeDiff;

			lastSpeed = speed;
			lastFix = fix;
			lastFixTime = fix.time;
        }
    }
	
	@Override
	public void onAccelerationChanged(SpeedSensor.SpeedEvent event) {
		// In test mode this value drives the simulated speed; otherwise it is replaced by the next
		// GPS-derived acceleration.
		acceleration = event.acceleration;
	}
	
	@Override
	public void onGpsStatusChanged(boolean active) {
        // active is the GPS state reported by the tracker; the overlay covers the gauge while it
        // is off.
        setOverlayVisible(active);
	}


	// Global event overrides

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Check which request we're responding to       
		if (requestCode == 1) {
			// update warning values  
	    	loadWarningSettings();

			// Request code 1 comes from menu_settings, and the warning settings have just been
			// reloaded above.
			this.analytics.logEvent("MainActivity", testMode ? "Test Mode On" : "Test Mode Off");
			this.analytics.logEvent("MainActivity", "Warn Type: " + warnType);


            // An interstitial is shown only when one is ready; the counter rule is described at
            // the resultCounter field.
            if (resultCounter > 1) {
                if(bannerAds != null && interstitialReady) {
                    bannerAds.showInterstitial();
                    resultCounter = 0;
                }
            } else {
                resultCounter++;
            }
		}
		// The result of a share is logged as its outcome.
		if (requestCode == ShareHelper.REQUEST_CODE) {
			this.analytics.logEvent("MainActivity", resultCode == RESULT_CANCELED ? "Share - Failed" : "Share - Success");
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through the same exit path as the Close menu item.
		exitWithAd();		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
	    if(speedDisplay != null)
	    {
	    	// Width and height are remeasured, but stepBig and stepSmall are derived only on the
	    	// gauge's first measured pass, so they keep their first values.
	    	speedDisplay.measure();
	    	
	    	displayWidth  = speedDisplay.getDisplayWidth();		
	    	displayHeight = speedDisplay.getDisplayHeight();
	    }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView. The init order puts the
		// permission state before the tracker, and the sensor before restoreState, which may start
		// test mode.
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_main); 
        
		initPermissions();
        initShare();
        initAnalytics();
        initViews();
        initSensorsAndVibrator();
        restoreState();
        startWorkerThreads();
        initAds();
		initRating();
	}
	    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

        // The rate item is made visible only when the rating prompt reports it is available.
        if(ratingPrompt.isAvailable())
            menu.findItem(R.id.menu_rate).setVisible(true);

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		// The worker and test-mode loops stop here too when the system destroys the activity, and
		// the loop runs already queued are dropped before the players are released.
		if(tickHandler != null)
			tickHandler.removeCallbacksAndMessages(null);
		tickHandler = null;
		testHandler = null;
		
		if(accWarn50Player != null)
			accWarn50Player.release();
		
		if(accWarn100Player != null)
			accWarn100Player.release();
		
		if(brakeWarn50Player != null)
			brakeWarn50Player.release();
		
		if(brakeWarn100Player != null)
			brakeWarn100Player.release();
		
		if(ecoOnPlayer != null)
			ecoOnPlayer.release();
		
		if(ecoOffPlayer != null)
			ecoOffPlayer.release();

        if (locationTracker != null)
            locationTracker.release();

        if (speedSensor != null)
            speedSensor.release();

	    if (tts != null){
	    	tts.stop();
			tts.shutdown();
	    }

		// Distance and unit are saved once more before the activity is torn down.
		savePreferences();
		
		super.onDestroy();	
		
		// The banner is destroyed after the superclass call.
		if(bannerAds != null)
			bannerAds.onDestroy();		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_share:
			this.analytics.logEvent("MainActivity", "Menu Share Click");
			shareApp();
			break;
		case R.id.menu_reset_distance:
			// Reset also returns the unit to km/h and saves at once, so the cleared distance
			// survives a restart.
			savedDistance = 0;
			distanceMeters = 0;
			speedUnit = SpeedUnit.KMH;
			
    		savePreferences();
    		
			updateSpeedText();
			break;
		case R.id.menu_units:
			// Cycles MPS, KMH, MPH. The new unit is saved on the next pause, stop or destroy.
			if(speedUnit == SpeedUnit.MPS)
				speedUnit = SpeedUnit.KMH;
			else if(speedUnit == SpeedUnit.KMH)
				speedUnit = SpeedUnit.MPH;
			else
				speedUnit = SpeedUnit.MPS;
				
			updateSpeedText();
			break;
		case R.id.menu_settings:
			Intent intent = new Intent(this, Settings.class);
	    	// Request code 1 makes onActivityResult reload the warning settings.
	    	startActivityForResult(intent, 1);
			break;
		case R.id.menu_rate:
			showRatingDialog();
			break;
		case R.id.menu_version:
			showVersion();
			break;
		case R.id.menu_close:
			exitWithAd();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
	
	@Override
	protected void onPause() {
        if (locationTracker != null)
            locationTracker.pause();

    	// Saved while the activity can still be killed without reaching onDestroy.
    	savePreferences();
	
		super.onPause();
		
		if(bannerAds != null)
			bannerAds.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    // Any denied result makes the whole set count as missing; an empty result array leaves it
	    // true.
	    if (requestCode == this.permissions.getRequestCode() && this.permissions != null)
        {
            boolean hasLocationPermissions = true;

            if (grantResults != null)
            {
                for (int permit : grantResults) {
                    if (permit == PackageManager.PERMISSION_DENIED)
                        hasLocationPermissions = false;
                }
            }
            
			hasLocationPermission = hasLocationPermissions;
            // The tracker is built now, and the warning settings are reloaded so custom sound
            // players that were skipped without permission are created.
            if (hasLocationPermissions) {
                initLocationTracker();
                loadWarningSettings();
            }
        }
    }

	@Override
	protected void onResume() {
        // The overlay is synced with the current GPS state, since it may have changed while the
        // activity was away.
        if (locationTracker != null)
            setOverlayVisible(locationTracker.isGpsEnabled());

        updatePermissionBanner();

        if (locationTracker != null)
            locationTracker.resume();

		// The language is reapplied in case the device locale changed while paused.
		if(ttsReady)
    	    tts.setLanguage(Locale.getDefault());

		super.onResume();
		if(bannerAds != null)
			bannerAds.onResume();
	}
    
	@Override
	protected void onStart() {
		super.onStart();
		
		if(bannerAds != null)
			bannerAds.onStart();
	}
	
	@Override
	protected void onStop() {
		// Saved on stop as well as pause, before the superclass call.
		savePreferences();

		super.onStop();
		
		if(bannerAds != null)
			bannerAds.onStop();
	}
	
	@Override
	public void openOptionsMenu() {
		Configuration config = getResources().getConfiguration();

		// temporarily report a large screen so the menu opens on extra-large screens
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
		    int originalScreenLayout = config.screenLayout;
		    config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
		    super.openOptionsMenu();
		    // The real screen size is restored right after the menu opens.
		    config.screenLayout = originalScreenLayout;
		} else {
		    super.openOptionsMenu();
		}
	}

	// end global override

}
