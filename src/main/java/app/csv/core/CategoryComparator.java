package app.csv.core;

import at.app.aas.csv4accounting.AddCategory;

import java.util.Comparator;

/**
 * Casts both values to String; any other type throws ClassCastException.
 */
public class CategoryComparator implements Comparator {

    public CategoryComparator(final AddCategory activity) {
        super();
    }

    public int compare(final Object obj1, final Object obj2) {
        return ((String) obj1).compareTo((String) obj2);
    }
}
