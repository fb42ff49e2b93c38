/*
 * Builds each object straight from fixed rows, or from a file written through Support.list, and
 * compares the exact strings it produces. A change in a parser or formatter therefore shows up
 * here before it shows on a screen.
 */
package app;

import static at.app.aas.csv4accounting.Support.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.csv.adapters.FileListAdapter;
import app.csv.adapters.TransactionAdapter;
import app.csv.adapters.TransactionFilter;
import app.model.ListItem;
import app.model.TransactionReport;
import at.app.aas.csv4accounting.R;

import java.util.Locale;

/** The rules the jobs rest on: amounts, totals, list rows, entry search and entry rows. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every item shares one date and a null last field, so only description, amount and category
     * vary between tests.
     */
    private static ListItem item(String description, String amount, String category) {
        return new ListItem("2026-01-01", description, amount, category, null);
    }

    @Test
    public void amountsAreNormalisedToAPointOrZero() {
        // A lone comma is taken as the decimal mark, a comma before a point as grouping, and text
        // that won't parse becomes 0.0.
        assertEquals("12.50", item("a", "12,50", "c").amount);
        assertEquals("1234.56", item("a", "1,234.56", "c").amount);
        assertEquals("0.0", item("a", "12a", "c").amount);
        // The line is date;description;amount;category; with the amount kept as given, 7 rather
        // than 7.0, and the null field written empty.
        assertEquals("2026-01-01;a;7;c;", item("a", "7", "c").toCsvLine());
    }

    @Test
    public void totalsCountIncomeExpensesAndTheRestAsExpenses() throws Exception {
        // Income is 100 from the one readable salary row, and expenses are 30 + 5 + 2 + 4 = 41.
        // The Old row with no category counts its 2 as an expense, while the header and the x
        // amount add nothing, giving 100 - 41 = 59.
        String path = list("CSVHome_1.txt", "Date;Text;Amount\nd;Pay;100;Income - Salary;\n"
                + "d;Food;-30;Expense - Food\n"
                + "d;Odd;-5; Misc - X;n\n"
                + "d;Old;2\n"
                + "d;Tip;-4;Ex;\n"
                + "d;Bad;x;Income - Salary;\n").getPath();
        TransactionReport report = new TransactionReport(path, "Home", "Private", app, null);
        assertEquals("100.0", report.incomeTotal);
        assertEquals("41.0", report.expenseTotal);
        assertEquals("59.0", report.difference);
        assertEquals("Profit", report.resultLabel);

        // The same file is rewritten and computeTotals rereads it; an even 10 - 10 is labelled
        // Loss, while the missing file below keeps 0.0 with Profit.
        list("CSVHome_1.txt", "d;Pay;10;Income - Salary;\nd;Food;-10;Expense - Food;\n");
        report.computeTotals(null);
        assertEquals("Loss", report.resultLabel);

        // Appending .missing points at a file that doesn't exist.
        report = new TransactionReport(path + ".missing", "Home", "Private", app, null);
        assertEquals("0.0", report.difference);
        assertEquals("Profit", report.resultLabel);
    }

    @Test
    public void listRowsParseTitlesAndShowMillionsAsMio() throws Exception {
        // In CSWa_b_3.txt the CSW prefix gives Business, and the title keeps its inner underscore
        // because only the part from the last underscore is dropped.
        list("CSWa_b_3.txt", "d;Pay;1000000;Income - Sales;\nd;Big;-2000000.5;Expense - Rent;\n");
        FileListAdapter adapter = new FileListAdapter(app, R.layout.list_item, null);
        adapter.reloadFiles();
        assertEquals("a_b", adapter.getFile(0).title);
        assertEquals("Business", adapter.getFile(0).type);
        View row = adapter.getView(0, null, new ListView(app));
        // Income of exactly 1,000,000 is written in full, the expense of 2,000,000.50 becomes 2.00
        // Mio, and the difference -1,000,000.50 stays in full.
        assertEquals("1,000,000.00 €", ((TextView) row.findViewById(R.id.ear_main_value)).getText().toString());
        assertEquals("2.00 Mio €", ((TextView) row.findViewById(R.id.exp_main_value)).getText().toString());
        assertEquals("-1,000,000.50 €", ((TextView) row.findViewById(R.id.sum_main_value)).getText().toString());
    }

    @Test
    public void entrySearchMatchesDescriptionWithAmountAndEmptyRestoresAll() {
        TransactionAdapter adapter = new TransactionAdapter(app, false);
        adapter.visibleEntries.add(item("Rent", "-500", "Expense - Housing"));
        adapter.visibleEntries.add(item("Food", "12", "Expense - Food"));
        TransactionFilter filter = new TransactionFilter(adapter);
        // Rent with -500 matches T-5 and Food with 12 doesn't, so the query is compared, ignoring
        // case, with description and amount run together.
        filter.publishResults("T-5", filter.performFiltering("T-5"));
        assertEquals(1, adapter.getCount());
        assertEquals("Rent", adapter.getItem(0).toString());
        filter.publishResults("", filter.performFiltering(""));
        assertEquals(2, adapter.getCount());
        // An empty query puts back the very same allEntries list object, not a copy.
        assertSame(adapter.allEntries, adapter.visibleEntries);
    }

    @Test
    public void entryRowsParseLocaleAmountsAndFlipTheSignWithTheCategoryType() {
        TransactionAdapter adapter = new TransactionAdapter(app, false);
        ListItem entry = item("Bus", "-12.00", "Expense - Transport");
        adapter.visibleEntries.add(entry);
        View row = adapter.getView(0, null, new ListView(app));
        EditText value = row.findViewById(R.id.value);
        // The default locale is saved and restored in finally so later tests keep theirs.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            // Under the German and Italian locales a point groups and a comma is the decimal mark;
            // under US, a number with two points is read as grouping only, giving -1234567.
            value.setText("-1.234,50");
            assertEquals("-1234.50", entry.amount);
            Locale.setDefault(Locale.ITALY);
            value.setText("-2.345,75");
            assertEquals("-2345.75", entry.amount);
            Locale.setDefault(Locale.US);
            value.setText("-1.234.567");
            assertEquals("-1234567", entry.amount);
        } finally {
            Locale.setDefault(before);
        }

        Spinner category = row.findViewById(R.id.category);
        // Position 3 is Expense - Housing, so the negative amount stays; position 1 is Income -
        // Gifts, and the same amount turns positive.
        category.getOnItemSelectedListener().onItemSelected(category, null, 3, 3);
        assertEquals("-1234567", entry.amount);
        assertEquals("Expense - Housing", entry.category);
        category.getOnItemSelectedListener().onItemSelected(category, null, 1, 1);
        assertEquals("1234567", entry.amount);
        assertEquals("Income - Gifts", entry.category);
    }
}
