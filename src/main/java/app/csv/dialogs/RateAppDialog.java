package app.csv.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import at.app.aas.csv4accounting.MainActivity;
import at.app.aas.csv4accounting.R;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class RateAppDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public MainActivity owner;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner);
        String message = this.getString(R.string.rta_dialog_message);
        builder.setMessage(message);
        builder.setTitle(R.string.rta_dialog_title);
        builder.setPositiveButton(this.getString(R.string.rta_dialog_positive), this);
        builder.setNegativeButton(this.getString(R.string.rta_dialog_negative), this);
        return builder.create();
    }

    /**
     * Preference edits are collected in the editor and written by the single apply at the end.
     * That apply is skipped for any other button.
     */
    public void onClick(DialogInterface dialog, int buttonId) {

        final SharedPreferences.Editor editor;
        final String packageName;
        Uri marketUri;
        Intent marketIntent;
        SharedPreferences preferences;

        preferences = PreferenceManager.getDefaultSharedPreferences(owner);
        editor = preferences.edit();

        switch (buttonId) {
            case DialogInterface.BUTTON_POSITIVE:
                packageName = this.getString(R.string.package_name);
                // Tries the market: scheme first. If no app handles it, ActivityNotFoundException
                // switches to the web store address.
                try {
                    marketUri = Uri.parse("market://details?id=" + packageName);
                    marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    this.startActivity(marketIntent);
                } catch (final ActivityNotFoundException ex) {
                    marketUri = Uri.parse(
                            "http://play.google.com/store/apps/details?id=" + packageName);
                    marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    this.startActivity(marketIntent);
                }
                // Reached only if one of the two launches did not throw.
                editor.putBoolean("showAgain", false);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // Declining restarts the counters: the first-launch time becomes now, and
                // launch_count starts at -10, ten below zero.
                editor.putLong("date_first_launch", System.currentTimeMillis());
                editor.putLong("launch_count", -10);
                break;
            default:
                return;
        }
        editor.apply();
    }
}
