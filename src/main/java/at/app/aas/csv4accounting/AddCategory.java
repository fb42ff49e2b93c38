/*
 * Lets the user view, add and delete accounting categories, all kept in one preference string
 * under "cat" with entries joined by ",#,". On create the stored string is split, entries
 * containing "-" go into an adapter sorted with CategoryComparator, and the adapter feeds the list
 * view. Submitting builds a "Spinner choice - Subject" entry, re-sorts and saves at once. A long
 * press hands the pressed position to a DeleteCategoryDialog, and deleteEntry removes the item
 * only in the adapter. SaveCat, run on submit, Back and Up, writes the adapter back to the
 * preference.
 */
package at.app.aas.csv4accounting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.csv.core.CategoryComparator;
import app.csv.dialogs.DeleteCategoryDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Objects;

//Erstellt eine neue Kategorie
public class AddCategory extends AppCompatActivity {

    public SharedPreferences prefs;
    public EditText Subject;
    public Spinner Subcategory;
    /**
     * Backing list given to mAdapter; the activity changes entries only through the adapter.
     */
    public ArrayList<String> mList = new ArrayList<>();
    public ArrayAdapter<String> mAdapter;

    @Override
    public void onBackPressed() {
        // Saving before finishing is what persists deletions, which deleteEntry does not write
        // itself.
        SaveCat();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_category);

        Subject = (EditText) findViewById(R.id.subject);
        Subcategory = (Spinner) findViewById(R.id.subcategory);

        prefs = PreferenceManager.getDefaultSharedPreferences(AddCategory.this);
        mAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, mList);

        // With nothing stored the default "" splits into one empty element, which fails the "-"
        // test, so the list starts empty.
        String tmpcat = prefs.getString("cat", "");
        Objects.requireNonNull(tmpcat);
        String[] exp = tmpcat.split(",#,");
        for (String e : exp) {
            // Drops blank or malformed pieces; entries built on submit always contain " - ", so
            // they pass.
            if (e.contains("-")) {
                mAdapter.add(e);
            }
        }
        mAdapter.sort(new CategoryComparator(AddCategory.this));

        FloatingActionButton mSubmitButton = (FloatingActionButton) findViewById(R.id.submitButton);
        if (mSubmitButton != null) {
            mSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String Sub = Subject.getText().toString();

                    // An empty subject is ignored without a message; nothing is added or saved.
                    if (!Sub.isEmpty()) {
                        String Cat = Subcategory.getSelectedItem().toString();
                        String entry = Cat + " - " + Sub;
                        mAdapter.add(entry);
                        mAdapter.sort(new CategoryComparator(AddCategory.this));

                        SaveCat();
                    }
                }
            });
        }

        ListView InfosList = (ListView) findViewById(R.id.entriesListView);

        InfosList.setAdapter(mAdapter);
        InfosList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long id) {

                DeleteCategoryDialog mConfirmDeleteDialog = new DeleteCategoryDialog();
                // The dialog gets this activity and the pressed index, which refers to the current
                // sorted adapter order.
                mConfirmDeleteDialog.owner = AddCategory.this;
                mConfirmDeleteDialog.itemPosition = pos;
                mConfirmDeleteDialog.show(getSupportFragmentManager(), "delete");
                // Returning true consumes the long press so no ordinary click follows.
                return true;
            }
        });
    }

// Zurück Navigation
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            SaveCat();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void deleteEntry(boolean deleteEntry, int position){
        if(deleteEntry){
            // The position is looked up in the adapter as currently sorted; the change reaches the
            // preference only on the next SaveCat.
            mAdapter.remove(mAdapter.getItem(position));
            Toast.makeText(getApplicationContext(), getString(R.string.delete_toast_text), Toast.LENGTH_SHORT).show();
        }
    }

// Kategorie speichern
    public final void SaveCat(){
        // Joins entries with ",#,", e.g. ["A - x", "B - y"] becomes "A - x,#,B - y"; an empty
        // adapter stores "", which loads back as an empty list.
        StringBuilder saveCat = new StringBuilder();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (i != 0) {
                saveCat.append(",#,");
            }
            saveCat.append(mAdapter.getItem(i));
        }

        SharedPreferences.Editor cache = prefs.edit();
        cache.putString("cat", saveCat.toString());
        // apply writes asynchronously, so finishing right after it does not wait for the disk.
        cache.apply();
    }

}
