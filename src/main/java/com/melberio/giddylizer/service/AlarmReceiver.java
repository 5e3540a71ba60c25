package com.melberio.giddylizer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melberio.giddylizer.R;
import com.melberio.giddylizer.util.NotificationProvider;

/**
 * Receives the weekly reminder alarm that the splash screen sets, and posts the reminder.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationProvider.show(context, NotificationProvider.Type.ALARM,
                context.getString(R.string.app_name), context.getString(R.string.reminder_message));
    }
}
