/*
 * Simulates a launcher start. A list file is written with income 100 and expense -40, and the
 * launcher activity is built from the package's launch intent. The test touches that activity,
 * waits for its splash thread, and checks two stored flags. It then checks that the splash
 * finishes and hands off to MainActivity, whose single row shows the list name and its net total.
 */
package at.app.aas.csv4accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J1: starts the app as the launcher does and ends on MainActivity showing the lists. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherStartsSplashScreenWhichOpensMainActivity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Both rows sit in one file, so they make one list row. 100.0 - 40.0 gives the 60.00
        // expected below, under the name "Shop".
        Support.list("CSWShop_1.txt", "2026-12-01;Sale;100.0;Income - Sales;\n2026-12-02;Rent;-40.0;Expense - Rent;\n");

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The test expects this extra to end up stored as the "buy" preference.
        launch.putExtra("buy", true);
        // The class comes from the launch intent's component, so the test follows whatever
        // activity the manifest marks as launcher.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(splash instanceof SplashScreen);
        // The touch must end the splash wait. join then waits at most five seconds before the
        // flags are read.
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ((SplashScreen) splash).splashThread.join(5000);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertTrue(prefs.getBoolean("buy", false));
        assertTrue(prefs.getBoolean("taxhomeNEW", false));
        assertTrue(splash.isFinishing());
        // The started intent is only recorded, so MainActivity is built from it by hand.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Posted work runs before the adapter is read.
        ShadowLooper.idleMainLooper();
        ListView list = main.findViewById(R.id.entriesListView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        String shown = ((TextView) row.findViewById(R.id.textView)).getText() + " " + ((TextView) row.findViewById(R.id.sum_main_value)).getText();
        System.out.println("MainActivity shows: " + shown);
        assertEquals("Shop 60.00 €", shown);
    }
}
