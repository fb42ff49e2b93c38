package app.model;

import android.util.Log;

public class ListItem {
    public final static String TAG = "a";
    public String date;
    public String description;
    public String amount;
    public String category;
    public String note;

    /**
     * A null note is stored as an empty string. amount must not be null, because only
     * NumberFormatException is caught below.
     */
    public ListItem(String date, String description, String amount, String category, String note) {
        super();
        Log.i(TAG, "in: ListItem() ");
        this.date = date;
        this.description = description;
        this.note = "";
        if (note != null) {
            this.note = note;
        }
        // Separators are normalised: "12,50" becomes "12.50"; with both present the commas are
        // dropped, so "1,234.56" becomes "1234.56". An unparseable result falls back to "0.0".
        try {
            if (amount.contains(",") && !amount.contains(".")) {
                this.amount = amount.replace(",", ".");
            } else if (amount.contains(".") && !amount.contains(",")) {
                this.amount = amount;
            } else if (amount.contains(".") && amount.contains(",")) {
                this.amount = amount.replace(",", "");
            } else {
                this.amount = amount;
            }

            // only checks that the amount parses as a number
            Double.parseDouble(this.amount);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            Log.e("NumberFormatException", "exceptions" + ex);
            this.amount = "0.0";
        }
        this.category = category;
    }

    public String toCsvLine() {
        return date + ";" + description + ";" + amount + ";" + category + ";" + note;
    }

    @Override
    public String toString() {
        return description;
    }
}
