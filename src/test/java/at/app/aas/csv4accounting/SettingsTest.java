/*
 * Tests the currency setting end to end. A list file is written, settings is opened from
 * MainActivity's menu, and the currency is switched to "£" through the fragment's own change
 * handler. The test checks the summary, the value stored under "pref_key_currency_list", and that
 * a resumed MainActivity formats its row sum with the new symbol. A second test calls indexOfValue
 * on a fragment built with new, with no activity.
 */
package at.app.aas.csv4accounting;

import static at.app.aas.csv4accounting.Support.list;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** J15 and the currency lookup. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void j15_chosenCurrencyIsShownAndUsedByTheLists() throws Exception {
        list("CSVHome_1.txt", "2026-01-01;Salary;10;Income - Salary;\n");
        // The controller is kept so that the same MainActivity can be paused and resumed once the
        // currency has changed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // Robolectric only records the intent from the menu click, so the settings activity is
        // built from that recorded intent.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Posted main-thread work runs first, so the fragment can be found by id.
        ShadowLooper.idleMainLooper();
        SettingsActivity.SettingsFragment fragment =
                (SettingsActivity.SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.pref_content);
        // No currency is stored yet, so the summary shows the default name.
        assertEquals("Euro", fragment.currencyPreference.getSummary());

        // Calling the handler directly skips the preference UI, yet the test expects it both to
        // relabel the summary and to persist the code.
        fragment.onPreferenceChange(fragment.currencyPreference, "£");
        assertEquals("Pound sterling", fragment.currencyPreference.getSummary());
        assertEquals("£", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("pref_key_currency_list", null));

        // The row assertion below relies on pause and resume making MainActivity pick up the new
        // currency.
        controller.pause().resume();
        ListView rows = main.findViewById(R.id.entriesListView);
        View row = main.adapter.getView(0, null, rows);
        // The file holds 10, which shows with two decimals followed by the chosen symbol.
        assertEquals("10.00 £", ((TextView) row.findViewById(R.id.sum_main_value)).getText().toString());
    }

    @Test
    public void indexOfValueTrimsAndFallsBackToTheFirst() {
        SettingsActivity.SettingsFragment fragment = new SettingsActivity.SettingsFragment();
        String[] codes = {"€", " $ ", "£"};
        // " $ " and "$ " both trim to "$", which matches index 1.
        assertEquals(1, fragment.indexOfValue("$ ", codes));
        // An unknown code falls back to index 0 rather than -1.
        assertEquals(0, fragment.indexOfValue("CHF", codes));
    }
}
