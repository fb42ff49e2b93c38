/*
 * Lists the .txt reports in the app's external Documents folder as TransactionReport rows, each
 * showing a title, a type label and its difference, expense and income totals. reloadFiles
 * rebuilds visibleFiles from disk, sorts it and clears allFiles. The filter from getFilter then
 * snapshots visibleFiles into allFiles on its first run and replaces visibleFiles with each
 * result. getCount, getItem and getView read only visibleFiles, and getSelectedFiles picks the
 * loaded entries from it.
 */
package app.csv.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.app.aas.csv4accounting.R;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.model.TransactionReport;

import java.io.File;
import java.io.FilenameFilter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FileListAdapter extends ArrayAdapter implements Filterable {

	public LayoutInflater inflater = null;
	public final Context context;
    /**
     * Unfiltered snapshot used by the filter; null means none has been taken since the last
     * reload.
     */
    public List<TransactionReport> allFiles;
	public SharedPreferences prefs;
	/**
	 * Currency text appended to every amount. It is read once from preferences in the constructor,
	 * so a later preference change shows only in a new adapter.
	 */
	public String currency;
	public FirebaseAnalytics analytics;

	/**
	 * Rows currently shown. The filter swaps in a new list object, so a reference held elsewhere
	 * can go out of date.
	 */
	public ArrayList<TransactionReport> visibleFiles = new ArrayList<>();

	public FileListAdapter(Context context, int resource, FirebaseAnalytics analytics) {
		super(context, resource);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.currency = this.prefs.getString("pref_key_currency_list",context
        		.getString(R.string.euro));
        this.analytics = analytics;
	}

	/**
	 * Returns the visible reports whose loaded flag is set, in display order. Reports hidden by
	 * the current filter are left out even if loaded.
	 */
	public ArrayList<TransactionReport> getSelectedFiles() {
	    ArrayList<TransactionReport> result = new ArrayList<>();
	    for (TransactionReport file : this.visibleFiles)
        {
            if (file.loaded)
            {
              result.add(file);
            }
        }
        return result;
    }

    public void reloadFiles() {
	    this.visibleFiles.clear();
	    // Resetting allFiles makes the next filter pass snapshot the fresh list instead of
	    // searching the old entries.
	    this.allFiles = null;
        // When this is null, the list stays empty and no placeholder row is added.
        File path = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

        if (null != path) {
			File[] files = path.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.endsWith(".txt");
				}
			});

			for (File file : files) {
				TransactionReport fileEntry;
				// The first three characters of the name choose the type label and are skipped in
				// the title, which ends before the last underscore. For example, "CSWshop_1.txt"
				// becomes title "shop" with the business label; any other prefix gets the private
				// label.
				if (file.getName().substring(0,3).equals("CSW")) {
					fileEntry = new TransactionReport(file.getAbsolutePath(), file.getName()
							.substring(3, file.getName().lastIndexOf("_")),
							this.context.getString(R.string.RB_business_string), this.context, this.analytics);
				} else {
					fileEntry = new TransactionReport(file.getAbsolutePath(), file.getName()
							.substring(3, file.getName().lastIndexOf("_")),
							this.context.getString(R.string.RB_private_string), this.context, this.analytics);
				}
				this.visibleFiles.add(fileEntry);
			}
			// With no matching files, a single placeholder row carries the startup hint as title
			// and subtitle instead of an empty list.
			if (files.length == 0) {
				TransactionReport fileEntry = new TransactionReport("empty", this.context.getString(R
						.string.startup_hint_title), context.getString(R
								.string.startup_hint_subtitle), this.context, this.analytics);
				this.visibleFiles.add(fileEntry);
			}
		}
        // Sorted by title ignoring case; the comparator does not use the adapter passed to it.
        Collections.sort(this.visibleFiles, new FileNameComparator(this));
        this.notifyDataSetChanged();
    }
	
	public int getCount() {
		return this.visibleFiles.size();
	}

	public Object getItem(int position) {
		return this.visibleFiles.get(position);
	}
	
	public TransactionReport getFile(int position) {
		return this.visibleFiles.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
		final FileViewHolder viewHolder;

		TransactionReport item = this.visibleFiles.get(position);

        // Rows are recycled: the holder made on first inflation is kept as the view's tag and
        // reused to skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new FileViewHolder();
			v = inflater.inflate(R.layout.list_item, parent,false);

			viewHolder.nameView = v.findViewById(R.id.textView);
			viewHolder.subtitleView = v.findViewById(R.id.textView3);
			viewHolder.sumNameView = v.findViewById(R.id.sum_main_name);
			viewHolder.sumValueView = v.findViewById(R.id.sum_main_value);
			viewHolder.earValueView = v.findViewById(R.id.ear_main_value);
			viewHolder.expValueView = v.findViewById(R.id.exp_main_value);
			viewHolder.rowLayout = v.findViewById(R.id.itemRelativeLayout);

			v.setTag(viewHolder);
		} else {
			viewHolder = (FileViewHolder) convertView.getTag();
		}
        // Loaded reports get the selected background; the else branch resets recycled rows to
        // white.
        if (item.loaded) {
          viewHolder.rowLayout.setBackground(context.getResources()
                  .getDrawable(R.drawable.item_selected_background));
        }
         else {
          viewHolder.rowLayout.setBackgroundColor(context.getResources()
              .getColor(R.color.white));
        }
		// Always two decimals in the device locale, e.g. 1234.5 shows as 1,234.50 in English
		// locales.
		NumberFormat number = NumberFormat.getInstance(Locale.getDefault());
		number.setMaximumFractionDigits(2);
		number.setMinimumFractionDigits(2);

        // Totals are recomputed on every bind before the string fields below are read.
        item.computeTotals(this.analytics);

		// Upper-cases only the first character of the title, so the title must be at least one
		// character long.
		viewHolder.nameView.setText(String.format("%s%s", item.title.substring(0, 1)
                .toUpperCase(), item.title.substring(1)));

		viewHolder.subtitleView.setText(item.type);

		viewHolder.sumNameView.setText(item.resultLabel);

		// Values above one million are divided and tagged "Mio", so 2500000 shows as "2.50 Mio"
		// plus the currency. Exactly 1000000 stays unscaled.
		if (Double.parseDouble(item.difference) > 1000000) {
		    viewHolder.sumValueView.setText(String.format("%s Mio %s",number
		    		.format(Double.parseDouble(item.difference)/1000000)
		    		, currency));
		} else {
			viewHolder.sumValueView.setText(String.format("%s %s", number
					.format(Double.parseDouble(item.difference)), currency));
		}

		if (Double.parseDouble(item.expenseTotal) > 1000000) {
			viewHolder.expValueView.setText(String.format("%s Mio %s", number
					.format(Double.parseDouble(item.expenseTotal)/1000000), currency));

		} else {
			viewHolder.expValueView.setText(String.format("%s %s", number
					.format(Double.parseDouble(item.expenseTotal)), currency));
		}

		if (Double.parseDouble(item.incomeTotal) > 1000000) {
			viewHolder.earValueView.setText(String.format("%s Mio %s", number
					.format(Double.parseDouble(item.incomeTotal)/1000000), currency));

        } else {
			viewHolder.earValueView.setText(String.format("%s %s", number
					.format(Double.parseDouble(item.incomeTotal)), currency));
        }

        return v;
	}

    /**
     * Holds the row's views so getView can rebind a recycled row without looking them up again.
     */
    public static class FileViewHolder {
		public TextView nameView;
		public TextView subtitleView;
		public TextView sumNameView;
		public TextView sumValueView;
		public TextView earValueView;
		public TextView expValueView;
		public RelativeLayout rowLayout;
	}


	public Filter getFilter() {
        return new Filter() {
            @SuppressWarnings("unchecked")
			@Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<TransactionReport> filteredFiles = new ArrayList<>();

                // The first run after each reload snapshots visibleFiles as the unfiltered source
                // for all later searches.
                if (allFiles == null) {
                    allFiles = new ArrayList<>(visibleFiles);
                }

                // An empty query publishes the snapshot itself, so visibleFiles and allFiles then
                // refer to the same list.
                if (constraint == null || constraint.length() == 0) {
                    filterResults.count = allFiles.size();
                    filterResults.values = allFiles;
                } else {
                    Locale locale = Locale.getDefault();
                    // Matching is a case-insensitive substring test anywhere in the title, not
                    // just at its start, so "op" matches "shop".
                    String prefixString = constraint.toString().toLowerCase(locale);
                    for (int index = 0; index < allFiles.size(); index++) {
                        TransactionReport file = allFiles.get(index);
                        String value = file.title;
                        if (value.toLowerCase(locale).contains(prefixString.toString())) {
                            filteredFiles.add(file);
                        }
                    }
                    filterResults.count = filteredFiles.size();
                    filterResults.values = filteredFiles;
                }
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void publishResults(CharSequence charSequence,
                                          FilterResults filterResults) {
                // Runs on the UI thread. The result list object replaces visibleFiles outright
                // rather than being copied into it.
                visibleFiles = (ArrayList<TransactionReport>) filterResults.values;
                notifyDataSetChanged();
            }
		};
	}


}
