package app.csv.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import at.app.aas.csv4accounting.AddCategory;
import at.app.aas.csv4accounting.R;

import b.b.c.i;

/**
 * owner and itemPosition are public fields and must be set before the dialog is shown. A click
 * while owner is unset throws NullPointerException.
 */
public class DeleteCategoryDialog extends b.k.a.c_2 implements DialogInterface.OnClickListener  {

    public AddCategory owner;
    public int itemPosition;

    @Override
    public Dialog Y(Bundle savedInstanceState) {
        i.a_2 builder = new i.a_2(owner);

        builder.a.f = w(R.string.dialog_text);
        builder.c(w(R.string.button_yes),this);
        builder.b(w(R.string.back),this);

        return builder.a();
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
