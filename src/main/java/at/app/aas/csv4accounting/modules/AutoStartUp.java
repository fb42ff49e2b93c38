/*
 * Schedules a repeating wake-up alarm that broadcasts to BuyNoAdsNotificationReceiver with a "buy"
 * extra, but only while the "dontShowAdCancel" preference is true or unset.
 */
package at.app.aas.csv4accounting.modules;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

public class AutoStartUp extends BroadcastReceiver {

    public Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (context);
        boolean hideAds = prefs.getBoolean("dontShowAdCancel", true);

        if (hideAds) {
            Intent intentNot = new Intent(this.context, BuyNoAdsNotificationReceiver.class);
            intentNot.putExtra("buy", true);
            // With request code 0 and no flags, a matching PendingIntent is reused, and
            // setRepeating cancels any earlier alarm for it, so repeated broadcasts keep one
            // schedule.
            PendingIntent pendingNot = PendingIntent.getBroadcast(this.context, 0, intentNot, 0);
            // The interval is 3*7*24*60*60*1000 = 1,814,400,000 ms, still below the int limit of
            // 2,147,483,647, so the int products do not overflow.
            AlarmManager alarmManagerNot = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);

            // First after 4 days, then every 3 weeks
            alarmManagerNot.setRepeating(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 4 * 24 * 60 * 60 * 1000,
                    3 * 7 * 24 * 60 * 60 * 1000,
                    pendingNot);
        }
    }
}
