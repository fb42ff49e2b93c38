package app.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import at.app.aas.csv4accounting.R;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class TransactionReport {
    public final static String TAG = "b";
    public String title;
    public String path;
    public String type;
    public String expenseTotal;
    public String incomeTotal;
    public String difference;
    public String resultLabel;
    public boolean loaded;
    public FirebaseAnalytics analytics;
    public final Context page;

    /**
     * The analytics field is still null when computeTotals runs from here, so this path never
     * sends analytics events.
     */
    public TransactionReport(Intent intent, Context page) {
        this.title = intent.getStringExtra("title");
        this.path = intent.getStringExtra("path");
        this.type = intent.getStringExtra("type");
        this.page = page;
        computeTotals(analytics);
    }

    public TransactionReport(String path, String title, String type, Context page, FirebaseAnalytics analytics) {
        super();
        Log.i(TAG, "in: ListItem() " + title);
        this.path = path;
        this.title = title;
        this.type = type;
        this.loaded = false;
        this.analytics = analytics;
        this.page = page;
        computeTotals(analytics);
    }

    /**
     * Reads the file as semicolon-separated rows and fills the four result strings. A missing or
     * unreadable file yields "0.0" totals and the profit label.
     */
    public void computeTotals(FirebaseAnalytics mFirebaseAnalytics) {
        String line;
        try {
            Double total = 0.0;
            Double income = 0.0;
            File file = new File(path);
            BufferedReader br = new BufferedReader(new FileReader(file));
            while ((line = br.readLine()) != null) {
                // The noData preference is reread for every row. It defaults to false, so rows are
                // sent as events only once it has been set to true and analytics is present.
                boolean noData = PreferenceManager.getDefaultSharedPreferences(this.page).getBoolean("noData", false);
                if (noData && mFirebaseAnalytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "match");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, line);
                    mFirebaseAnalytics.logEvent("select_content", bundle);
                }
                String[] item = line.split(";");
                // 3 columns: amount is added to the total; 4 or 5 columns: column 3 tells income or expense
                switch (item.length) {
                    case 3:
                        try {
                            total = total + Double.parseDouble(item[2]);
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                            Log.e("NumberFormatException", "exceptions" + ex);
                        }
                        break;
                    case 5:
                    case 4:
                        try {
                            // Matching uses only the first four characters of each label, at the start
                            // of the trimmed category. Rows matching neither label, shorter ones
                            // included, are still counted as expenses.
                            if (item[3].trim().startsWith(this.page.getString(R.string.in_string).substring(0, 4))) {
                                income += Double.parseDouble(item[2]);
                            } else {
                                if (item[3].trim().startsWith(this.page.getString(R.string.out_string).substring(0, 4))) {
                                    total -= Double.parseDouble(item[2]);
                                } else {
                                    total -= Double.parseDouble(item[2]);
                                }
                            }
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                            Log.e("NumberFormatException", "exceptions" + ex);
                        }
                        break;
                    default:
                        break;
                }
            }
            br.close();
            Double totalDifference = income - total;
            expenseTotal = total.toString();
            incomeTotal = income.toString();
            difference = String.valueOf(totalDifference);
            // The profit label needs income strictly above total, so a difference of exactly zero
            // gives the loss label.
            resultLabel = (income - total > 0) ? this.page.getString(R.string.profit) : this.page.getString(R.string.loss);
        } catch (IOException ex) {

            expenseTotal = "0.0";
            incomeTotal = "0.0";
            resultLabel = this.page.getString(R.string.profit);
            difference = "0.0";
            ex.printStackTrace();
        }

    }

    public String toString() {
        return this.title;
    }
}
