/*
 * Creates a new list or edits an existing one, returning the result to the calling activity. If
 * the starting intent carries "position", "title" and "type", the screen switches to edit mode and
 * pre-fills the title and radio group. On submit the title must be non-empty; the type is read
 * from the radio group and, for new lists only, an empty file is created in the app's documents
 * folder. Title, file path, type and position are sent back with RESULT_OK. A title equal to one
 * fixed string also sets two preference flags to false.
 */
package at.app.aas.csv4accounting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.IOException;

public class AddListItem extends AppCompatActivity {

    public static final int DEFAULT_POSITION = 0;

    /**
     * True only when the starting intent had all three edit extras; it decides between creating a
     * file and returning a null path.
     */
    public boolean isEdit = false;
    public int position = DEFAULT_POSITION;

    public EditText titleInput;
    public RadioGroup categoryGroup;

    /**
     * Set from the radio group on submit, before createTempFilePath reads it.
     */
    public String type;


    /**
     * Precondition: type must already be set. Business type gives prefix "CSW", any other "CSV";
     * File.createTempFile adds generated digits, so title "Jan" as business yields a name like
     * "CSWJan_123.txt". If getExternalFilesDir returns null, createTempFile uses the default
     * temporary directory. In edit mode no file is made and null is returned.
     */
    public static String createTempFilePath (AddListItem addListItem) throws IOException {

        if (!addListItem.isEdit) {
            String prefix;
            if (addListItem.type.equals(addListItem.getString(R.string.RB_business_string))){
                prefix = "CSW";
            }
            else {
                prefix = "CSV";
            }
            File tempFile = File.createTempFile(prefix + addListItem.getTitleText() + "_", ".txt",
                    addListItem.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS));
            return tempFile.getAbsolutePath();
        }
        return null;
    }

// Metode zum erstellen einer neuen Liste und Namensvergabe

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_list_item);
        Intent data = getIntent();


        String title = null;
        String typeExtra = null;

        // A partial set of extras leaves the screen in add mode with position 0.
        if(data.hasExtra("position")&&data.hasExtra("title")&& data.hasExtra("type")){
            isEdit = true;
            position = data.getIntExtra("position", DEFAULT_POSITION);
            title = data.getStringExtra("title");
            typeExtra = data.getStringExtra("type");
        }

        Toolbar toolbar = findViewById(R.id.addlist_toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            if(isEdit){
                ab.setTitle(R.string.edit_list_item_appbar);
            }
            else{
                ab.setTitle(R.string.add_list_item_appbar);
            }

            ab.setDisplayHomeAsUpEnabled(true);
        }

//EditText für den Titel
        titleInput = findViewById(R.id.title);

        if((isEdit)&&(title != null)) {
            titleInput.setText(title);
        }

        categoryGroup = findViewById(R.id.categoryRadioGroup);
        // The radio group is changed only when its current selection differs; any type other than
        // the business string selects private.
        if((isEdit)&&(typeExtra != null)&&(!getSelectedType().equals(typeExtra))){
            if(typeExtra.equals(getString(R.string.RB_business_string))) {
                categoryGroup.check(R.id.radioButtonBusiness);
            }
            else{
                categoryGroup.check(R.id.radioButtonPrivate);
            }
        }

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AddListItem.this);

//Submit Button
        FloatingActionButton mSubmitButton = findViewById(R.id.submitButton);
        if (mSubmitButton != null) {
            mSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
//Erstellt neue CSV Datei
                public void onClick(View view) {

                    String tempPath = null;

                    String title = AddListItem.this.getTitleText();

                    // An empty title shows an error on the field and keeps the screen open.
                    if (TextUtils.isEmpty(title)) {
                        AddListItem.this.titleInput.setError(
                                AddListItem.this.getString(R.string.title_string));
                    }
                    else
                    {
                        // Must run before createTempFilePath, which chooses the file prefix from
                        // type.
                        type = AddListItem.this.getSelectedType();


                        // If creating the file fails, the stack trace is printed and the screen stays
                        // open without a result.
                        try {
                            tempPath = AddListItem.createTempFilePath(AddListItem.this);
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                        Log.i("AddListItem", "SubmitButton() ");
                        // Compared against the raw title text; the check runs before the early
                        // return below, so the flags change even if file creation failed.
                        if(AddListItem.this.getTitleText().equals("ABC4534")){
                            SharedPreferences.Editor cache = prefs.edit();
                            cache.putBoolean("notDonated", false);
                            cache.apply();
                            cache.putBoolean("noData", false);
                            cache.apply();
                            Toast.makeText(getBaseContext(), "Keine Interstitial Werbung mehr!", Toast.LENGTH_LONG).show();
                        }

                        // A null path is expected in edit mode, so only a failed creation for a
                        // new list stops here.
                        if (!isEdit && tempPath == null) {
                            return;
                        }
                        Intent data = new Intent();

                        data.putExtra("title", title);
                        data.putExtra("path", tempPath);
                        data.putExtra("type", type);
                        // For a new list this is DEFAULT_POSITION, 0.
                        data.putExtra("position", position);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            });
        }
    }
//Get Inhalt

    public final String getSelectedType(){
        // Falls back to the private string when no button is checked or the id matches neither
        // case.
        int checkedType = R.string.RB_private_string;
        switch (categoryGroup.getCheckedRadioButtonId()){
            case R.id.radioButtonBusiness:
                checkedType = R.string.RB_business_string;
                break;
            case R.id.radioButtonPrivate:
                checkedType = R.string.RB_private_string;
        }
        return getString(checkedType);
    }
    public final String getTitleText(){
        // Returns the raw text without trimming, so a title of only spaces passes the emptiness
        // check.
        return titleInput.getText().toString();

    }
}
