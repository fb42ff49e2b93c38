/*
 * Orders list items by date in descending order by negating the dates' own compareTo.
 */
package app.csv.adapters;

import app.model.ListItem;

import java.util.Comparator;

public class ReverseDateComparator implements Comparator<ListItem> {

	public ReverseDateComparator(TransactionAdapter adapter) {
	}

    @Override
	public int compare(ListItem item1, ListItem item2) {
		return -(item1.date.compareTo(item2.date));
	}
}
