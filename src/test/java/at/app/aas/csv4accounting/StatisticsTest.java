/*
 * Tests the Statistics screen. It is reached in two ways: from MainActivity, by selecting a list
 * with a long click and choosing the statistics menu item, and directly from an intent whose
 * "item" extra holds a file path. The tests check the income, expense and net texts, the pie slice
 * shares, a logged ad request and the parent activity. They also check how rows of mixed shape
 * land in the earnings and expenses arrays, and that a file with no amounts gives two equal
 * slices.
 */
package at.app.aas.csv4accounting;

import static at.app.aas.csv4accounting.Support.list;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import im.dacer.androidcharts.PieHelper;
import im.dacer.androidcharts.PieView;

import java.io.File;

/** J14, the category buckets and findIndex. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private static Statistics open(File file) {
        // The file path goes under the "item" extra, the same key the menu route fills.
        return Robolectric.buildActivity(Statistics.class, new Intent().putExtra("item", file.getPath())).setup().get();
    }

    private static String text(Statistics statistics, int id) {
        return ((TextView) statistics.findViewById(id)).getText().toString();
    }

    @Test
    public void j14_selectedListShowsTotalsPieAndBanner() throws Exception {
        list("CSWShop_1.txt", "2026-01-01;Sale;120;Income - Sales;\n2026-01-02;Rent;-40;Expense - Rent;\n");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView rows = main.findViewById(R.id.entriesListView);
        // A long click on row 0 selects that list; the view argument is null because the test does
        // not use it. The statistics menu item then opens the selected list.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        shadowOf(main).clickMenuItem(R.id.action_statistics);
        Statistics statistics = Robolectric.buildActivity(Statistics.class, shadowOf(main).getNextStartedActivity()).setup().get();

        assertEquals("120.00", text(statistics, R.id.value_1));
        // The -40 expense is shown without its sign, and the net is 120 - 40 = 80.
        assertEquals("40.00", text(statistics, R.id.value_2));
        assertEquals("80.00", text(statistics, R.id.value_3));
        assertEquals("€", text(statistics, R.id.euro_3));
        PieView pie = statistics.findViewById(R.id.pie_view);
        assertEquals(2, pie.pieHelperList.size());
        // Of the 160 moved in total, 40 is 25% and 120 is 75%, with the expense share first.
        assertEquals(25f, pie.pieHelperList.get(0).percent, 0.001);
        assertEquals(75f, pie.pieHelperList.get(1).percent, 0.001);
        // A non-empty log under "AdView" shows that the banner was asked to load an ad.
        assertFalse(ShadowLog.getLogsForTag("AdView").isEmpty());
        assertEquals(MainActivity.class.getName(), statistics.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void rowsFallIntoTheirBucketsAndUnknownOnesIntoTheLast() throws Exception {
        // The rows mix a comma-separated line, padded and unknown categories, lines with too few
        // fields, a header line and an amount with a unit after it.
        Statistics statistics = open(list("CSVHome_1.txt", "d,Gift,10,Income - Gifts\n"
                + "d;Found;5;Income - Lottery;\n"
                + "d;Bus;-7;Expense -  Transport ;\n"
                + "d;Odd;-2;Other - X;\n"
                + "d;Old;3\nDate;Text;Amount\n"
                + "d;Tip;-4;Ex;\n"
                + "d;Typo;12 EUR;Expense - Food;\n"
                + "d;Short\n"));
        // 10 occurs only in the comma-separated Gift row, so that row is read. 5 comes from the
        // Lottery row.
        assertArrayEquals(new Double[]{0.0, 10.0, 5.0}, statistics.earnings);
        // Expenses are held as positive sums. No bucket in either array holds 12, so the "12 EUR"
        // row adds to none of them.
        assertArrayEquals(new Double[]{0.0, 0.0, 7.0, 0.0, 9.0}, statistics.expenses);
        assertEquals(Double.valueOf(-1.0), statistics.totals[2]);
        // An empty array gives -1 here, whereas indexOfValue falls back to 0.
        assertEquals(-1, statistics.findIndex("x", new String[0]));
    }

    @Test
    public void noAmountsGiveTwoEqualHalves() throws Exception {
        // With no amounts the test expects the pie to split into two equal halves rather than to
        // stay empty.
        PieView pie = open(list("CSVHome_1.txt", "")).findViewById(R.id.pie_view);
        assertEquals(2, pie.pieHelperList.size());
        for (PieHelper slice : pie.pieHelperList) {
            assertEquals(50f, slice.percent, 0.001);
        }
    }
}
