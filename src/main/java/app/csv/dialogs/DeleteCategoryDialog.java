package app.csv.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import at.app.aas.csv4accounting.AddCategory;
import at.app.aas.csv4accounting.R;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * owner and itemPosition are public fields and must be set before the dialog is shown. A click
 * while owner is unset throws NullPointerException.
 */
public class DeleteCategoryDialog extends DialogFragment implements DialogInterface.OnClickListener  {

    public AddCategory owner;
    public int itemPosition;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner);

        builder.setMessage(getString(R.string.dialog_text));
        builder.setPositiveButton(getString(R.string.button_yes),this);
        builder.setNegativeButton(getString(R.string.back),this);

        return builder.create();
    }


    /**
     * Both answers pass the same position; the flag tells owner.deleteEntry which answer was
     * chosen. Any other button id only logs.
     */
    public void onClick(DialogInterface dialog, int buttonId) {
        switch (buttonId) {
            case DialogInterface.BUTTON_POSITIVE:
                owner.deleteEntry(true, itemPosition);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                owner.deleteEntry(false, itemPosition);
                break;
        }
        Log.d(DeleteCategoryDialog.class.getSimpleName(), "Click");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d(DeleteCategoryDialog.class.getSimpleName(), "Goodbye!");
    }
}
