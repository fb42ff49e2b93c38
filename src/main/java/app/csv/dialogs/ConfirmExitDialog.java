package app.csv.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import at.app.aas.csv4accounting.MainActivity;
import at.app.aas.csv4accounting.R;

import b.b.c.i;

/**
 * owner must be assigned before the dialog is shown. A click while owner is unset throws
 * NullPointerException.
 */
public class ConfirmExitDialog extends b.k.a.c_2 implements DialogInterface.OnClickListener  {

    public MainActivity owner;

    @Override
    public Dialog Y(Bundle savedInstanceState) {
        i.a_2 builder = new i.a_2(owner);

        builder.a.f = w(R.string.dialog_text);
        builder.c(w(R.string.button_yes),this);
        builder.b(w(R.string.back),this);

        return builder.a();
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
