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

/**
 * Posts the no-ads notification under ID 99 on the shared channel. The Black Friday receiver uses
 * the same ID, so whichever fires later replaces the other.
 */
public class BuyNoAdsNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Create an explicit intent for an Activity in your app
        Intent intentAction = new Intent(context, MainActivity.class);
        intentAction.putExtra("ID", 99);
        // Both no-ads receivers use request code 0 and a MainActivity intent that differs only in
        // extras. FLAG_CANCEL_CURRENT therefore cancels the earlier PendingIntent, and only the
        // newest notification's tap keeps working.
        PendingIntent pendingAction = PendingIntent.getActivity(context, 0,
                intentAction, PendingIntent.FLAG_CANCEL_CURRENT);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final int BLUE = Color.BLUE;
        int SDK_INT = Build.VERSION.SDK_INT;

        // This channel ID is shared by all three receivers. Creating a channel whose ID already
        // exists does not reset the user's settings for it.
        String CHANNEL_ID = "csvapp12345";

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        mBuilder.setTicker(context.getString(R.string.notification));
        mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        mBuilder.setSmallIcon(R.drawable.ic_favorite_border_white_24dp);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(context.getString(R.string.nd_action_noad_s));
        mBuilder.setContentText(context.getString(R.string.noad_notification_text));
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(context.getString(R.string.noad_notification_text));
        mBuilder.setStyle(style);
        // Set the intent that will fire when the user taps the notification
        mBuilder.setContentIntent(pendingAction);
        mBuilder.setLights(BLUE, 500, 500);
        mBuilder.addAction(R.drawable.ic_favorite_border_black_24dp, context.getString(R.string.action_notification_noad), pendingAction);
        mBuilder.setCategory("recommendation");

        // Channels exist only from Android O on. Both branches post the same notification.
        if (SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The user-visible name of the channel.
            String name = context.getString(R.string.app_name);
            String description = context.getString(R.string.notification);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(BLUE);
            mNotificationManager.createNotificationChannel(mChannel);

            // 99 is a unique integer the app uses to identify the
            // notification. For example, to cancel the notification, you can pass this ID
            // number to NotificationManager.cancel().
            mNotificationManager.notify(99, mBuilder.build());

        } else {
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            mNotificationManager.notify(99, mBuilder.build());
        }

        // AutoStartUp's alarm adds the "buy" extra, so scheduled runs store buy = true. Broadcasts
        // without that extra still post the notification but leave the flag untouched.
        if(intent != null && intent.getExtras() != null && intent.hasExtra("buy")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("buy", true);
            editor.commit();
        }

    }
}
