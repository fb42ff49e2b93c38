/*
 * Narrows TransactionAdapter rows to those whose description followed by amount contains the
 * query, ignoring case. It reads and writes the adapter's fields directly: performFiltering
 * searches allEntries and publishResults replaces visibleEntries.
 */
package app.csv.adapters;

import android.widget.Filter;

import app.model.ListItem;

import java.util.ArrayList;
import java.util.Locale;

@SuppressWarnings("unchecked")
public class TransactionFilter extends Filter {
    public final TransactionAdapter adapter;

    public TransactionFilter(TransactionAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    public FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        ArrayList<ListItem> filteredEntries = new ArrayList<>();

        // The snapshot is taken once and kept until allEntries is set back to null, so rows added
        // to visibleEntries later are not searched.
        if (adapter.allEntries == null) {
            adapter.allEntries = new ArrayList<>(adapter.visibleEntries);
        }

        if (constraint == null || constraint.length() == 0) {
            filterResults.count = adapter.allEntries.size();
            filterResults.values = adapter.allEntries;
        } else {
            Locale locale = Locale.getDefault();
            String prefixString = constraint.toString().toLowerCase(locale);

            for (int index = 0; index < adapter.allEntries.size(); index++) {
                ListItem item = adapter.allEntries.get(index);
                // The two fields are joined with no separator, so "Coffee" with "-3.50" becomes
                // "coffee-3.50", and the query "e-3" matches across the join.
                String value = item.description + item.amount;
                if (value.toLowerCase(locale).contains(prefixString.toString())) {
                    filteredEntries.add(item);
                }
            }
            filterResults.count = filteredEntries.size();
            filterResults.values = filteredEntries;
        }
        return filterResults;
    }

    @SuppressWarnings("unchecked")
    public void publishResults(CharSequence charSequence,
                                  FilterResults filterResults) {
        // An empty query publishes allEntries itself, so both adapter fields then share one list.
        adapter.visibleEntries = (ArrayList<ListItem>) filterResults.values;
        adapter.notifyDataSetChanged();
    }
}
