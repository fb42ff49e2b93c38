/*
 * Shows CategoryItem codes in single text rows and narrows them by a case-insensitive substring
 * typed by the user, drawing the matched part bold in the accent color. The constructor keeps a
 * copy of the starting items in allItems, which every filter pass searches. performFiltering
 * records the query in filterText, and publishResults loads the matches into the adapter. getView
 * then uses filterText for highlighting.
 */
package app.csv.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import at.app.aas.csv4accounting.R;

import app.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class SearchableAdapter extends ArrayAdapter<CategoryItem> {

    public final Context context;
    public int layoutResource;
    public List<CategoryItem> items;
    public List<CategoryItem> allItems;
    public List<CategoryItem> filteredItems;
    /**
     * Lower-cased query of the latest non-null filter pass; an empty or null value turns
     * highlighting off.
     */
    public String filterText = "";

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View v = view;

        // Inflates layoutResource only when no view is recycled. The text is set only when the
        // root view is itself a TextView.
        if (v == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = mInflater.inflate(layoutResource, viewGroup, false);
        }

        CategoryItem i = items.get(position);

        String text = i.code;
        if (text != null && v instanceof TextView) {
            if(filterText != null && !filterText.isEmpty()) {
                // Highlights the first match only. For code "Travel" and query "av", the span
                // covers characters 2 to 4.
                int startPos = text.toLowerCase().indexOf(filterText.toLowerCase());
                int endPos = startPos + filterText.length();
                if (startPos != -1) {
                    Spannable spannable = new SpannableString(text);
                    ColorStateList blueColor = ColorStateList.valueOf(context.getResources().getColor(R.color.colorAccent));
                    TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null);
                    spannable.setSpan(highlightSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) v).setText(spannable);
                } else {
                    ((TextView) v).setText(text);
                }
            } else {
                ((TextView) v).setText(text);
            }
        }
        return v;
    }

    public SearchableAdapter(Context context, int resource, int textViewResourceId, List<CategoryItem> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.layoutResource = resource;
        this.items = items;
        // This copy stays the search source even after publishResults clears and refills the
        // adapter.
        this.allItems = new ArrayList<>(items);
        this.filteredItems = new ArrayList<>();
    }

    @Override
    public Filter getFilter() {
        // The same filter instance is returned on every call.
        return filter;
    }

    public Filter filter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // A chosen result is turned back into text as its code.
            return ((CategoryItem) resultValue).code;
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // A null query returns empty results and leaves filterText unchanged.
            if (constraint != null) {
                filteredItems = new ArrayList<>();
                filterText = constraint.toString().toLowerCase();
                for (CategoryItem item : allItems) {
                    if (item.code.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filteredItems.add(item);
                    }
                }
                FilterResults filterResults = new FilterResults();
                // Each pass fills a new filteredItems list, so a pass never changes the list that
                // an earlier pass handed to publishResults.
                filterResults.values = filteredItems;
                filterResults.count = filteredItems.size();
                return filterResults;
            } else {
                return new FilterResults();
            }

        }

        @Override
        public void publishResults(CharSequence constraint, Filter.FilterResults results) {
            ArrayList<CategoryItem> filterList = (ArrayList<CategoryItem>) results.values;
            // Only non-empty results replace the rows. A query with no matches leaves the previous
            // rows in place.
            if (results.count > 0) {
                clear();
                addAll(filterList);
                notifyDataSetChanged();
            }
        }
    };
}
