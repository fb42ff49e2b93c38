/*
 * Opens AddListItemEntry on list files written through Support.list and checks what each action
 * does to the shown entries and to the file. New entries are appended to the file as they are
 * added, and the whole list is written back when the screen is left. ROWS mixes comma and
 * semicolon lines, a line without a category and an unreadable line, so the tests using it also
 * exercise parsing.
 */
package at.app.aas.csv4accounting;

import static at.app.aas.csv4accounting.Support.await;
import static at.app.aas.csv4accounting.Support.clickDialog;
import static at.app.aas.csv4accounting.Support.list;
import static at.app.aas.csv4accounting.Support.read;
import static at.app.aas.csv4accounting.Support.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.model.ListItem;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Jobs on one list's entries. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    /**
     * Three lines are usable: Sale with commas, Rent with semicolons, and Cash without a category;
     * the line broken is dropped.
     */
    private static final String ROWS = "2026-01-05,Sale,100.0,Income - Sales\n"
            + "2026-03-01;Rent;-40.0;Expense - Rent;\n"
            + "2026-02-01;Cash;7\n"
            + "broken\n";

    private static AddListItemEntry open(File file) {
        return Robolectric.buildActivity(AddListItemEntry.class,
                new Intent().putExtra("item", file.getPath())).setup().get();
    }

    /**
     * Draws a fresh row from the adapter rather than taking one from the ListView, so the result
     * doesn't depend on what the list has laid out.
     */
    private static View row(AddListItemEntry entry, int position) {
        ListView list = entry.findViewById(R.id.entriesListView);
        return entry.entriesAdapter.getView(position, null, list);
    }

    @Test
    public void j7_rowClickOpensTheListNewestFirstColouredByType() throws Exception {
        File file = list("CSWShop_1.txt", ROWS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView files = main.findViewById(R.id.entriesListView);
        // The only list is row 0, so the click opens it, and the started intent carries its path.
        files.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(file.getPath(), intent.getStringExtra("item"));

        AddListItemEntry entry = Robolectric.buildActivity(AddListItemEntry.class, intent).setup().get();
        // Entries sort newest date first, Rent in March, Cash in February, Sale in January, and
        // Cash gets the placeholder category.
        assertEquals(3, entry.entriesAdapter.getCount());
        assertEquals("Rent", ((ListItem) entry.entriesAdapter.getItem(0)).description);
        assertEquals("NO Category set", ((ListItem) entry.entriesAdapter.getItem(1)).category);
        assertEquals("Sale", ((ListItem) entry.entriesAdapter.getItem(2)).description);
        // The expense row Rent and the income row Sale get different background colours.
        assertEquals(0xFFC62828, ((ColorDrawable) row(entry, 0).findViewById(R.id.colorLL).getBackground()).getColor());
        assertEquals(0xFF2E7D32, ((ColorDrawable) row(entry, 2).findViewById(R.id.colorLL).getBackground()).getColor());
        assertEquals("-40.00", ((EditText) row(entry, 0).findViewById(R.id.value)).getText().toString());
    }

    @Test
    public void j8_addButtonAppendsTheEntryWithThePickedDate() throws Exception {
        File file = list("CSVHome_1.txt", "2026-01-03;Rent;-40.0;Expense - Housing;\n");
        AddListItemEntry entry = open(file);
        entry.findViewById(R.id.submitButton).performClick();
        // Submitting with both fields empty sets an error on each and adds nothing.
        assertEquals("Please enter a description", entry.subjectInput.getError().toString());
        assertEquals("Please enter an amount", entry.valueInput.getError().toString());

        entry.findViewById(R.id.date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so 0 is January and the view shows 2026-01-05.
        picker.updateDate(2026, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2026-01-05", entry.dateView.getText().toString());

        entry.subjectInput.setText("Bread");
        // 12,5 under position 4, an expense, is stored as -12.5; 20 under position 1, an income,
        // stays 20.
        entry.valueInput.setText("12,5");
        entry.subcategorySpinner.setSelection(4);
        entry.findViewById(R.id.submitButton).performClick();
        ShadowLooper.idleMainLooper();
        entry.subjectInput.setText("Gift");
        entry.valueInput.setText("20");
        entry.subcategorySpinner.setSelection(1);
        entry.findViewById(R.id.submitButton).performClick();
        ShadowLooper.idleMainLooper();

        // Each add appends its line to the file at once, after the existing rows.
        assertEquals("2026-01-03;Rent;-40.0;Expense - Housing;\n2026-01-05;Bread;-12.5;Expense - Food;\n"
                + "2026-01-05;Gift;20;Income - Gifts;\n", read(file));
        assertEquals(3, entry.entriesAdapter.getCount());
        assertEquals("", entry.subjectInput.getText().toString());
        // rows reused for the new entries leave the other entries' categories and amounts alone
        entry.onBackPressed();
        // Leaving rewrites the whole file newest date first, with Bread and Gift, both dated
        // 2026-01-05, kept in the order they were added.
        assertEquals("2026-01-05;Bread;-12.5;Expense - Food;\n2026-01-05;Gift;20;Income - Gifts;\n"
                + "2026-01-03;Rent;-40.0;Expense - Housing;\n", read(file));
    }

    @Test
    public void j9_editedRowsAreSavedWhenLeaving() throws Exception {
        // the shown row's category is no longer offered: showing it changes nothing
        File file = list("CSVHome_1.txt", "2026-01-05;Sale;100.0;Income - Salary;\n2026-01-07;Old;-5.0;Expense - Gone;\n");
        AddListItemEntry entry = open(file);
        ShadowLooper.idleMainLooper();
        // Row 1 is Sale, the older entry, and position 4 is an expense category, so the edited
        // amount becomes negative.
        View row = row(entry, 1);
        ((EditText) row.findViewById(R.id.name)).setText("Bonus");
        ((EditText) row.findViewById(R.id.value)).setText("1,234.50");
        ((TextView) row.findViewById(R.id.date)).setText("2026-01-06");
        Spinner category = row.findViewById(R.id.category);
        category.getOnItemSelectedListener().onItemSelected(category, null, 4, 4);

        // a failed save keeps the screen and its entries
        assertTrue(file.delete() && file.mkdir());
        entry.onBackPressed();
        assertFalse(entry.isFinishing());
        assertTrue(file.delete());
        entry.onBackPressed();
        assertTrue(entry.isFinishing());
        // The saved order follows the edited date, 01-07 before 01-06, and the untouched Old row
        // keeps a category the spinner no longer offers.
        assertEquals("2026-01-07;Old;-5.0;Expense - Gone;\n2026-01-06;Bonus;-1234.50;Expense - Food;\n", read(file));
    }

    @Test
    public void j10_longPressAndYesDeletesTheEntry() throws Exception {
        File file = list("CSWShop_1.txt", ROWS);
        AddListItemEntry entry = open(file);
        ListView list = entry.findViewById(R.id.entriesListView);
        // Row 0 is Rent, the newest entry; no keeps all three, and yes removes it from the adapter
        // and, once the screen is left, from the file.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, entry.entriesAdapter.getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, entry.entriesAdapter.getCount());
        entry.onBackPressed();
        assertFalse(read(file).contains("Rent"));
    }

    @Test
    public void j11_searchFiltersEntriesAndBackClearsItFirst() throws Exception {
        File file = list("CSWShop_1.txt", ROWS);
        AddListItemEntry entry = open(file);
        SearchView search = entry.findViewById(R.id.simpleSearchView);
        // Only Rent with -40.0 contains t-4, ignoring case.
        search.setQuery("t-4", false);
        // Android filters run off the main thread, so the count is polled until the results are
        // published.
        await(() -> entry.entriesAdapter.getCount() == 1);
        assertEquals("Rent", ((ListItem) entry.entriesAdapter.getItem(0)).description);

        // The first back only clears the search and keeps the screen; the second saves and
        // finishes.
        entry.onBackPressed();
        assertFalse(entry.isFinishing());
        await(() -> entry.entriesAdapter.getCount() == 3);
        entry.onBackPressed();
        assertTrue(entry.isFinishing());
        // The unreadable line isn't written back, so the file holds 3 lines.
        assertEquals(3, read(file).split("\n").length);
    }

    @Test
    public void j12_suggestionStoresItsNoteAndTheRowSharesItsLine() throws Exception {
        File file = list("CSVHome_1.txt", "");
        AddListItemEntry entry = open(file);
        entry.subjectInput.requestFocus();
        // Off yields one suggestion; committing it fills in Office supplies and stores its note,
        // Tax deductible.
        entry.subjectInput.append("Off");
        await(() -> entry.subjectInput.getAdapter().getCount() == 1);
        entry.subjectInput.showDropDown();
        ShadowLooper.idleMainLooper();
        entry.subjectInput.onCommitCompletion(new CompletionInfo(0, 0, null));
        assertEquals("Tax deductible", entry.note);

        entry.valueInput.setText("3");
        entry.findViewById(R.id.submitButton).performClick();
        View export = row(entry, 0).findViewById(R.id.export);
        assertEquals(View.VISIBLE, export.getVisibility());
        export.performClick();
        Intent chooser = shadowOf(entry).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the entry's CSV line with the note as its last field; the category is
        // the spinner's default, Income - Salary.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(";Office supplies;3;Income - Salary;Tax deductible"));
    }

    @Test
    public void j12_germanLocaleShowsTheHintSnackbarOnFocus() throws Exception {
        Locale before = Locale.getDefault();
        // The locale is set before the activity opens so it picks the German hint.
        Locale.setDefault(Locale.GERMANY);
        try {
            AddListItemEntry entry = open(list("CSVHome_1.txt", ""));
            String hint = "Verwende Vorschläge - Export an deine Steuererklärung.";
            ShadowLooper.idleMainLooper();
            assertTrue(entry.subjectInput.hasFocus());
            assertTrue(showsText(entry.getWindow().getDecorView(), hint));
            entry.valueInput.requestFocus();
            // One second of looper time lets the snackbar's dismissal run after focus moves away.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertFalse(showsText(entry.getWindow().getDecorView(), hint));
        } finally {
            Locale.setDefault(before);
        }
    }
}
