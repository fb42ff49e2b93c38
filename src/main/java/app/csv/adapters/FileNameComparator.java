/*
 * Orders reports by title with both sides upper-cased, so "apple" sorts before "Banana".
 */
package app.csv.adapters;

import app.model.TransactionReport;

import java.util.Comparator;

public class FileNameComparator implements Comparator<TransactionReport> {

	public FileNameComparator(FileListAdapter adapter) {
	}

	public int compare(TransactionReport file1, TransactionReport file2) {
		return file1.title.toUpperCase().compareTo(file2.title.toUpperCase());
	}
}
