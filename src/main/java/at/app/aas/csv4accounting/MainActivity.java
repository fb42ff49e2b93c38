/*
 * Runs the start screen: a list of the saved account lists drawn by FileListAdapter from
 * TransactionReport rows, plus a search box, an add button and an options menu. A tap opens a
 * list's entries in AddListItemEntry, and a long press flips a row's loaded flag. The menu actions
 * then work on adapter.getSelectedFiles(). AddListItem is started for result both to create a list
 * and to edit one, and onActivityResult tells the two apart by whether a path extra came back. The
 * adapter is built in onCreate and rereads the folder in onResume and after deletion, and every
 * onCreate also counts a launch toward the rating prompt.
 */
package at.app.aas.csv4accounting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.csv.adapters.FileListAdapter;
import app.csv.dialogs.ConfirmExitDialog;
import app.csv.dialogs.ContactDialog;
import app.csv.dialogs.RateAppDialog;
import app.model.TransactionReport;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the lists in the app's documents folder and starts everything else from there.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request codes passed with AddListItem; onActivityResult doesn't look at them and tells the
     * add and edit cases apart by the result's extras instead.
     */
    public static final int REQUEST_ADD = 1;
    public static final int REQUEST_EDIT = 2;

    // The rate prompt needs both: a "later" sets the count to -10, so it comes back after 17
    // more launches and 3 more days.
    public static final long LAUNCHES_UNTIL_PROMPT = 7;
    public static final long DAYS_UNTIL_PROMPT = 3;

    /**
     * Built in onCreate, and onResume, onActivityResult and onDeleteConfirmed all use it, so
     * nothing may reach it before onCreate has run.
     */
    public FileListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The analytics instance goes to the adapter for its own event logging; the activity
        // itself logs nothing.
        adapter = new FileListAdapter(this, R.layout.list_item, FirebaseAnalytics.getInstance(this));
        ListView listView = (ListView) findViewById(R.id.entriesListView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TransactionReport file = adapter.getFile(position);
                // the hint row stands for no list at all
                if (file.path.equals("empty")) {
                    // Tapping the hint row does the same as the add button.
                    startActivityForResult(new Intent(MainActivity.this, AddListItem.class), REQUEST_ADD);
                } else {
                    openList(file.path);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                TransactionReport file = adapter.getFile(position);
                // The hint row can't be marked; for real rows the flag is flipped and the list
                // redrawn so the change shows at once.
                if (!file.path.equals("empty")) {
                    file.loaded = !file.loaded;
                    adapter.notifyDataSetChanged();
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        SearchView searchView = (SearchView) findViewById(R.id.simpleSearchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already ran on each keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change, including clearing the box to an empty string, goes to the filter,
                // which is how all rows come back.
                adapter.getFilter().filter(newText);
                return false;
            }
        });

        FloatingActionButton addButton = (FloatingActionButton) findViewById(R.id.submitButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(MainActivity.this, AddListItem.class), REQUEST_ADD);
            }
        });

        // Runs last, once the views exist, because it may show a dialog over this activity.
        countLaunch();
    }

    @Override
    public void onResume() {
        super.onResume();
        // the currency may have changed in the settings
        adapter.currency = adapter.prefs.getString("pref_key_currency_list", getString(R.string.euro));
        // Rereads the documents folder on every return, which also picks up a rename done in
        // onActivityResult, since Android calls that before onResume.
        adapter.reloadFiles();
    }

    /**
     * A result with a path is a new list, which is opened at once. One without comes from edit
     * mode: the list's file gets the new title and type, the part from the last "_" is kept.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled AddListItem, or one that returns no intent, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (data.getStringExtra("path") != null) {
            // TransactionReport is built from the result intent, and only its path is used here,
            // to open the new list straight away.
            TransactionReport report = new TransactionReport(data, this);
            openList(report.path);
        } else {
            // The position extra was set from visibleFiles.indexOf in the edit action and is read
            // back through getFile; a missing extra falls back to 0.
            File file = new File(adapter.getFile(data.getIntExtra("position", 0)).path);
            // The first three letters of a file name carry the type: CSW when the chosen type
            // equals the business label, CSV otherwise.
            String prefix = getString(R.string.RB_business_string).equals(data.getStringExtra("type")) ? "CSW" : "CSV";
            String name = file.getName();
            // Example: CSVHome_17.txt renamed to title House with the business type becomes
            // CSWHouse_17.txt, since everything from the last underscore, here _17.txt, is kept.
            file.renameTo(new File(file.getParentFile(),
                    prefix + data.getStringExtra("title") + name.substring(name.lastIndexOf("_"))));
        }
    }

    /**
     * Both a row tap and a new list's result open entries this way, handing over only the file
     * path in the item extra.
     */
    public final void openList(String path) {
        Intent intent = new Intent(this, AddListItemEntry.class);
        intent.putExtra("item", path);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Read once before the switch: statistics and edit use only the first selected list, while
        // delete later acts on all of them.
        ArrayList<TransactionReport> selected = adapter.getSelectedFiles();
        switch (item.getItemId()) {
            case R.id.action_statistics:
                if (!selected.isEmpty()) {
                    Intent intent = new Intent(this, Statistics.class);
                    intent.putExtra("item", selected.get(0).path);
                    startActivity(intent);
                }
                return true;
            case R.id.action_edit:
                if (!selected.isEmpty()) {
                    TransactionReport file = selected.get(0);
                    Intent intent = new Intent(this, AddListItem.class);
                    // The index is taken among the rows visible when the edit starts, so
                    // onActivityResult finds the same file only if that row order still holds.
                    intent.putExtra("position", adapter.visibleFiles.indexOf(file));
                    intent.putExtra("title", file.title);
                    intent.putExtra("type", file.type);
                    startActivityForResult(intent, REQUEST_EDIT);
                }
                return true;
            case R.id.action_delete:
                if (!selected.isEmpty()) {
                    // Nothing is deleted here; the files go only once the dialog reports a yes
                    // through onDeleteConfirmed.
                    ConfirmExitDialog dialog = new ConfirmExitDialog();
                    dialog.owner = this;
                    dialog.show(getSupportFragmentManager(), "delete");
                }
                return true;
            case R.id.action_categories:
                startActivity(new Intent(this, AddCategory.class));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.action_contact:
                ContactDialog dialog = new ContactDialog();
                dialog.owner = this;
                dialog.show(getSupportFragmentManager(), "contact");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called back by ConfirmExitDialog: yes deletes the files of the selected lists.
     */
    public void onDeleteConfirmed(boolean confirmed) {
        if (confirmed) {
            // The selection is read again when the answer arrives, not when the dialog opened;
            // reloadFiles afterwards drops the deleted rows.
            for (TransactionReport file : adapter.getSelectedFiles()) {
                new File(file.path).delete();
            }
            adapter.reloadFiles();
        }
    }

    /**
     * Counts the launches and asks for a rating once enough launches and days have passed.
     */
    public final void countLaunch() {
        // Each call adds one to launch_count and stamps date_first_launch only when it is still 0,
        // so the first launch time is set once.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        long launchCount = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launchCount);
        long firstLaunch = prefs.getLong("date_first_launch", 0);
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
            editor.putLong("date_first_launch", firstLaunch);
        }
        // apply writes to disk in the background but updates the in-memory preferences at once;
        // the check below uses the local copies anyway.
        editor.apply();

        // All three must hold: showAgain still true, at least 7 launches, and 3 days, which is
        // 259,200,000 ms, since the first launch. A 7th launch two days in shows nothing, and the
        // next launch after day three shows the dialog.
        if (prefs.getBoolean("showAgain", true) && launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000) {
            // Nothing here stops the dialog from appearing again on later launches while these
            // conditions still hold.
            RateAppDialog dialog = new RateAppDialog();
            dialog.owner = this;
            dialog.show(getSupportFragmentManager(), "rate");
        }
    }
}
