/*
 * Orders list items by description, upper-casing both so letter case does not affect order.
 */
package app.csv.adapters;

import app.model.ListItem;

import java.util.Comparator;

public class NameComparator implements Comparator<ListItem> {

	public NameComparator(TransactionAdapter adapter) {
	}

	public int compare(ListItem item1, ListItem item2) {
		return item1.description.toUpperCase().compareTo(item2.description.toUpperCase());
	}
}
