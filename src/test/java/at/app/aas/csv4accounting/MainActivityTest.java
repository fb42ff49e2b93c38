/*
 * Builds MainActivity with Robolectric, puts list files in the documents folder through
 * Support.list, and follows one job from the main screen into the activities it starts. Results
 * are fed back with receiveResult. start keeps the newest controller so a test can pause and
 * resume the activity to make it reread the folder. Every start also counts a launch, which the
 * rating test relies on.
 */
package at.app.aas.csv4accounting;

import static at.app.aas.csv4accounting.Support.await;
import static at.app.aas.csv4accounting.Support.clickDialog;
import static at.app.aas.csv4accounting.Support.docs;
import static at.app.aas.csv4accounting.Support.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Jobs that start from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    /**
     * Each call creates a new activity, counting one more launch, and replaces controller.
     */
    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static ListView rows(Activity activity) {
        return activity.findViewById(R.id.entriesListView);
    }

    /**
     * Draws a fresh row view for the position and reads one of its text views.
     */
    private static String text(MainActivity main, int position, int id) {
        View row = main.adapter.getView(position, null, rows(main));
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Calls the listener directly instead of simulating a touch.
     */
    private static void longPress(MainActivity main, int position) {
        rows(main).getOnItemLongClickListener().onItemLongClick(rows(main), null, position, position);
    }

    @Test
    public void j2_showsOneRowPerListWithTotalsOrAHint() throws Exception {
        MainActivity empty = start();
        // With no files the adapter still holds one row, the Welcome hint.
        assertEquals(1, empty.adapter.getCount());
        assertEquals("Welcome", text(empty, 0, R.id.textView));

        list("CSWshop_1.txt", "2026-01-01;Sale;100;Income - Sales;\n2026-01-02;Rent;-150;Expense - Rent;\n");
        list("CSVHome_2.txt", "2026-01-01;Salary;2500000;Income - Salary;\n");
        list("notes.md", "not a list");
        MainActivity main = start();
        // notes.md isn't a list and gets no row; the two lists show Home first.
        assertEquals(2, main.adapter.getCount());
        assertEquals("Home", text(main, 0, R.id.textView));
        assertEquals("Private", text(main, 0, R.id.textView3));
        // Income of 2,500,000 is shortened to 2.50 Mio.
        assertEquals("2.50 Mio €", text(main, 0, R.id.ear_main_value));
        assertEquals("Shop", text(main, 1, R.id.textView));
        assertEquals("Business", text(main, 1, R.id.textView3));
        assertEquals("Loss", text(main, 1, R.id.sum_main_name));
        assertEquals("100.00 €", text(main, 1, R.id.ear_main_value));
        assertEquals("150.00 €", text(main, 1, R.id.exp_main_value));
        // Shop's 100 - 150 = -50 is labelled Loss, while its expenses show without a sign.
        assertEquals("-50.00 €", text(main, 1, R.id.sum_main_value));
    }

    @Test
    public void j3_searchFiltersRowsByTitle() throws Exception {
        list("CSWShop_1.txt", "");
        list("CSVHome_2.txt", "");
        MainActivity main = start();
        SearchView search = main.findViewById(R.id.simpleSearchView);
        // Search ignores case: SH matches Shop but not Home.
        search.setQuery("SH", false);
        await(() -> main.adapter.getCount() == 1);
        assertEquals("Shop", main.adapter.getFile(0).title);
        // a list added while the search shows is found by the next search
        list("CSWShell_3.txt", "");
        // Pause and resume run onResume, which rereads the folder, so clearing the query then
        // shows all three lists.
        controller.pause().resume();
        search.setQuery("", false);
        await(() -> main.adapter.getCount() == 3);
    }

    @Test
    public void j4_addButtonCreatesAListFileAndOpensIt() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.submitButton).performClick();
        // The add button starts AddListItem for result, and that exact intent is replayed into a
        // new AddListItem.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        AddListItem add = Robolectric.buildActivity(AddListItem.class, request).setup().get();
        assertEquals(MainActivity.class.getName(), add.getSupportParentActivityIntent().getComponent().getClassName());

        add.findViewById(R.id.submitButton).performClick();
        // An empty title is refused and the screen stays open.
        assertEquals("Please enter a title", add.titleInput.getError().toString());
        assertFalse(add.isFinishing());

        add.titleInput.setText("Trip");
        add.categoryGroup.check(R.id.radioButtonBusiness);
        add.findViewById(R.id.submitButton).performClick();
        assertTrue(add.isFinishing());
        Intent result = shadowOf(add).getResultIntent();
        File created = new File(result.getStringExtra("path"));
        assertTrue(created.exists());
        // A business list's file name starts with CSW followed by the title.
        assertTrue(created.getName().startsWith("CSWTrip_"));

        // A result carrying a path makes onActivityResult open the new list in AddListItemEntry.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AddListItemEntry.class.getName(), opened.getComponent().getClassName());
        assertEquals(created.getPath(), opened.getStringExtra("item"));
    }

    @Test
    public void j5_editRenamesTheSelectedListsFile() throws Exception {
        list("CSVHome_17.txt", "2026-01-01;Rent;-5;Expense - Housing;\n");
        MainActivity main = start();
        longPress(main, 0);
        shadowOf(main).clickMenuItem(R.id.action_edit);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        AddListItem edit = Robolectric.buildActivity(AddListItem.class, request).setup().get();
        // The edit screen is filled from the title and type extras.
        assertEquals("Home", edit.titleInput.getText().toString());
        assertEquals("Private", edit.getSelectedType());

        edit.titleInput.setText("House");
        edit.categoryGroup.check(R.id.radioButtonBusiness);
        edit.findViewById(R.id.submitButton).performClick();
        Intent result = shadowOf(edit).getResultIntent();
        // The missing path extra marks the result as an edit, so onActivityResult renames instead
        // of opening.
        assertNull(result.getStringExtra("path"));
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        controller.pause().resume();

        // Only the renamed file remains, and the _17.txt suffix survived.
        assertEquals(Arrays.asList("CSWHouse_17.txt"), Arrays.asList(docs().list()));
        assertEquals("House", main.adapter.getFile(0).title);
        assertEquals("Business", main.adapter.getFile(0).type);
    }

    @Test
    public void j6_deleteRemovesOnlyTheSelectedListsAfterYes() throws Exception {
        list("CSVHome_1.txt", "");
        list("CSVShop_2.txt", "");
        MainActivity main = start();
        longPress(main, 1);
        shadowOf(main).clickMenuItem(R.id.action_delete);
        // No deletes nothing, and both files stay.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, docs().list().length);

        shadowOf(main).clickMenuItem(R.id.action_delete);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Yes deletes only the selected row 1, Shop, and the adapter reloads to one row.
        assertEquals(Arrays.asList("CSVHome_1.txt"), Arrays.asList(docs().list()));
        assertEquals(1, main.adapter.getCount());
    }

    @Test
    public void j16_contactOpensAMailChooserOrToastsWithoutMailApp() {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.action_contact);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // With activity checking on, an intent no installed activity can handle fails to start,
        // and the screen shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(main).clickMenuItem(R.id.action_contact);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("No e-mail app is installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j17_rateDialogAfterEnoughLaunchesAndDays() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Five launches and a first launch four days ago: this start makes 6, one short of the
        // threshold, so no dialog appears.
        prefs.edit().putLong("launch_count", 5).putLong("date_first_launch", System.currentTimeMillis() - 4 * 86400000L).apply();
        start();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("rate"));

        // This start makes 7 with the days passed, so the dialog shows; no resets the count to -10
        // and the first-launch time to now.
        MainActivity main = start();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(-10, prefs.getLong("launch_count", 0));
        assertTrue(System.currentTimeMillis() - prefs.getLong("date_first_launch", 0) < 60000);

        prefs.edit().putLong("launch_count", 20).putLong("date_first_launch", 1).apply();
        main = start();
        // With 21 launches and a first launch long ago the dialog shows again; yes starts the
        // store page intent and turns showAgain off, so the next start shows nothing.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=at.app.aas.csv4accounting",
                shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(prefs.getBoolean("showAgain", true));
        start();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("rate"));
    }

    @Test
    public void j19_eachRowReadIsAnAnalyticsEventWhileNoDataHolds() throws Exception {
        list("CSVHome_1.txt", "2026-01-01;Salary;10;Income - Salary;\n");
        start();
        // With noData unset, reading the rows logs nothing under the FirebaseAnalytics tag.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("noData", true).apply();
        start();
        // With noData set, reading a row logs a select_content event that mentions the row's
        // category.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.startsWith("select_content") && log.msg.contains("Income - Salary")));
    }
}
