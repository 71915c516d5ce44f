package app.prefs;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Base of the preference screens: each subclass adds its preferences from its XML resource in
 * onCreate, so nothing is created here.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}
