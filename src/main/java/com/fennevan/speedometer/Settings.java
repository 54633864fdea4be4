/*
 * Shows the app's settings screen, keeps each shown preference's summary equal to its stored value
 * or matching list entry, and swaps in one of two groups of six warning preferences depending on
 * the stored "warn_type" value. In the file-based group, tapping an entry opens either a
 * clear-or-replace dialog or the system audio picker directly. A picked file's content is copied
 * into a temporary file in the cache directory, and that file's path is stored under the
 * preference key. Request codes 0 to 5 tie each tap, the picker result and the key in
 * saveWarningSound together, so the three places must keep the same order.
 */
package com.fennevan.speedometer;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ads.AdBanner;

public class Settings extends PreferenceActivity
{
	/**
	 * One shared listener sets summaries. Plain preferences show the raw string. List preferences
	 * show the entry whose value matches, and no summary when the value is not among the entry
	 * values: an unknown value gives index -1 and a null summary. Returning true lets the
	 * framework store the new value.
	 */
	private static Preference.OnPreferenceChangeListener summaryListener = new Preference.OnPreferenceChangeListener()
	{
		@Override
		public boolean onPreferenceChange(Preference pref, Object newValue)
		{
			String s = newValue.toString();
			
			CharSequence summary = s;
			if(pref instanceof ListPreference)
			{
				ListPreference listPref = (ListPreference)pref;
				int index = listPref.findIndexOfValue(s);
				summary = (index >= 0 ? listPref.getEntries()[index] : null);
			}
			
			pref.setSummary(summary);
			
			return true;
		}
	};
	
	/**
	 * Registers the shared listener and calls it once with the stored string, so the summary is
	 * right before any change happens. The key must hold a string, because getString is used. An
	 * absent key gives "", which shows as an empty summary.
	 */
	private static void initSummary(Preference pref)
	{
		pref.setOnPreferenceChangeListener(summaryListener);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(pref.getContext());
		summaryListener.onPreferenceChange(pref, sp.getString(pref.getKey(), ""));
	}
	
	/**
	 * Copies in chunks of at most 1024 bytes until read reports end of stream with -1. Neither
	 * stream is closed here; the caller owns both.
	 */
	private void copyStream(InputStream in, OutputStream out) throws IOException
	{
	    byte[] buffer = new byte[1024];
	    while(true)
	    {
	        int read = in.read(buffer);
	        if(read == -1)
	        {
	        	break;
	        }
	        out.write(buffer, 0, read);
	    }
	}
	
	/**
	 * Any exception is swallowed, so failing to remove an old copy never stops a new sound from
	 * being saved.
	 */
	private void deleteFileAt(String path)
	{
		try
		{
			File f = new File(path);
			if(f.exists())
			{
				f.delete();
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Creates a uniquely named file in cacheDir and fills it with the content behind the URI. The
	 * output stream is closed in finally even when copying throws, and try-with-resources closes
	 * the input. If the resolver returns a null stream, the file is still returned, empty.
	 */
	private File copyUriToFile(ContentResolver resolver, Uri uri, File cacheDir) throws IOException
	{
		File tempFile = File.createTempFile("suffix", ".prefix", cacheDir);
		FileOutputStream out = new FileOutputStream(tempFile);
		try(InputStream in = resolver.openInputStream(uri))
		{
		    if(in != null)
		    {
		    	copyStream(in, out);
		    }
		}
		finally
		{
			out.close();
		}
		return tempFile;
	}
	
	/**
	 * Maps the request code to a preference key; a code outside 0 to 5 leaves the key null, and
	 * nothing is changed. Null data clears the key to "". A successful copy stores the new path,
	 * while a failed copy stores "". The summary is then refreshed, which decides whether the next
	 * tap shows the dialog or the picker.
	 */
	private void saveWarningSound(int requestCode, Intent data)
	{
	    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		String key = null;
		switch(requestCode)
		{
			case 0:
				key = "acc_warn50";
				break;
			case 1:
				key = "acc_warn100";
				break;
			case 2:
				key = "brake_warn50";
				break;
			case 3:
				key = "brake_warn100";
				break;
			case 4:
				key = "eco_on_warn";
				break;
			case 5:
				key = "eco_off_warn";
				break;
		}
		if(!TextUtils.isEmpty(key))
		{
			if(data != null)
			{
			    Uri uri = data.getData();
			    // An Intent without a URI writes nothing, but the commit and summary refresh below
			    // still run.
			    if(uri != null)
			    {
			    	File tempFile = null;
			    	try
			    	{
			    		tempFile = copyUriToFile(getContentResolver(), uri, getCacheDir());
			    	}
			    	catch(Exception e)
			    	{
			    		
			    	}
			    	if(tempFile != null)
			    	{
			    		// Reads the path saved for this key before the new one replaces it, so the
			    		// earlier copy in the cache directory is deleted first.
			    		String prevTempFile = sp.getString(key, "");
			    		if(!TextUtils.isEmpty(key))
			    		{
			    			deleteFileAt(prevTempFile);
			    		}
			    		
			    		editor.putString(key, tempFile.getPath());
			    	}
			    	else
			    	{
			    		editor.putString(key, "");
			    	}
			    }
			}
			else
			{
				editor.putString(key, "");
			}
			// commit writes before it returns, so initSummary below reads the value just put.
			editor.commit();
			
			Preference pref = findPreference(key);
			initSummary(pref);
		}
	}
	
	/**
	 * Lists the items of warn_source_array. Item 0 clears the sound by passing null data, which
	 * stores "". Item 1 opens the picker with the same request code, so the result lands on the
	 * same key. Any other index does nothing.
	 */
	private void showWarningSourceDialog(final int requestCode)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(R.array.warn_source_array, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch(which)
				{
					case 0:
						saveWarningSound(requestCode, null);
						break;
					case 1:
						pickAudioFile(requestCode);
						break;
				}
			}
		});
		builder.show();
	}
	
	/**
	 * Type 1 shows six picked-file sound preferences. Type 3 shows six editable-text preferences
	 * with resource defaults. Any other type removes both groups. A type whose group is already
	 * shown changes nothing; otherwise its branch first removes the group of the other type.
	 */
	private void updateWarningPreferences(int type)
	{
		// Both groups are added to and removed from this top-level screen.
		PreferenceGroup preferenceScreen = getPreferenceScreen();
		if(type == 1)
		{
			// The presence of acc_warn50 is taken to mean the whole file-based group is shown, so
			// choosing type 1 again adds no duplicates.
			if(findPreference("acc_warn50") != null)
			{
				return;
			}
			Preference synthAccWarn50Pref = findPreference("synth_acc_warn50");
			Preference synthAccWarn100Pref = findPreference("synth_acc_warn100");
			Preference synthBrakeWarn50Pref = findPreference("synth_brake_warn50");
			Preference synthBrakeWarn100Pref = findPreference("synth_brake_warn100");
			Preference synthEcoOnWarnPref = findPreference("synth_eco_on_warn");
			Preference synthEcoOffWarnPref = findPreference("synth_eco_off_warn");
			if(synthAccWarn50Pref != null)
			{
				preferenceScreen.removePreference(synthAccWarn50Pref);
			}
			if(synthAccWarn100Pref != null)
			{
				preferenceScreen.removePreference(synthAccWarn100Pref);
			}
			if(synthBrakeWarn50Pref != null)
			{
				preferenceScreen.removePreference(synthBrakeWarn50Pref);
			}
			if(synthBrakeWarn100Pref != null)
			{
				preferenceScreen.removePreference(synthBrakeWarn100Pref);
			}
			if(synthEcoOnWarnPref != null)
			{
				preferenceScreen.removePreference(synthEcoOnWarnPref);
			}
			if(synthEcoOffWarnPref != null)
			{
				preferenceScreen.removePreference(synthEcoOffWarnPref);
			}
			
			// These plain preferences have no editor of their own. Their values are written only
			// by saveWarningSound and shown through initSummary.
			Preference accWarn50 = new Preference(this);
			accWarn50.setKey("acc_warn50");
			accWarn50.setTitle(R.string.acc_warn50);
			Preference accWarn100 = new Preference(this);
			accWarn100.setKey("acc_warn100");
			accWarn100.setTitle(R.string.acc_warn100);
			Preference brakeWarn50 = new Preference(this);
			brakeWarn50.setKey("brake_warn50");
			brakeWarn50.setTitle(R.string.brake_warn50);
			Preference brakeWarn100 = new Preference(this);
			brakeWarn100.setKey("brake_warn100");
			brakeWarn100.setTitle(R.string.brake_warn100);
			Preference ecoOnWarn = new Preference(this);
			ecoOnWarn.setKey("eco_on_warn");
			ecoOnWarn.setTitle(R.string.eco_on_warn);
			Preference ecoOffWarn = new Preference(this);
			ecoOffWarn.setKey("eco_off_warn");
			ecoOffWarn.setTitle(R.string.eco_off_warn);
			
			preferenceScreen.addPreference(accWarn50);
			preferenceScreen.addPreference(accWarn100);
			preferenceScreen.addPreference(brakeWarn50);
			preferenceScreen.addPreference(brakeWarn100);
			preferenceScreen.addPreference(ecoOnWarn);
			preferenceScreen.addPreference(ecoOffWarn);

			// Each summary shows the stored file path, or stays empty until a file has been
			// picked.
			initSummary(accWarn50);
			initSummary(accWarn100);
			initSummary(brakeWarn50);
			initSummary(brakeWarn100);
			initSummary(ecoOnWarn);
			initSummary(ecoOffWarn);
			// Each listener passes a fixed request code that matches the switch in
			// saveWarningSound. A non-empty summary, meaning a saved path, shows the choice
			// dialog, and an empty one opens the picker at once. For example, tapping brake_warn50
			// with nothing stored calls pickAudioFile(2), and a result with code 2 is saved under
			// brake_warn50.
			accWarn50.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference pref)
				{
					if(!TextUtils.isEmpty(pref.getSummary()))
					{
						showWarningSourceDialog(0);
					}
					else
					{
						pickAudioFile(0);
					}
					return true;
				}
			});
			accWarn100.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference pref)
				{
					if(!TextUtils.isEmpty(pref.getSummary()))
					{
						showWarningSourceDialog(1);
					}
					else
					{
						pickAudioFile(1);
					}
					return true;
				}
			});
			brakeWarn50.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference pref)
				{
					if(!TextUtils.isEmpty(pref.getSummary()))
					{
						showWarningSourceDialog(2);
					}
					else
					{
						pickAudioFile(2);
					}
					return true;
				}
			});
			brakeWarn100.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference pref)
				{
					if(!TextUtils.isEmpty(pref.getSummary()))
					{
						showWarningSourceDialog(3);
					}
					else
					{
						pickAudioFile(3);
					}
					return true;
				}
			});
			ecoOnWarn.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference pref)
				{
					if(!TextUtils.isEmpty(pref.getSummary()))
					{
						showWarningSourceDialog(4);
					}
					else
					{
						pickAudioFile(4);
					}
					return true;
				}
			});
			ecoOffWarn.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference pref)
				{
					if(!TextUtils.isEmpty(pref.getSummary()))
					{
						showWarningSourceDialog(5);
					}
					else
					{
						pickAudioFile(5);
					}
					return true;
				}
			});
		}
		else if(type == 3)
		{
			// The presence of synth_acc_warn50 marks the editable group as shown, so a repeated
			// type 3 returns without rebuilding.
			if(findPreference("synth_acc_warn50") != null)
			{
				return;
			}
			Preference accWarn50Pref = findPreference("acc_warn50");
			Preference accWarn100Pref = findPreference("acc_warn100");
			Preference brakeWarn50Pref = findPreference("brake_warn50");
			Preference brakeWarn100Pref = findPreference("brake_warn100");
			Preference ecoOnWarnPref = findPreference("eco_on_warn");
			Preference ecoOffWarnPref = findPreference("eco_off_warn");
			if(accWarn50Pref != null)
			{
				preferenceScreen.removePreference(accWarn50Pref);
			}
			if(accWarn100Pref != null)
			{
				preferenceScreen.removePreference(accWarn100Pref);
			}
			if(brakeWarn50Pref != null)
			{
				preferenceScreen.removePreference(brakeWarn50Pref);
			}
			if(brakeWarn100Pref != null)
			{
				preferenceScreen.removePreference(brakeWarn100Pref);
			}
			if(ecoOnWarnPref != null)
			{
				preferenceScreen.removePreference(ecoOnWarnPref);
			}
			if(ecoOffWarnPref != null)
			{
				preferenceScreen.removePreference(ecoOffWarnPref);
			}
			
			// Each editable entry gets its title from the same strings as the file-based group, a
			// default text from resources, and a dialog message. The two eco entries share one
			// message.
			EditTextPreference synthAccWarn50 = new EditTextPreference(this);
			synthAccWarn50.setKey("synth_acc_warn50");
			synthAccWarn50.setTitle(R.string.acc_warn50);
			synthAccWarn50.setDefaultValue(getResources().getString(R.string.str_default_wrn_acc50));
			synthAccWarn50.setDialogMessage(R.string.synth_acc_warn50_msg);
			EditTextPreference synthAccWarn100 = new EditTextPreference(this);
			synthAccWarn100.setKey("synth_acc_warn100");
			synthAccWarn100.setTitle(R.string.acc_warn100);
			synthAccWarn100.setDefaultValue(getResources().getString(R.string.str_default_wrn_acc100));
			synthAccWarn100.setDialogMessage(R.string.synth_acc_warn100_msg);
			EditTextPreference synthBrakeWarn50 = new EditTextPreference(this);
			synthBrakeWarn50.setKey("synth_brake_warn50");
			synthBrakeWarn50.setTitle(R.string.brake_warn50);
			synthBrakeWarn50.setDefaultValue(getResources().getString(R.string.str_default_wrn_brake50));
			synthBrakeWarn50.setDialogMessage(R.string.synth_brake_warn50_msg);
			EditTextPreference synthBrakeWarn100 = new EditTextPreference(this);
			synthBrakeWarn100.setKey("synth_brake_warn100");
			synthBrakeWarn100.setTitle(R.string.brake_warn100);
			synthBrakeWarn100.setDefaultValue(getResources().getString(R.string.str_default_wrn_brake100));
			synthBrakeWarn100.setDialogMessage(R.string.synth_brake_warn100_msg);
			EditTextPreference synthEcoOnWarn = new EditTextPreference(this);
			synthEcoOnWarn.setKey("synth_eco_on_warn");
			synthEcoOnWarn.setTitle(R.string.eco_on_warn);
			synthEcoOnWarn.setDefaultValue(getResources().getString(R.string.str_default_wrn_eco_on));
			synthEcoOnWarn.setDialogMessage(R.string.synth_eco_onoff_warn_msg);
			EditTextPreference synthEcoOffWarn = new EditTextPreference(this);
			synthEcoOffWarn.setKey("synth_eco_off_warn");
			synthEcoOffWarn.setTitle(R.string.eco_off_warn);
			synthEcoOffWarn.setDefaultValue(getResources().getString(R.string.str_default_wrn_eco_off));			
			synthEcoOffWarn.setDialogMessage(R.string.synth_eco_onoff_warn_msg);
			
			preferenceScreen.addPreference(synthAccWarn50);
			preferenceScreen.addPreference(synthAccWarn100);
			preferenceScreen.addPreference(synthBrakeWarn50);
			preferenceScreen.addPreference(synthBrakeWarn100);
			preferenceScreen.addPreference(synthEcoOnWarn);
			preferenceScreen.addPreference(synthEcoOffWarn);
			
			// The summaries are set after the preferences are added, so the stored text is read
			// once each preference has joined the screen.
			initSummary(synthAccWarn50);
			initSummary(synthAccWarn100);
			initSummary(synthBrakeWarn50);
			initSummary(synthBrakeWarn100);
			initSummary(synthEcoOnWarn);
			initSummary(synthEcoOffWarn);
		}
		else
		{
			Preference synthAccWarn50Pref = findPreference("synth_acc_warn50");
			Preference synthAccWarn100Pref = findPreference("synth_acc_warn100");
			Preference synthBrakeWarn50Pref = findPreference("synth_brake_warn50");
			Preference synthBrakeWarn100Pref = findPreference("synth_brake_warn100");
			Preference synthEcoOnWarnPref = findPreference("synth_eco_on_warn");
			Preference synthEcoOffWarnPref = findPreference("synth_eco_off_warn");
			if(synthAccWarn50Pref != null)
			{
				preferenceScreen.removePreference(synthAccWarn50Pref);
			}
			if(synthAccWarn100Pref != null)
			{
				preferenceScreen.removePreference(synthAccWarn100Pref);
			}
			if(synthBrakeWarn50Pref != null)
			{
				preferenceScreen.removePreference(synthBrakeWarn50Pref);
			}
			if(synthBrakeWarn100Pref != null)
			{
				preferenceScreen.removePreference(synthBrakeWarn100Pref);
			}
			if(synthEcoOnWarnPref != null)
			{
				preferenceScreen.removePreference(synthEcoOnWarnPref);
			}
			if(synthEcoOffWarnPref != null)
			{
				preferenceScreen.removePreference(synthEcoOffWarnPref);
			}
			
			Preference accWarn50Pref = findPreference("acc_warn50");
			Preference accWarn100Pref = findPreference("acc_warn100");
			Preference brakeWarn50Pref = findPreference("brake_warn50");
			Preference brakeWarn100Pref = findPreference("brake_warn100");
			Preference ecoOnWarnPref = findPreference("eco_on_warn");
			Preference ecoOffWarnPref = findPreference("eco_off_warn");
			if(accWarn50Pref != null)
			{
				preferenceScreen.removePreference(accWarn50Pref);
			}
			if(accWarn100Pref != null)
			{
				preferenceScreen.removePreference(accWarn100Pref);
			}
			if(brakeWarn50Pref != null)
			{
				preferenceScreen.removePreference(brakeWarn50Pref);
			}
			if(brakeWarn100Pref != null)
			{
				preferenceScreen.removePreference(brakeWarn100Pref);
			}
			if(ecoOnWarnPref != null)
			{
				preferenceScreen.removePreference(ecoOnWarnPref);
			}
			if(ecoOffWarnPref != null)
			{
				preferenceScreen.removePreference(ecoOffWarnPref);
			}
		}
	}
	
	/**
	 * Asks for any openable audio content through a chooser. The request code comes back in
	 * onActivityResult and selects the key to save. If no app can handle the request, a toast is
	 * shown instead of the activity failing.
	 */
	public void pickAudioFile(int requestCode)
	{
	    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	    intent.setType("audio/*");
	    intent.addCategory(Intent.CATEGORY_OPENABLE);
        try
    	{
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), requestCode);
        }
    	catch(ActivityNotFoundException ex)
    	{
    		Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
    	}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    // A result without an Intent leaves the stored sound unchanged. Any result carrying one is
	    // passed on with its request code.
	    if(data == null)
	    {
	    	return;
	    }

	    saveWarningSound(requestCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Must run before any findPreference call, since those keys come from this XML.
		addPreferencesFromResource(R.xml.pref_general);
		
		// The layout supplies the view with id adView that is used at the end of onCreate.
		setContentView(R.layout.settings_layout);
		
		initSummary(findPreference("warn_freq"));
		
		// This listener sets the list summary the same way as the shared one, then parses the
		// value as an integer and rebuilds the warning group to match. It is called once with the
		// stored value so the right group shows when the screen opens. For example, a stored "3"
		// shows that entry's text and adds the six editable preferences.
		ListPreference warn_type = (ListPreference)findPreference("warn_type");
	    Preference.OnPreferenceChangeListener listener = new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference pref, Object newValue)
			{
				ListPreference listPref = (ListPreference)pref;
				int index = listPref.findIndexOfValue(newValue.toString());
				CharSequence summary = (index >= 0 ? listPref.getEntries()[index] : null);
				pref.setSummary(summary);
				updateWarningPreferences(Integer.valueOf(newValue.toString()));		
				return true;
			}
		};
		warn_type.setOnPreferenceChangeListener(listener);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(warn_type.getContext());
		listener.onPreferenceChange(warn_type, sp.getString(warn_type.getKey(), ""));
		
		initSummary(findPreference("car_acc"));
		
		initSummary(findPreference("test_mode"));
		
		// Binds a banner to the adView view from the layout and starts loading it.
		AdBanner ad = new AdBanner(this, findViewById(R.id.adView), false);
		ad.load();
	}
}
