/*
 * Binds editable transaction rows to the ListItem objects in visibleEntries; each row has a date,
 * a description, an amount and a category spinner. Edits flow back into those objects through the
 * three text watchers kept in each row's holder. Choosing another category rewrites the item's
 * category and may flip the sign of its amount. The spinner lists the built-in business or private
 * names followed by custom entries from preferences. getFilter hands out a TransactionFilter that
 * narrows visibleEntries against the allEntries snapshot.
 */
package app.csv.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import at.app.aas.csv4accounting.R;

import app.model.ListItem;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class TransactionAdapter extends BaseAdapter implements Filterable {

	public LayoutInflater inflater = null;
	public final Context context;
	/**
	 * Unfiltered snapshot filled by TransactionFilter; null until its first pass.
	 */
	public List<ListItem> allEntries;
	public ArrayList<ListItem> visibleEntries = new ArrayList<>();
    public SharedPreferences prefs;
	/**
	 * Every row's spinner shares this adapter, so all rows offer the same category list.
	 */
	public ArrayAdapter<String> categoryAdapter;
	public final boolean isBusiness;

	public TransactionAdapter(Context context,boolean isBusiness) {
        super();
		this.context = context;
		inflater = LayoutInflater.from(this.context);
        this.isBusiness = isBusiness;

		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Custom categories are stored under "cat" as one string joined by ",#,". Only pieces
		// containing "-" are appended after the built-in names, so "A - x,#,B,#,C - y" adds "A -
		// x" and "C - y".
		String transactionCategories = prefs.getString("cat", "");
		Objects.requireNonNull(transactionCategories);
		String[] splitList = transactionCategories.split(",#,");
		Resources res = this.context.getResources();

        List<String> spinnerNames = new ArrayList<>();
        if (isBusiness) {
            Collections.addAll(spinnerNames, res.getStringArray(R.array.spinner_business));
        }
        else {
            Collections.addAll(spinnerNames, res.getStringArray(R.array.spinner_private));
        }

        this.categoryAdapter = new ArrayAdapter<>(context,
				R.layout.spinner_item2, spinnerNames);

		for (String item : splitList) {
			if (item.contains("-")) {
				this.categoryAdapter.add(item);
			}
		}
	}

	public int getCount() {
		return visibleEntries.size();
	}

	public Object getItem(int position) {
		return visibleEntries.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SetTextI18n")
	public View getView(final int position, final View convertView, ViewGroup parent) {
		View v = convertView;

		final ListItem item = visibleEntries.get(position);
		final TransactionViewHolder viewHolder;

		// Each new row gets its own three watchers. Recycled rows keep theirs and only have their
		// position moved to the new row below.
		if (convertView == null) {
			viewHolder = new TransactionViewHolder();
			v = inflater.inflate(R.layout.content_item, parent,false);

			viewHolder.nameEdit = v.findViewById(R.id.name);
			viewHolder.nameWatcher = new NameWatcher();
			viewHolder.nameEdit.addTextChangedListener(viewHolder.nameWatcher);
			viewHolder.valueEdit = v.findViewById(R.id.value);
			viewHolder.valueWatcher = new ValueWatcher();
			viewHolder.valueEdit.addTextChangedListener(viewHolder.valueWatcher);
			viewHolder.categorySpinner = v.findViewById(R.id.category);
			viewHolder.categorySpinner.setAdapter(categoryAdapter);
			viewHolder.dateView = v.findViewById(R.id.date);
			viewHolder.dateWatcher = new DateWatcher();
			viewHolder.dateView.addTextChangedListener(viewHolder.dateWatcher);
			viewHolder.dateView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("CLICKED", "this date" + String.valueOf(position));
				}
			});
			viewHolder.colorLayout = v.findViewById(R.id.colorLL);
			viewHolder.colorLayout1 = v.findViewById(R.id.colorLL1);
			viewHolder.exportView = v.findViewById(R.id.export);
			v.setTag(viewHolder);
		} else {
			viewHolder = (TransactionViewHolder) convertView.getTag();
		}
		NumberFormat number = NumberFormat.getInstance(Locale.getDefault());
		number.setMaximumFractionDigits(2);
		number.setMinimumFractionDigits(2);
		// Each watcher is turned off while setText runs, so binding does not write the displayed
		// text back into the item. It is then pointed at this row's position.
		viewHolder.dateWatcher.enabled = false;
		viewHolder.dateView.setText(item.date);
		viewHolder.dateWatcher.position = position;
		viewHolder.dateWatcher.enabled = true;
		viewHolder.nameWatcher.enabled = false;
		// An empty description is replaced by a placeholder both on screen and in the item, so the
		// placeholder is what gets kept.
		if (item.description.length() == 0) {
			viewHolder.nameEdit.setText(R.string.emptyName);
			item.description = context
					.getString(R.string.emptyName);
		} else {
			// Only the display is capitalized; the item keeps its original first letter unless the
			// user edits the field.
			viewHolder.nameEdit.setText(item.description
                    .substring(0, 1).toUpperCase()
                    + item.description.substring(1));
		}
		viewHolder.nameWatcher.position = position;
		viewHolder.nameWatcher.enabled = true;
		viewHolder.valueWatcher.enabled = false;
		// The amount string is parsed by Double.parseDouble, which expects "." as the decimal
		// mark, then shown in locale format, e.g. "1234.5" as "1.234,50" under German settings.
		// Unparseable text shows "0.00" and leaves the item unchanged.
		try {
			viewHolder.valueEdit.setText(number.format(Double.parseDouble(item.amount)));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Log.e("NumberFormatException", "exceptions" + e);
			viewHolder.valueEdit
					.setText("0.00");
		}
		viewHolder.valueWatcher.position = position;
		viewHolder.valueWatcher.enabled = true;
		Spinner spinner = viewHolder.categorySpinner;
		String catString = item.category;
		int index = 0;
		// The last matching entry wins. If nothing matches, entry 0 is shown.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(catString)) {
				index = i;
			}
		}
		// Captured for the listener, which compares each selection against the entry this bind
		// chose.
		final int shown = index;
		// A new listener is attached on every bind because a recycled row may now show a different
		// item.
		viewHolder.categorySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
					                           View view, int i, long id) {
						// The row's own selection, made while binding, changes nothing.
						if (i == shown) {
							return;
						}
						// When the first two characters of the category change, the amount's sign
						// flips, e.g. "12.00" becomes "-12.00" and back.
						if (!item.category
								.substring(0, 2)
								.equals(viewHolder.categorySpinner
										.getItemAtPosition(i).toString()
										.substring(0, 2))) {
							if (item.amount.contains("-")) {
								item.amount = item.amount.substring(1);
							} else {
								item.amount = "-" + item.amount;
							}
						}
						item.category = viewHolder.categorySpinner
								.getItemAtPosition(i).toString();
						// Rebinding redraws the row so its colors and amount match the new
						// category and sign.
						notifyDataSetChanged();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// Set after the listener is attached, so the callback for this selection reaches the check
		// against shown.
		spinner.setSelection(index);

		// Categories containing the in_string resource text are marked green, and all others red.
		if (item.category.contains(context
				.getString(R.string.in_string))) {
			viewHolder.colorLayout.setBackgroundColor(context
                    .getResources().getColor(R.color.green));
			viewHolder.colorLayout1.setBackgroundColor(context
					.getResources().getColor(R.color.green));
		} else {
			viewHolder.colorLayout.setBackgroundColor(context
					.getResources().getColor(R.color.red));
			viewHolder.colorLayout1.setBackgroundColor(context
					.getResources().getColor(R.color.red));
		}
		// The share view appears only for a non-blank note. Clicking it sends item.toCsvLine() as
		// plain text through the system chooser.
		if (item.note == null || item.note.trim().isEmpty()) {
			viewHolder.exportView.setVisibility(View.GONE);
		} else {
			viewHolder.exportView.setVisibility(View.VISIBLE);
		}
		viewHolder.exportView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, item.toCsvLine());
				sendIntent.setType("text/plain");
				Intent chooserIntent = Intent.createChooser(sendIntent,null);
				context.startActivity(chooserIntent);
			}
		});

		return v;
	}

    /**
     * Created once per inflated row and stored as its tag, holding the row's views and the
     * watchers attached to them.
     */
    public static class TransactionViewHolder {
		public TextView dateView;
		public EditText nameEdit;
		public EditText valueEdit;
		public Spinner categorySpinner;
		public LinearLayout colorLayout;
		public LinearLayout colorLayout1;
		public TextView exportView;
		public NameWatcher nameWatcher;
		public ValueWatcher valueWatcher;
		public DateWatcher dateWatcher;
	}

	/**
	 * Writes the edited description into the entry at position in visibleEntries. The filtered
	 * lists hold the same ListItem objects as allEntries, so the edit also reaches the unfiltered
	 * data.
	 */
	public class NameWatcher implements TextWatcher {

		public int position;
		public boolean enabled;

		public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
		}

		public void afterTextChanged(Editable s) {
			if (enabled) {
				visibleEntries.get(position).description = s.toString();
			}
		}

	}

	/**
	 * Stores the date text exactly as typed, without parsing or checking it.
	 */
	public class DateWatcher implements TextWatcher {

		public int position;
		public boolean enabled;

		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		public void afterTextChanged(Editable s) {
			if (enabled) {
				visibleEntries.get(position).date = s.toString();
			}
		}

	}

	public class ValueWatcher implements TextWatcher {

		public int position;
        public boolean enabled;

		public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
		}

		public void afterTextChanged(Editable s) {
			if (enabled) {
				// Where "," is the decimal mark, as in German, the grouping mark is dropped and ","
				// becomes ".", so "1.234,50" is stored as "1234.50". Elsewhere "," is dropped, and
				// more than one "." is taken as grouping and removed, so "1.234.567" becomes "1234567".
				DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.getDefault());
				if (symbols.getDecimalSeparator() == ',') {
					String temp = s.toString().replace(String.valueOf(symbols.getGroupingSeparator()), "");
					temp = temp.replace(",", ".");
					visibleEntries.get(position).amount = temp;
				} else {
					String temp = s.toString().replace(",", "");
					// Counts dots as the number of characters lost by removing them: "1.234.567"
					// has 9 characters and 7 without dots, giving 2.
					int nrOfDots = temp.length() - temp.replace(".", "").length();
					if (nrOfDots > 1) {
						temp = temp.replace(".", "");
						visibleEntries.get(position).amount = temp;
					} else {
						visibleEntries.get(position).amount = temp;
					}
				}
			}
		}

	}

	/**
	 * Returns a new filter object on each call; the state it works on lives in the adapter's
	 * allEntries and visibleEntries.
	 */
	public Filter getFilter() {
		return new TransactionFilter(this);
	}

}
