package app.csv.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import at.app.aas.csv4accounting.MainActivity;
import at.app.aas.csv4accounting.R;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * owner must be assigned before the dialog is shown. A click while owner is unset throws
 * NullPointerException.
 */
public class ConfirmExitDialog extends DialogFragment implements DialogInterface.OnClickListener  {

    public MainActivity owner;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner);

        builder.setMessage(getString(R.string.dialog_text));
        builder.setPositiveButton(getString(R.string.button_yes),this);
        builder.setNegativeButton(getString(R.string.back),this);

        return builder.create();
    }


    /**
     * Positive maps to true and negative to false for owner.onDeleteConfirmed. Any other button id
     * reaches only the log call.
     */
    public void onClick(DialogInterface dialog, int buttonId) {
        switch (buttonId) {
            case DialogInterface.BUTTON_POSITIVE:
                owner.onDeleteConfirmed(true);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                owner.onDeleteConfirmed(false);
                break;
        }
        Log.d(ConfirmExitDialog.class.getSimpleName(), "Click");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d(ConfirmExitDialog.class.getSimpleName(), "Goodbye!");
    }
}
