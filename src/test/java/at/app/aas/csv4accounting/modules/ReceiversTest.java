/*
 * Tests the boot receiver and three notification receivers against the default shared preferences.
 * On boot, a repeating alarm is set unless "dontShowAdCancel" is stored as false, and that alarm
 * targets BuyNoAdsNotificationReceiver with "buy" set. The two buy receivers post under id 99 and
 * the tax receiver under id 98, each storing or leaving its flag as the test expects.
 */
package at.app.aas.csv4accounting.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** J18: the boot alarm and the three notifications. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /**
     * Robolectric gives each test a fresh application, so these fields and their preferences start
     * empty per test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private String title(int id) {
        // The shadow returns the notification last posted under the id, and its title is read from
        // the extras.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void j18_bootSetsTheReminderOnlyWhileAdsAreShown() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // commit writes synchronously, so the receiver sees the value at once.
        prefs.edit().putBoolean("dontShowAdCancel", false).commit();
        new AutoStartUp().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(alarms.getNextScheduledAlarm());

        // With the key absent, the receiver's default leads it to schedule the alarm.
        prefs.edit().remove("dontShowAdCancel").commit();
        new AutoStartUp().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // 21 days × 24 h × 60 min × 60 s × 1000 ms = 1,814,400,000 ms.
        assertEquals(21L * 24 * 60 * 60 * 1000, alarm.getIntervalMs());
        // The PendingIntent's saved intent shows which receiver the alarm fires and with which
        // extras.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(BuyNoAdsNotificationReceiver.class.getName(), fired.getComponent().getClassName());
        assertTrue(fired.getBooleanExtra("buy", false));
    }

    @Test
    public void j18_receiversPostTheirNotificationsAndStoreTheirFlags() {
        new BuyNoAdsNotificationReceiver().onReceive(app, new Intent());
        assertEquals("Use the app without ads", title(99));
        // Without a "buy" extra this receiver stores nothing under "buy".
        assertFalse(prefs.contains("buy"));
        new BuyNoAdsBlackFridayNotificationReceiver().onReceive(app, new Intent().putExtra("buy", true));
        // Both buy receivers use id 99, so the second notification replaces the first.
        assertEquals("Special offer: use the app without ads", title(99));
        assertTrue(prefs.getBoolean("buy", false));
        new TAHNotificationReceiver().onReceive(app, new Intent().putExtra("taxhome", true));
        assertEquals("Tax tips", title(98));
        // The default of true means this passes only if "taxhome" is actually stored as false.
        assertFalse(prefs.getBoolean("taxhome", true));
    }
}
