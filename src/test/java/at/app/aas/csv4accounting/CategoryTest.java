/*
 * Drives AddCategory through its own widgets and checks the string it keeps under the cat key in
 * the default shared preferences. AddListItemEntry is then opened to see that stored categories
 * are offered after the built-in ones. The second test seeds the key directly to check loading,
 * sorting, deleting and saving through the up arrow.
 */
package at.app.aas.csv4accounting;

import static at.app.aas.csv4accounting.Support.clickDialog;
import static at.app.aas.csv4accounting.Support.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J13 and the "cat" preference format. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Spinner position 0 gives an Income entry and 1 an Expense one; the first add with an empty
     * subject stores nothing.
     */
    private static void add(AddCategory activity, int type, String subject) {
        activity.Subcategory.setSelection(type);
        activity.Subject.setText(subject);
        activity.findViewById(R.id.submitButton).performClick();
    }

    @Test
    public void j13_ownCategoriesAreSortedKeptDeletableAndOffered() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_categories);
        AddCategory activity = Robolectric.buildActivity(AddCategory.class, shadowOf(main).getNextStartedActivity()).setup().get();
        add(activity, 1, "");
        add(activity, 1, "Coffee");
        add(activity, 0, "Bonus");
        add(activity, 1, "Books");
        // Entries are stored as type, dash, subject, joined by ,#, and sorted alphabetically,
        // whatever order they were added in.
        assertEquals("Expense - Books,#,Expense - Coffee,#,Income - Bonus", prefs.getString("cat", null));

        ListView list = activity.findViewById(R.id.entriesListView);
        // Row 0 is Expense - Books; yes removes it, and the stored string is checked after back
        // has saved and closed the screen.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("Expense - Coffee,#,Income - Bonus", prefs.getString("cat", null));

        AddListItemEntry entry = Robolectric.buildActivity(AddListItemEntry.class,
                new Intent().putExtra("item", list("CSVHome_1.txt", "").getPath())).setup().get();
        int count = entry.categoryAdapter.getCount();
        // Own categories come last, in stored order, both in the screen's spinner adapter and in
        // the adapter the entry rows use.
        assertEquals("Income - Bonus", entry.categoryAdapter.getItem(count - 1));
        assertEquals("Expense - Coffee", entry.entriesAdapter.categoryAdapter.getItem(count - 2));
    }

    @Test
    public void storedCategoriesNeedADashAndSaveSortedWithTheSeparator() {
        // The entry without a dash is dropped on load, so only two rows appear, and saving writes
        // them sorted.
        prefs.edit().putString("cat", "B - y,#,nodash,#,A - x").apply();
        AddCategory activity = Robolectric.buildActivity(AddCategory.class).setup().get();
        assertEquals(2, activity.mAdapter.getCount());
        activity.SaveCat();
        assertEquals("A - x,#,B - y", prefs.getString("cat", null));
        // deleteEntry(false, 0) keeps the row, and each call with true removes row 0, so two of
        // them empty the list; the saved value is then an empty string, not null.
        activity.deleteEntry(false, 0);
        activity.deleteEntry(true, 0);
        activity.deleteEntry(true, 0);
        // the bar's up arrow saves and leaves
        assertEquals("Categories", activity.getSupportActionBar().getTitle());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals("", prefs.getString("cat", null));
    }
}
