/*
 * Settings screen over the keys that DualNBackActivity.get_Prefs reads from the default
 * SharedPreferences: modalities, sound language, durations, position colour, notifications and
 * level on the fly.
 */
package com.dorravia.mars.DualNBackV5;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Preferences extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
