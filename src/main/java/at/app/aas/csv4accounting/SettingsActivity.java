/*
 * Shows the app's preferences: the activity sets its toolbar and places a SettingsFragment into
 * pref_content, giving it itself as context. The fragment loads the preferences from XML and
 * shows, as the summary of the currency list, the name at the same index as the stored currency
 * code, updating it on every change. currencies_sc and currencies_names must therefore list codes
 * and names in the same order.
 */
package at.app.aas.csv4accounting;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Activity acting as the holder of the preferences.
 *
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_toolbar);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        SettingsFragment sf = new SettingsFragment();
        // The context is set before the transaction commits, so onPreferenceChange can use it.
        sf.context = this;
        getFragmentManager().beginTransaction().replace(R.id.pref_content, sf).commit();
    }


    /**
     * The Fragment holding the preferences.
     *
     */
    public static class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

        public ListPreference currencyPreference;
        public String[] currencyCodes;
        public String[] currencyNames;

        public Context context;


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);


            Resources res = getResources();
            currencyCodes = res.getStringArray(R.array.currencies_sc);
            currencyNames = res.getStringArray(R.array.currencies_names);

            addPreferencesFromResource(R.xml.preferences);
            PreferenceScreen ps = getPreferenceScreen();
            currencyPreference = (ListPreference) ps.findPreference("pref_key_currency_list");
            currencyPreference.setOnPreferenceChangeListener(this);


            // A stored code found nowhere in currencyCodes falls back to index 0, so the first
            // name is shown.
            int prefIndex = indexOfValue(currencyPreference.getValue(), currencyCodes);

            currencyPreference.setSummary(currencyNames[prefIndex]);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            PreferenceManager.getDefaultSharedPreferences(context);

            String key = preference.getKey();

            switch (key) {
                case "pref_key_currency_list": {

                    // The value is stored here with setValue; returning false below tells the
                    // framework not to apply newValue again.
                    currencyPreference.setValue((String) newValue);

                    final int currencyIndex = indexOfValue((String) newValue, currencyCodes);
                    currencyPreference.setSummary(currencyNames[currencyIndex]);
                    break;
                }
            }
            return false;
        }

        /**
         * Compares trimmed strings and returns the first matching index, or 0 when none matches,
         * which looks the same as a match at the first entry.
         */
        public final int indexOfValue(String value, String[] strings) {
            int i = 0;

            for (String s : strings) {
                if (s.trim().equals(value.trim())) {
                    return i;
                }
                i++;
            }

            return 0;
        }

    }
}
