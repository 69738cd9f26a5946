/*
 * Shows a preference screen loaded from the gridperference XML, where the "wifi_grid" entry opens
 * the system Wi-Fi settings. When created, the activity registers itself with AppContext and
 * fetches an API object.
 */
package com.welnorel.wearcam.safefirst;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;

import com.welnorel.wearcam.safefirst.helpers.AppContext;
import com.welnorel.wearcam.safefirst.impapi.AmbaApiInterface;

public class GridSettingActivity extends PreferenceActivity {

	AmbaApiInterface api;

	PreferenceScreen wifi_grid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		AppContext.addActivity(this);
		addPreferencesFromResource(R.xml.gridperference);
		api = AppContext.getApiVersion(GridSettingActivity.this);

		// The key must match a PreferenceScreen in gridperference. If it is missing, the lookup
		// returns null and setting the listener below fails.
		wifi_grid = (PreferenceScreen) getPreferenceManager().findPreference(
				"wifi_grid");

		wifi_grid
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
						startActivity(intent);						
						// Returning false reports the click as not consumed, so the preference's
						// default click handling still runs after the settings screen starts.
						return false;
					}
				});
	}

	
}
