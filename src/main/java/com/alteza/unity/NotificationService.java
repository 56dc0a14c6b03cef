/*
 * Shows a local notification built from a Notification object's fields, through a
 * NotificationHelper. A request is dropped if a notification was shown less than a minute earlier,
 * and it is only processed while LandeTiaActivity.inBackground is true. The actions and default
 * action are turned into JSON and parsed back into NotificationAction values, and a parse failure
 * leaves an empty action list or a null default action. The channel and the helper are created on
 * the first notification that passes the title and icon check, and every exception is caught and
 * logged.
 */
package com.alteza.unity;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationService {
	private static String TAG = "landetia";
    public static final int NOTIFICATION_ID = 1;
	/**
	 * Guards one-time setup: notificationHelper stays null until the first notification passes the
	 * title and icon check.
	 */
	private boolean channelCreated = false;
	private NotificationHelper notificationHelper;
    /**
     * Set only after a notification is shown, so skipped or rejected requests don't restart the
     * one-minute window.
     */
    private Date lastNotified;

	@SuppressLint("NewApi")
	private void createNotificationChannel(Context context) {

		// Notification channels exist only from API 26; on older versions nothing is created here
		// and the helper is still built by the caller.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel channel = new NotificationChannel("LandeTiaPush", "Game", NotificationManager.IMPORTANCE_HIGH);
			channel.setDescription("Space Ape Games");

			channel.enableLights(true);
			channel.setLightColor(Color.BLUE);
			notificationManager.createNotificationChannel(channel);
		}
	}

	public IBinder onBind(Intent intent) {
		// We don't provide binding, so return null
		return null;
	}

	public void onShowNotification(Context context, Notification notification) {
			try {
				Intent showUp = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				TaskStackBuilder.create(context).addNextIntent(showUp);

				// With lastNotified 45000 ms ago it is after this cut-off and the request is
				// skipped; at 61000 ms ago it is before it and processing goes on.
				Date timeAgo = new Date(System.currentTimeMillis() - 60000);
				if (lastNotified != null && lastNotified.after(timeAgo)) {
					//duplicated notification shown within a minute - skip
					Log.d(TAG, "notification too recent - skipping double notification");
					return;
				}

				Log.v(TAG, "Processing notification...");

				if (LandeTiaActivity.inBackground) {
					Log.v(TAG, "not in background");
					int uid = notification.getId();

					String title = notification.getTitle();

					String message = notification.getSubtitle();

					String ticker = notification.getTicker();

					String bigTitle = notification.getBigTitle();
					String icon = notification.getIcon();
					String bigImage = notification.getBigImage();
					String largeIcon = notification.getBigLargeIcon();

					// Null when the notification has no default action, which leaves defaultAction
					// null further down.
					String defaultActionJson = notification.getDefaultAction() != null ? notification.getDefaultAction().toJson().toString() : null;
					Log.d(TAG, "DefaultAction: " + defaultActionJson);

					String actionsJson = notification.actionsJson().toString();
					Log.d(TAG, "Actions: " + actionsJson);
					List<NotificationAction> actions = new ArrayList<NotificationAction>();

					if (actionsJson != null && !"".equals(actionsJson)) {
						try {
							JSONArray actionsArray = new JSONArray(actionsJson);
							actions = NotificationAction.fromJson(actionsArray);
							Log.v(TAG, "Processing actions " + actionsArray.length());
						} catch (Throwable t) {
							Log.e(TAG, "Failed to parse actions", t);
						}
					}

					NotificationAction defaultAction = null;

					if (defaultActionJson != null && !"".equals(defaultActionJson)) {
						try {
							JSONObject jObject = new JSONObject(defaultActionJson);
							defaultAction = NotificationAction.fromJson(jObject);
						} catch (Throwable t) {
							Log.e(TAG, "Failed to parse default action", t);
						}
					}

					// Title and icon must both be non-empty; otherwise nothing is shown and
					// lastNotified is left as it was.
					if (title == null || "".equals(title) || icon == null || "".equals(icon)) {
						Log.e(TAG, "Missing title or message " + title + "," + icon);
					} else {
						if (!channelCreated) {
							channelCreated = true;
							createNotificationChannel(context);
							notificationHelper = new NotificationHelper(context);
						}
						// The action list is copied into an array of exactly its size; it is empty
						// when there were no actions or they failed to parse.
						notificationHelper.showNotification(uid, icon, title, message, ticker, bigTitle, largeIcon, bigImage, defaultAction, actions.toArray(new NotificationAction[actions.size()]));
                        lastNotified = new Date();
					}
				}
			} catch (Throwable t) {
				Log.e(TAG, "Failed handling intent", t);
			} finally {
				Log.v(TAG, "stopForeground");
			}
	}
}
