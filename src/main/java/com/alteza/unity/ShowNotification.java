/*
 * Turns a stored Notification into a visible one while the game is in the background. It drops any
 * notification that arrives within 60 seconds of the last one shown. It rebuilds the actions and
 * the default action by serialising them to JSON and parsing them back, and needs a non-empty
 * title and icon before posting. On its first post it creates the channel and a NotificationHelper
 * and keeps them. Since this state belongs to the instance, the throttle and the one-time setup
 * only hold if the same instance is reused. Every error is caught and logged.
 */
package com.alteza.unity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowNotification {

    private static String TAG = "landetia";
    /**
     * Set only after showNotification has been called, so skipped or rejected notifications do not
     * restart the one-minute window.
     */
    private Date lastNotified;
    private NotificationHelper notificationHelper;
    private boolean channelCreated = false;

    private void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel with an id that already exists keeps that channel instead of
            // adding a second one.
            NotificationChannel mChannel = new NotificationChannel(NotificationHelper.CHANNEL_ID, "Game", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("Space Ape Games");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onShowNotification(Context context, Notification notification) {
        try {
            String packageName = context.getPackageName();
            //Build up the stack from the home page onwards with this intent on the top
            Intent resultIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(resultIntent);

            // Try to limit dual notifications: skip notifications arriving within a minute of the last one.
            long now = System.currentTimeMillis();
            // For example, if the last notification was shown 40 s ago, lastNotified is after
            // oneMinuteAgo and this one is skipped; at 70 s it would be shown.
            Date oneMinuteAgo = new Date(now - 60 * 1000);
            if (lastNotified != null && lastNotified.after(oneMinuteAgo)) {
                // We got 2 notifications in quick succession. Skip the second one.
                Log.d(TAG, "notification too recent - skipping double notification");
            } else {


                Log.v(TAG, "Processing notification...");
                // Continues only while LandeTiaActivity.inBackground is true; otherwise nothing is
                // shown and lastNotified is left unchanged.
                if (LandeTiaActivity.inBackground) {// make sure we are not running in front of game
                    Log.v(TAG, "not in background");
                    int id = notification.getId();
                    String title = notification.getTitle();
                    String message = notification.getSubtitle();
                    String ticker = notification.getTicker();
                    String bigTitle = notification.getBigTitle();
                    String largeIcon = notification.getBigLargeIcon();
                    String bigImage = notification.getBigImage();
                    String icon = notification.getIcon();
                    // actionsJson always produces at least "[]", so the check below passes and an
                    // empty array gives zero actions.
                    String actionsJson = notification.actionsJson().toString();
                    String defaultAction = null;
                    if (notification.getDefaultAction() != null) {
                        defaultAction = notification.getDefaultAction().toJson().toString();
                    }
                    Log.d(TAG, "DefaultAction: " + defaultAction);
                    Log.d(TAG, "Actions: " + actionsJson);

                    NotificationAction[] actions = new NotificationAction[]{};
                    if (actionsJson != null && !"".equals(actionsJson)) {
                        try {
                            JSONArray actionArray = new JSONArray(actionsJson);
                            List<NotificationAction> actionList = NotificationAction.fromJson(actionArray);
                            actions = actionList.toArray(new NotificationAction[actionList.size()]);
                            Log.v(TAG, "Processing actions " + actionArray.length());
                        } catch (Throwable t) {
                            Log.e(TAG, "Failed to parse actions", t);
                        }
                    }

                    NotificationAction defaultActionObject = null;
                    // Stays null when the notification has no default action, and showNotification
                    // then uses its own fallback intent.
                    if (defaultAction != null && !"".equals(defaultAction)) {

                        try {
                            JSONObject defaultActionJSON = new JSONObject(defaultAction);
                            defaultActionObject = NotificationAction.fromJson(defaultActionJSON);
                        } catch (Throwable t) {
                            Log.e(TAG, "Failed to parse default action", t);
                        }
                    }

                    // Title and icon must both be non-empty; an empty subtitle, ticker or image is
                    // still allowed.
                    if (title != null && !"".equals(title) && icon != null && !"".equals(icon)) {
                        // One-time setup for this instance: on O and later the channel has to
                        // exist before anything is posted on it.
                        if (!channelCreated) {
                            channelCreated = true;
                            createNotificationChannel(context);
                            notificationHelper = new NotificationHelper(context);
                        }
                        notificationHelper.showNotification(id, icon, title, message, ticker, bigTitle, largeIcon, bigImage, defaultActionObject, actions);
                        lastNotified = new Date();
                    } else {
                        Log.e(TAG, "Missing title or message " + title + "," + icon);
                    }
                }
            }
        } catch (Throwable t) {
            // Nothing is rethrown, so the caller never sees a failure from this method.
            Log.e(TAG, "Failed handling intent", t);
        }
    }


}
