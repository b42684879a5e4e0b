package it.mf.wakemeatdestination.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import it.mf.wakemeatdestination.R;

/**
 * Lets the user choose the fence radius, kept in the default preferences under fence_radius,
 * where MyPrefs_.fence_radius() reads it.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
