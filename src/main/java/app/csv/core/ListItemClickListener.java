package app.csv.core;

import android.view.View;
import android.widget.AdapterView;

import at.app.aas.csv4accounting.AddListItemEntry;

import app.model.CategoryItem;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final AddListItemEntry activity;

    public ListItemClickListener(final AddListItemEntry activity) {
        this.activity = activity;
    }

    /**
     * Only rows that are CategoryItem instances change the note; any other row is ignored and
     * leaves the previous note in place.
     */
    @Override
    public final void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
        final AddListItemEntry activity = this.activity;
        Object item = parent.getItemAtPosition(position);
        if (item instanceof CategoryItem) {
            activity.note = ((CategoryItem) item).name.trim();
        }
    }
}
