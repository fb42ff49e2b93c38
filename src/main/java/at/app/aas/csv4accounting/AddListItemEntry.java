/*
 * Shows the entries of one CSV bookkeeping file, whose path arrives under the "item" extra, and
 * lets the user add and delete entries. onCreate reads the file rows into the TransactionAdapter's
 * visibleEntries, fills the category spinner from the account type in the file name plus user
 * categories stored in the preferences, and wires up subject completion, the date, search and
 * long-press deletion. The submit button adds an entry to the list and appends it to the file.
 * Back and the up arrow call saveAndExit, which rewrites the file from the list and returns the
 * path as the activity result. The static currentDate, written by setDate, is the date given to
 * every new entry.
 */
package at.app.aas.csv4accounting;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.csv.core.ListItemClickListener;
import app.csv.adapters.NameComparator;
import app.csv.adapters.ReverseDateComparator;
import app.csv.adapters.SearchableAdapter;
import app.csv.adapters.TransactionAdapter;
import app.csv.dialogs.DeleteListItemDialog;
import app.model.CategoryItem;
import app.model.ListItem;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddListItemEntry extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    public SharedPreferences preferences;
    public String filePath;
    public TextView dateView;
    /**
     * Static, so it is shared by all instances; setDate writes it and both entry-creating paths
     * read it, formatted as year-month-day with two-digit month and day.
     */
    public static String currentDate;
    /**
     * Passed as the note of each new entry; the submit button resets it to null after adding one
     * so the next entry does not reuse it.
     */
    public String note;
    /**
     * Holds the first three characters of the file name; "CSW" selects the business categories and
     * the income statement mode of the adapter.
     */
    public String accountType;

    public SearchView searchView;
    public EditText valueInput;
    public Spinner subcategorySpinner;
    public ArrayAdapter<String> categoryAdapter;
    public TransactionAdapter entriesAdapter;

    public MultiAutoCompleteTextView subjectInput;
    /**
     * True when the default locale's language is German; only then does the subject hint snackbar
     * appear.
     */
    public boolean germanLocale;

    /**
     * Sorts the entries shown in the list and refreshes it.
     */
    public final void sortEntries() {
        // Collections.sort is stable, so the second sort decides the final order and this first
        // sort only sets the order among entries the second comparator treats as equal; each
        // notify refreshes the list.
        Collections.sort(entriesAdapter.visibleEntries, new NameComparator(entriesAdapter));
        entriesAdapter.notifyDataSetChanged();
        Collections.sort(entriesAdapter.visibleEntries, new ReverseDateComparator(entriesAdapter));
        entriesAdapter.notifyDataSetChanged();
    }


    /**
     * Overwrites the file with all entries of the list. A write error is thrown to the caller.
     *
     */
    public final void saveEntries() throws IOException {
        // Each entry of visibleEntries becomes one CSV line and the old file content is replaced,
        // so after this the file holds exactly what the list holds.
        final File file = new File(filePath);

        // overwrite the file
        FileWriter fr = new FileWriter(file, false);
        try {
            for (ListItem le : entriesAdapter.visibleEntries) {
                fr.append(le.toCsvLine()).append("\n");
            }
        } finally {
            // The finally block closes the writer even when an append fails, and that exception
            // then reaches the caller.
            fr.close();
        }
    }


    /**
     * Writes the entry to the currently selected file.
     *
     * @param entry to append to the file
     */
    public final void appendEntry(ListItem entry) throws IOException {

        // The file is opened in append mode, so existing rows stay and the new line goes at the
        // end.
        final File file = new File(filePath);

        // for appending to the Files
        FileWriter fr = new FileWriter(file, true);
        try {
            fr.append(entry.toCsvLine()).append("\n");
        } catch (IOException e) {
            // A failed append is only logged; the close below still runs and can throw to the
            // caller.
            e.printStackTrace();
        }

        fr.close();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_list_item_entry);

        // grab the transferred file path
        Bundle extras = getIntent().getExtras();
        // saveAndExit hands this same path back under the same "item" key.
        filePath = (String) extras.get("item");

        final Toolbar toolbar = (Toolbar) findViewById(R.id.add_toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final Locale currentLocale = Locale.getDefault();
        germanLocale = currentLocale.getLanguage().equals("de");

        subjectInput = (MultiAutoCompleteTextView) findViewById(R.id.subject);
        final String[] suggestions = getResources().getStringArray(R.array.suggestions);

        ArrayList<CategoryItem> categorySuggestions = new ArrayList<>();

        if (suggestions != null) {
            for (int i = 0; i < suggestions.length; i++) {
                // Each suggestion is split at ":" and its second and first parts are passed in
                // that order with the array index; strings that do not split into exactly two
                // parts are skipped but still use up their index.
                String[] parts = suggestions[i].split(":");
                if(parts.length==2){
                    categorySuggestions.add(new CategoryItem(parts[1].trim(), parts[0].trim(), i));
                }
            }
        }

        SearchableAdapter adapter = new SearchableAdapter(this, R.layout.spinner_item, 0, categorySuggestions);
        subjectInput.setAdapter(adapter);
        subjectInput.setTokenizer(new MultiAutoCompleteTextView.Tokenizer() {
            @Override
            public int findTokenStart(CharSequence text, int cursor) {
                // Scans back from the cursor to just after the previous space. Example: text "tax
                // fee" with the cursor at 7 stops at 4, so only "fee" is completed.
                int k = cursor;

                while (k > 0 && text.charAt(k - 1) != ' ') {
                    k--;
                }

                return k;
            }

            @Override
            public int findTokenEnd(CharSequence text, int cursor) {
                // Scans forward from the cursor to the next space, or to the end of the text if
                // there is none.
                int i = cursor;
                int len = text.length();

                while (i < len) {
                    if (text.charAt(i) == ' ') {
                        return i;
                    } else {
                        i++;
                    }
                }

                return len;
            }

            @Override
            public CharSequence terminateToken(CharSequence text) {
                // The text is returned unchanged, so a chosen suggestion replaces the token
                // without a separator being added.
                return text;
            }
        });

        subjectInput.setOnItemClickListener(new ListItemClickListener(this));
        subjectInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Built once per listener in the initializer and reused on every focus change.
            public Snackbar feedbackSnackbar;

            {
                // build the hint snackbar at the nearest suitable parent of the subject input
                feedbackSnackbar = Snackbar.make(subjectInput,
                        "Verwende Vorschläge - Export an deine Steuererklärung.", Snackbar.LENGTH_LONG);
            }

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Shown only when the field gains focus in a German locale; losing focus, or any
                // other locale, dismisses it.
                if (hasFocus && germanLocale) {
                    // queue the snackbar at the snackbar manager
                    feedbackSnackbar.show();
                } else {
                    feedbackSnackbar.dismiss();
                }
            }
        });

        valueInput = (EditText) findViewById(R.id.value);

        // fetch the account type to split up the categories in the spinner
        String[] parts = filePath.split("/");
        // Takes the file name after the last "/" and keeps its first three characters; for example
        // a name starting "CSW" gives "CSW".
        accountType = parts[parts.length - 1].substring(0,3);

        Resources res = getResources();

        // add the right categories...
        List<String> privateCats = new ArrayList<>();
        if(accountType.equals("CSW")) {
            Collections.addAll(privateCats, res.getStringArray(R.array.spinner_business));
        } else {
            Collections.addAll(privateCats, res.getStringArray(R.array.spinner_private));
        }

        // lists of values displayed in the category list
        categoryAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, privateCats);

        // load the user defined additional categories
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String prefCats = preferences.getString("cat", "");
        // User categories are stored joined by ",#,"; only pieces containing "-" are added after
        // the built-in ones, so the empty default yields one empty piece that is skipped.
        for (String s : prefCats.split(",#,")) {
            if(s.contains("-")) { // - is an indicator if the string is actually the category
                categoryAdapter.add(s);
            }
        }

        // assign the parsed categories to the category spinner
        subcategorySpinner = (Spinner) findViewById(R.id.subcategory);
        categoryAdapter.setDropDownViewResource(R.layout.spinner_item);
        subcategorySpinner.setAdapter(categoryAdapter);

        // default is the current date
        dateView = (TextView) findViewById(R.id.date);
        // The default date is today; Calendar months start at 0, which setDate corrects.
        Date currentTime = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentTime);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        setDate(year, month, day);
        dateView.setText(currentDate);

        final FloatingActionButton submit = (FloatingActionButton) findViewById(R.id.submitButton);
        if (submit != null) {
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String valueString = valueInput.getText().toString();
                    final String subjectString = subjectInput.getText().toString();

                    // validation
                    if ((TextUtils.isEmpty(valueString)) && (TextUtils.isEmpty(subjectString))) {
                        valueInput.setError(getString(R.string.enter_value_string));
                        subjectInput.setError(getString(R.string.enter_subject_string));
                    } else if (TextUtils.isEmpty(subjectString)) {
                        subjectInput.setError(getString(R.string.enter_subject_string));
                    } else if (TextUtils.isEmpty(valueString)) {
                        valueInput.setError(getString(R.string.enter_value_string));
                    } else {

                        ListItem entry;
                        final String subjectText =
                                subjectInput.getText().toString();
                        final String valueText = valueInput.getText().toString();
                        final String subcatText = subcategorySpinner.getSelectedItem().toString();
                        // The amount stays as typed unless the category rule below flips its sign.
                        String amount = valueText;

                        Log.i("TEST", subcatText.substring(0,2));
                        entry = new ListItem(AddListItemEntry.currentDate,
                                subjectText,
                                amount,
                                subcatText,
                                note);

                        // categories starting with category_start reverse the sign of the amount
                        String departCat = res.getString(R.string.category_start);
                        // The first two characters of the selected category are compared with the
                        // category_start string; on a match the amount is parsed and negated, so
                        // "12.5" becomes "-12.5" and "12" becomes "-12.0" through Double.toString.
                        if(subcatText.substring(0, 2).equals(departCat)) {
                            Double amountDbl = Double.valueOf(entry.amount) * -1;
                            amount = Double.toString(amountDbl);
                            entry = new ListItem(AddListItemEntry.currentDate,
                                    subjectText,
                                    amount,
                                    subcatText,
                                    note);
                        }


                        // The entry goes into the list before the file write; a failed append is
                        // only logged, so the entry stays visible and saveEntries writes it when
                        // the screen is left.
                        entriesAdapter.visibleEntries.add(entry);
                        entriesAdapter.notifyDataSetChanged();
                        try {
                            appendEntry(entry);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // reset the input fields back to normal and reset the note value
                        note = null;
                        subjectInput.getText().clear();
                        valueInput.getText().clear();
                        // Re-sorting moves the new entry to its place among the existing ones.
                        sortEntries();
                    }
                }
            });
        }

        final ListView listView = (ListView) findViewById(R.id.entriesListView);

        // The same "CSW" prefix that chose the business categories switches the adapter to its
        // income statement mode.
        final boolean isIncomeStatement = accountType.equals("CSW");
        entriesAdapter = new TransactionAdapter(this, isIncomeStatement);
        try {
            String zeile;

            // read the entries from the file
            File file = new File(filePath);
            BufferedReader br = new BufferedReader(new FileReader(file));

            while ((zeile = br.readLine()) != null) {

                // Each row is split by comma and by semicolon and the longer result is kept, so
                // either separator works. Example: "a;b;c" gives 1 piece by comma and 3 by
                // semicolon.
                String[] attr = zeile.split(",");
                String[] attrTwo = zeile.split(";");

                // one of the length's will be 1, so take the bigger one
                attr = attr.length > attrTwo.length ? attr : attrTwo;

                // get the attributes and save them to an entry for the listView
                ListItem entry;
                // The first five fields map to date, subject, amount, category and note, in the
                // order used for new entries; further fields are ignored.
                if (attr.length > 4) {
                    entry = new ListItem(
                            attr[0], attr[1], attr[2], attr[3], attr[4]);
                    entriesAdapter.visibleEntries.add(entry);

                } else if (attr.length == 4) {
                    entry = new ListItem(
                            attr[0], attr[1], attr[2], attr[3], "");
                    entriesAdapter.visibleEntries.add(entry);

                } else if(attr.length == 3) {
                    // rows without a category get a placeholder category
                    entry = new ListItem(
                            attr[0], attr[1], attr[2], "NO Category set", "");
                    entriesAdapter.visibleEntries.add(entry);
                } else {
                    // Rows with fewer than three fields are skipped without a list refresh.
                    continue;
                }

                entriesAdapter.notifyDataSetChanged();
            }

            br.close();

        } catch (IOException e) {
            // A read error is only logged; entries read before it stay in the list.
            e.printStackTrace();
        }

        listView.setAdapter(entriesAdapter);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v,
                                           int position, long id) {

                // dialog for deleting an entry
                DeleteListItemDialog askDeleteVal = new DeleteListItemDialog();
                // The dialog gets this activity and the pressed position; returning true consumes
                // the long press.
                askDeleteVal.owner = AddListItemEntry.this;
                askDeleteVal.itemPosition = position;
                askDeleteVal.show(getSupportFragmentManager(), "delete");


                return true;
            }
        });


        // Sorting once after loading shows the file rows in the same order new entries are kept
        // in.
        sortEntries();


        searchView = (SearchView) AddListItemEntry.this.findViewById(R.id.simpleSearchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every text change filters the adapter; returning false leaves any default
                // handling in place.
                entriesAdapter.getFilter().filter(newText);
                return false;
            }
        });

    }

    /**
     * Shows the DatePicker Dialog.
     */
    public void showDatePickerDialog(View v) {


        // Use the current date as the default date
        final Calendar c = Calendar.getInstance();
        // The picker always opens at today, not at the date chosen before; the chosen date arrives
        // through onDateSet.
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, this, year, month, day);

        // Add back button
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.back),
                datePickerDialog);

        datePickerDialog.show();
    }


    /**
     * Delete an item from the list when the user presses on one of the items.
     *
     * @param val to determine if value should be deleted
     * @param position the position of the item in the list.
     */
    public void deleteEntry(boolean val, int position) {
        if (val) {
            // This removes the entry only from the list; the file changes when saveAndExit
            // rewrites it through saveEntries.
            entriesAdapter.visibleEntries.remove(position);
            entriesAdapter.notifyDataSetChanged();
            Toast.makeText(getApplicationContext(), getString(R.string.delete_toast_text), Toast.LENGTH_SHORT).show();
        }
    }

    public final void saveAndExit() {

        // if the search is still active: cancel the search
        if (searchView.getQuery().length() > 0) {
            searchView.setQuery("", true);

        } else {

            // save the entry to the file and finish the activity
            try {

                final String valueText = valueInput.getText().toString();
                final String subjectText = subjectInput.getText().toString();
                // Text left in both fields becomes a last entry with the same sign rule as the
                // submit button; if either is empty it is dropped.
                if ((!TextUtils.isEmpty(valueText)) && (!TextUtils.isEmpty(subjectText))) {

                    ListItem entry;
                    final String subcatText = subcategorySpinner.getSelectedItem().toString();
                    String amount = valueText;

                    Log.i("TEST", subcatText.substring(0, 2));
                    entry = new ListItem(AddListItemEntry.currentDate,
                            subjectText,
                            amount,
                            subcatText,
                            note);

                    // categories starting with category_start reverse the sign of the amount
                    String departCat = getResources().getString(R.string.category_start);
                    if (subcatText.substring(0, 2).equals(departCat)) {
                        Double amountDbl = Double.valueOf(entry.amount) * -1;
                        amount = Double.toString(amountDbl);
                        entry = new ListItem(AddListItemEntry.currentDate,
                                subjectText,
                                amount,
                                subcatText,
                                note);
                    }


                    entriesAdapter.visibleEntries.add(entry);
                    entriesAdapter.notifyDataSetChanged();
                    try {
                        appendEntry(entry);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                // The whole file is then rewritten from the list, replacing what appendEntry
                // wrote, so deletions are saved too.
                saveEntries();

            } catch (IOException e) {
                // nothing was saved: the screen stays open with its entries
                e.printStackTrace();
                return;
            }

            // The result carries the file path back under "item", the key it arrived under.
            Intent intent = new Intent();
            intent.putExtra("item", filePath);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Sets the date for the current TextView.
     *
     * @param year  The selected year.
     * @param month The selected month.
     * @param day   The selected day.
     */
    public static void setDate(int year, int month, int day) {

        String monthText = "0";
        String dayText = "0";

        // Calendar months start at 0, so 1 is added, and values below 10 get a leading zero.
        // Example: month 8 and day 3 give "-09-03"; month 11 and day 25 give "-12-25".
        month += 1;
        if (month < 10) {
            monthText = monthText + month;
        } else {
            monthText = "" + month;
        }

        if (day < 10) {
            dayText = dayText + day;
        } else {
            dayText = "" + day;
        }

        currentDate = "" + year + "-" + monthText + "-" + dayText;
    }

    @Override
    public void onBackPressed() {

        // Back always goes through saveAndExit, which may only clear the search instead of
        // leaving.
        saveAndExit();
    }

    @Override
    public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {

        // Updating the shared date and its label makes every following entry use the chosen date.
        setDate(year, month, day);
        dateView.setText(currentDate);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow in the toolbar behaves like back.
        if (item.getItemId() == android.R.id.home) {
            saveAndExit();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
