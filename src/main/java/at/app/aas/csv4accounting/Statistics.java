/*
 * Shows totals and a pie chart for one accounting CSV file. The file's path arrives in the
 * launching intent's "item" extra. onCreate reads the file line by line and adds each amount into
 * per-category buckets for earnings and expenses, chosen by the file-name prefix and by findIndex.
 * It then sums the buckets with sum into totals. The same buckets feed the pie slices, and totals
 * fill three text views beside the currency chosen in preferences.
 */
package at.app.aas.csv4accounting;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import im.dacer.androidcharts.PieHelper;
import im.dacer.androidcharts.PieView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 *
 * Statistics Activity
 *
 */

public class Statistics extends AppCompatActivity {

    public String itemPath;
    public String category;
    /**
     * Index 0 holds summed earnings, 1 summed expenses and 2 their difference; the empty-chart
     * split relies on the length being 3.
     */
    public final Double[] totals = {0.0,0.0,0.0};
    /**
     * One bucket per spinner entry, sized in onCreate; the last bucket also collects amounts with
     * no matching category.
     */
    public Double[] expenses;
    public Double[] earnings;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.statistics);

        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id_statistic_earning));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String currency = prefs.getString("pref_key_currency_list", getString(R.string.euro));
        boolean notDonated = prefs.getBoolean("notDonated", true);
        boolean hideAds = prefs.getBoolean("dontShowAdCancel", true);

        // Both flags default to true when unset, so the banner loads unless one of them has been
        // stored as false.
        if (notDonated && hideAds) {
            AdView adView = (AdView) findViewById(R.id.adView_statistic);
            AdRequest.Builder builder = new AdRequest.Builder();
            adView.loadAd(builder.build());
        }

        final Toolbar toolbar = (Toolbar) findViewById(R.id.add_toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar =  getSupportActionBar();
        if(actionBar != null) {
            actionBar.setTitle(getString(R.string.statistics));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Throws if the intent has no extras; the "item" value must be a file path string, or the
        // split below fails.
        itemPath = (String) getIntent().getExtras().get("item");

        String[] temp = itemPath.split("/");

        // The file name needs at least three characters; a "CSW" prefix picks the business arrays,
        // and any other prefix picks the private ones.
        category = temp[temp.length-1].substring(0, 3);

        String[] expense;
        String[] earning;

        Resources res = this.getResources();

        if (category.equals("CSW")) {
            expense = res.getStringArray(R.array.spinner_business_expenses);
            earning = res.getStringArray(R.array.spinner_business_earnings);
        } else {
            expense = res.getStringArray(R.array.spinner_private_expenses);
            earning = res.getStringArray(R.array.spinner_private_earnings);
        }

        expenses = new Double[expense.length];
        earnings = new Double[earning.length];
        Arrays.fill(expenses, 0.0);
        Arrays.fill(earnings, 0.0);

        BufferedReader br = null;
        try {
            File f = new File(itemPath);
            br = new BufferedReader(new FileReader(f));

            String record;
            while ((record = br.readLine()) != null) {
                String[] comma   = record.split(",");
                String[] semicolon = record.split(";");
                String[] rec;
                // Uses whichever delimiter yields more fields, and on a tie the semicolon split
                // wins: "a;b;c" gives three fields by semicolon but only one by comma.
                rec = comma.length > semicolon.length ? comma : semicolon;

                // Only lines with 3, 4 or 5 fields are counted, and other lines are skipped, as are
                // lines with a non-numeric amount.
                switch (rec.length) {
                    case 3:
                        try {
                            // Three-field lines add the amount in field 2 to the last expense
                            // bucket.
                            expenses[expenses.length - 1] += Double.parseDouble(rec[2]);
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case 4:
                    case 5:
                        // Both resource strings need at least four characters. A matching entry
                        // also needs a "-" before its category name, or this throws.
                        try {
                            if (rec[3].trim().startsWith(getString(R.string.in_string).substring(0,4))) {
                                //Earning
                                String[] arr = rec[3].trim().split("-");
                                // Text after the first "-" names the category; a name not in the
                                // array lands in the last earnings bucket.
                                int index = findIndex(arr[1], earning);
                                earnings[index] += Double.parseDouble(rec[2]);
                            } else if (rec[3].trim().startsWith(getString(R.string.out_string).substring(0,4))) {
                                //Expense
                                String[] arr = rec[3].trim().split("-");
                                int index = findIndex(arr[1], expense);
                                // Expense amounts are subtracted, so an amount of -20 in the file
                                // adds 20 to its bucket.
                                expenses[index] -= Double.parseDouble(rec[2]);
                            } else {
                                //Other
                                expenses[expenses.length - 1] -= Double.parseDouble(rec[2]);
                            }
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                        break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        totals[0] = sum(earnings);
        totals[1] = sum(expenses);
        // For example, earnings of 300 and expenses of 100 give a balance of 200.
        totals[2] = totals[0] - totals[1];

        PieView pieView = (PieView) findViewById(R.id.pie_view);
        ArrayList<PieHelper> pieDate = new ArrayList<>();

       // Slices are shares of earnings plus expenses: with 300 and 100 the sum is 400, so an
       // expense bucket of 100 becomes a 25 percent slice.
       double sum = totals[0] + totals[1];
       int color_expenses = Color.parseColor("#F9AA33");
       int color_earnings = Color.parseColor("#344955");

       if (sum == 0) {
            // With nothing to show, 100.0/(3-1) yields two equal 50 percent slices.
            pieDate.add(new PieHelper((float) (100.0/(totals.length-1)),color_earnings));
            pieDate.add(new PieHelper((float) (100.0/(totals.length-1)),color_expenses));
       } else {
           for (Double aDouble : expenses) {
               double temp2 = aDouble;
               // Buckets at zero or below get no slice.
               if (temp2 > 0) pieDate.add(new PieHelper((float) ((temp2 * 100) / sum), color_expenses));
           }

           for (Double aDouble : earnings) {
               double temp2 = aDouble;
               if (temp2 > 0) pieDate.add(new PieHelper((float) ((temp2 * 100) / sum), color_earnings));
           }
       }

       // Reset the pie view's state before handing over the data
       pieView.selectedPiece(-1);
       pieView.showPercentLabel(true);
       pieView.setDate(pieDate);


        TextView value_text1 = (TextView) findViewById(R.id.value_1);
        TextView value_text2 = (TextView) findViewById(R.id.value_2);
        TextView value_text3 = (TextView) findViewById(R.id.value_3);

        // Always prints exactly two decimals in the device locale; for example, 1234.5 prints as
        // 1,234.50 in a US locale.
        NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(2);

        value_text1.setText(format.format(totals[0]));
        value_text2.setText(format.format(totals[1]));
        value_text3.setText(format.format(totals[2]));

        final TextView euro_text1 = (TextView) findViewById(R.id.euro_1);
        final TextView euro_text2 = (TextView) findViewById(R.id.euro_2);
        final TextView euro_text3 = (TextView) findViewById(R.id.euro_3);

        euro_text1.setText(currency);
        euro_text2.setText(currency);
        euro_text3.setText(currency);

    }

    /**
     * Returns the index of the first entry equal to str after trimming both. Otherwise it returns
     * the last index, which makes the last bucket the catch-all. An empty array gives -1.
     */
    public final int findIndex(String str, String[] a) {
        int index = a.length-1;
        for(int i=0; i<a.length; i++) {
            if(str.trim().equals(a[i].trim())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Adds every element in order, and an empty array yields 0.0; a null element throws when
     * unboxed.
     */
    public final Double sum(Double[] array) {
        Double sum = 0.0;

        for (Double aArray : array) sum += aArray;

        return sum;
    }

}
