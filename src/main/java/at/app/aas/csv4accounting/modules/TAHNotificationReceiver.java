/*
 * Posts notification 98 on the shared channel, with title and text from the tah resources. Its tap
 * and its action button both open MainActivity with extra "ID" 98. On Android O and later it
 * registers the channel first and then notifies; earlier versions notify directly. When the
 * received intent carries a "taxhome" extra, the "taxhome" preference is then stored as false.
 */
package at.app.aas.csv4accounting.modules;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;

import at.app.aas.csv4accounting.MainActivity;
import at.app.aas.csv4accounting.R;

import androidx.core.app.NotificationCompat;

public class TAHNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Create an explicit intent for an Activity in your app
        Intent intentAction = new Intent(context, MainActivity.class);
        // The "ID" extra and the request code below both use 98, the same number as the
        // notification ID.
        intentAction.putExtra("ID", 98);
        // Request code 98 keeps this PendingIntent apart from the no-ads receivers' one, so
        // FLAG_CANCEL_CURRENT leaves their notification's tap working.
        PendingIntent pendingAction = PendingIntent.getActivity(context, 98,
                intentAction, PendingIntent.FLAG_CANCEL_CURRENT);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final int BLUE = Color.BLUE;
        final int SDK_INT = Build.VERSION.SDK_INT;
        // The no-ads receivers use the same channel ID, so all these notifications share one
        // channel and its settings.
        final String CHANNEL_ID = "csvapp12345";

        NotificationCompat.Builder bBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        bBuilder.setTicker(context.getString(R.string.notification));
        bBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        bBuilder.setSmallIcon(R.drawable.ic_favorite_border_white_24dp);
        // The notification is removed once the user taps it.
        bBuilder.setAutoCancel(true);
        bBuilder.setContentTitle(context.getString(R.string.nd_action_tah));
        bBuilder.setContentText(context.getString(R.string.tah_notification_text));
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(context.getString(R.string.tah_notification_text));
        bBuilder.setStyle(style);
        // Set the intent that will fire when the user taps the notification
        bBuilder.setContentIntent(pendingAction);
        // Blinks the light 500 ms on and 500 ms off; on Android O and later the channel's light
        // settings apply instead.
        bBuilder.setLights(BLUE, 500, 500);
        bBuilder.addAction(R.drawable.ic_favorite_border_black_24dp, context.getString(R.string.action_notification_tah), pendingAction);
        bBuilder.setCategory("recommendation");

        if (SDK_INT >= Build.VERSION_CODES.O) {
            // The user-visible name of the channel.
            String name = context.getString(R.string.app_name);
            String description = context.getString(R.string.notification);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationManager bNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Creating a channel whose ID already exists makes no duplicate; it only updates such
            // fields as its name and description.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(BLUE);
            bNotificationManager.createNotificationChannel(mChannel);

            // 98 is a unique integer the app uses to identify the
            // notification. For example, to cancel the notification, you can pass this ID
            // number to NotificationManager.cancel().

            bNotificationManager.notify(98, bBuilder.build());
        } else {
            NotificationManager bNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting again under ID 98 replaces any earlier notification with that ID rather than
            // adding a second one.
            bNotificationManager.notify(98, bBuilder.build());
        }

        // Only the presence of the extra matters; its value is never read.
        if (intent != null && intent.getExtras() != null && intent.hasExtra("taxhome")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("taxhome", false);
            // commit writes synchronously, so this call blocks until the preference is stored.
            editor.commit();
        }
    }
}
