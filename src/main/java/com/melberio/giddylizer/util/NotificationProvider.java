/*
 * Builds a notification whose tap opens the splash screen with the notification's Type, then posts
 * it under an id taken from that type. Each Type therefore has one pending intent and one
 * notification slot.
 */
package com.melberio.giddylizer.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;

import com.melberio.giddylizer.R;
import com.melberio.giddylizer.ui.SplashScreenActivity;

/**
 * Posts the app's notifications. A tap opens SplashScreenActivity with the notification's Type
 * under "DATA".
 */
public class NotificationProvider {

    public enum Type {
        ALARM, UPDATE
    }

    public static void show(Context context, Type type, String title, String message) {
        Intent intent = new Intent(context, SplashScreenActivity.class);
        intent.putExtra("DATA", type);
        // If the splash screen is already on top it is reused rather than started again, and
        // activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The type's ordinal as request code keeps one PendingIntent per type; FLAG_UPDATE_CURRENT
        // gives an existing one the new extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, type.ordinal(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The same ordinal as id makes a new notification of a type replace the one showing, while
        // an ALARM and an UPDATE can be shown together.
        manager.notify(type.ordinal(), builder.build());
    }
}
