package com.alteza.unity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the alarm that LocalNotificationManager.schedule sets and shows the stored notification.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "landetia";
    /**
     * One instance for the process, so its throttle and one-time channel setup hold.
     */
    static ShowNotification showNotification = new ShowNotification();

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra(LocalNotificationManager.NOTIFICATION_ID, -1);
        Log.v(TAG, "Alarm received for notification " + id);
        Notification notification = new LocalNotificationManager(context).popNotification(id);
        if (notification != null) {
            showNotification.onShowNotification(context, notification);
        }
    }
}
