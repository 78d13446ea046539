/*
 * Shows the settings from R.xml.settings and keeps the permit type and permit lot consistent. The
 * activity listens for preference changes from onCreate until onDestroy. Each change refreshes the
 * summary of the preference that changed, and a change of type reconfigures the lot field and
 * erases the stored lot. changeLot picks the lot list, keyboard and hint to match the type.
 */
package me.lanvavel.lanvavel.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;

import me.lanvavel.lanvavel.R;

public class SettingsActivity extends PreferenceActivity 
								 implements SharedPreferences.OnSharedPreferenceChangeListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		// The default store, the same one the intro screens write to, so choices made there appear
		// here.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Set up a listener: this provides real-time response whenever
		// a preference is updated
		prefs.registerOnSharedPreferenceChangeListener(this);
		
		ListPreference type = (ListPreference) findPreference("permit-type");
		// The summary shows the readable entry, not the stored value.
		type.setSummary(type.getEntry());

		AutoCompletePreference lot = (AutoCompletePreference) findPreference("permit-lot");
		lot.setSummary(prefs.getString("permit-lot", ""));
		
		// Sets up the lot field for the saved type; this assumes permit-type has a value, since
		// changeLot calls equals on it.
		changeLot(type.getValue());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate.
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Log.d("SHR", key);
		// A key with no preference on this screen gives null, which fails both instanceof checks
		// below.
		Preference pref = findPreference(key);
		if (pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference)pref;
			pref.setSummary(listPref.getEntry());
		}
		if (pref instanceof AutoCompletePreference) {
			AutoCompletePreference autoPref = (AutoCompletePreference)pref;
			pref.setSummary(autoPref.getText());
		}
		
		AutoCompletePreference lot = (AutoCompletePreference) findPreference("permit-lot");
		
		// A lot from one permit type does not fit another, so changing the type also clears the
		// lot.
		if (key.equals("permit-type")) {
			ListPreference listPref = (ListPreference)pref;
			String type = listPref.getValue();
			changeLot(type);
			clearLot(lot);
		}
		if (key.equals("permit-lot")) {
			lot.setLot("");
		}
	}
	
	public void changeLot(String permitType) {
		AutoCompletePreference lot = 
				(AutoCompletePreference) findPreference("permit-lot");
		
		// "none" only disables the field; any other value leaves it unchanged.
		if (permitType.equals("student")) {
			lot.setEnabled(true);
			lot.setAdapter(new LotAdapter(this, true));
			// Student lots are numbers and faculty lots are letters, matching how LotAdapter
			// splits the data file.
			lot.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
			lot.getEditText().setHint("Lot number");
		} else if (permitType.equals("faculty")) {
			lot.setEnabled(true);
			lot.setAdapter(new LotAdapter(this, false));
			lot.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
			lot.getEditText().setHint("Lot letter(s)");
		} else if (permitType.equals("none")) {
			lot.setEnabled(false);
		}
	}

	public void clearLot(AutoCompletePreference lot) {
		// remove old lot
		SharedPreferences.Editor prefedit = 
				PreferenceManager.getDefaultSharedPreferences(this).edit();
		// Removes the stored lot and blanks the summary so both agree.
		prefedit.remove("permit-lot");
		prefedit.commit();
		lot.setLot("");
		lot.setSummary("");
	}
}
