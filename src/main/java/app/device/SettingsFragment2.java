/*
 * Builds the settings screen from the settings XML and fills two preference summaries. The first
 * shows the app's version name and code, read from the package manager. The second shows a string
 * that XHL supplies for the current activity.
 */
package app.device;

import android.content.pm.PackageManager;
import android.os.Bundle;

import app.prefs.BasePreferenceFragment;

import com.gartaro.djapp.R;
import com.gartaro.xhl.XHL;

public class SettingsFragment2 extends BasePreferenceFragment {

    public SettingsFragment2() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.settings);

        // Modify values
        String versionName = "";
        try {
            versionName = versionName + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "No version found.";
        }
        // get version code
        String versionCode = "";
        try {
            // Each lookup has its own try, so a failed name lookup shows its fallback text while
            // the code lookup still runs. Appending to the empty string turns the int versionCode
            // into text.
            versionCode = versionCode + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = "No version code found.";
        }
        // The summary reads "name - code", so version name 2.1 with code 45 shows "2.1 - 45". The
        // key strings must match keys in settings.xml, because findPreference returns null for an
        // unknown key.
        findPreference((getResources().getString(R.string.version_section_set_version_prefs))).setSummary(versionName + " - " + versionCode);
        findPreference((getResources().getString(R.string.xhl_version_section_set_version_prefs))).setSummary(XHL.getXHLSourceString(getActivity()));
    }

}
