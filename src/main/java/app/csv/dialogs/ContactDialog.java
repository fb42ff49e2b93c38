package app.csv.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import at.app.aas.csv4accounting.MainActivity;
import at.app.aas.csv4accounting.R;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class ContactDialog extends DialogFragment implements DialogInterface.OnClickListener  {

    public MainActivity owner;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner);

        builder.setMessage(getString(R.string.dialog_text_info));
        builder.setPositiveButton(getString(R.string.button_yes_info),this);
        builder.setNegativeButton(getString(R.string.button_not_info),this);

        return builder.create();
    }


    /**
     * The positive button does nothing beyond logging; the email is composed only for the negative
     * button.
     */
    public void onClick(DialogInterface dialog, int buttonId) {
        switch (buttonId) {
            case DialogInterface.BUTTON_POSITIVE:
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // user wants to send email
                final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                // EXTRA_EMAIL takes an array of addresses, even for a single recipient.
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // The body is the two strings joined by one space, so "A" and "B" give "A B".
                emailIntent.putExtra(
                        Intent.EXTRA_TEXT, String.format("%s %s",
                                getString(R.string.company),
                                getString(R.string.company_mail)));
                // If no activity can handle the send, ActivityNotFoundException is caught. The
                // toast then appears only on API 23 and later; older versions fail silently.
                try {
                    startActivity(Intent.createChooser(emailIntent, getString(R.string
                            .send_mail_notification)));
                } catch (final android.content.ActivityNotFoundException ex) {
                    // There is no e-mail client installed
                    if (android.os.Build.VERSION.SDK_INT >= android.os
                            .Build.VERSION_CODES.M) {
                        Toast.makeText(getContext(), getString(R.string
                                .send_mail_no_mail_client_notification), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                break;
        }
        Log.d(ContactDialog.class.getSimpleName(), "Click");
    }
}
