/*
 * Builds and posts a system notification from plain strings. Resource names resolve to drawable or
 * raw ids in the app's own package. Image sources starting with http are downloaded, and any other
 * name is looked up as a drawable. showNotification ties these steps together and posts through
 * NotificationManager under the caller's id, so it can block while images download. On Android O
 * and later it posts on CHANNEL_ID, which must already exist; ShowNotification creates it.
 */
package com.alteza.unity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * Handles showing a notification to the user. Handles rendering of images into the notification
 */
public class NotificationHelper {
    /**
     * The same id ShowNotification uses to create the channel, so the two must match.
     */
    public static final String CHANNEL_ID = "LandeTiaPush";
    private static final String TAG = "landetia";
    private NotificationManager mNotificationManager;
    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Gets the id of an android drawable resource, if it exists.
     */
    public int getDrawableId(String name) {
        String packageName = context.getPackageName();
        int notificationIconId = 0;
        try {
            //Get drawable id from our package
          	notificationIconId = context.getResources().getIdentifier(name, "drawable", packageName);
        } catch(Exception e) {
            Log.e(TAG, "Failed getting "+name, e);
        }
        return notificationIconId;
    }

    /**
     * If the image exists as a drawable, returns its resource id,
     * otherwise return the default drawable id.
     */
    public int getDrawableId(String imageName, String defaultName) {
        int imageId = getDrawableId(imageName);
        if (imageId == 0) {
            Log.d(TAG, "Using default rather than "+imageName);
            imageId = getDrawableId(defaultName);
        }
        return imageId;
    }

    /**
     * Returns the id of a raw resource
     */
    public int getRawId(String name) {
        int rawId = 0;
        try {
            String packageName = context.getPackageName();
          	// 0 when no raw resource has that name.
          	rawId = context.getResources().getIdentifier(name, "raw", packageName);
            Log.d(TAG, "Got raw id "+rawId);
        } catch(Exception e) {
            Log.e(TAG, "Failed getting "+name, e);
        }
        return rawId;
    }

    /**
     * Loads a bitmap. If it is not an http resource, it tries it as a drawable id
     */
    public Bitmap loadBitMap(String source, String defaultValue) {
        String url = source;
        // Tries the source, then the default, then gives null. For example, source "" with default
        // "promo" looks up drawable promo; the prefix check also matches https.
        if (url == null || "".equals(url)) {
            url = defaultValue;
        }
        if (url == null || "".equals(url)) {
            return null;
        }
        if (url.startsWith("http")) {
            return loadBitmap(url);
        } else {
            //try local file
            int id = getDrawableId(url);
            if (id != 0) {
                return BitmapFactory.decodeResource(context.getResources(), id);
            }
        }
        return null;
    }

    /**
     * Loads a bitmap from a url. May block.
     */
    public Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            Log.d(TAG, "loading "+url);
            // Reads the network synchronously on the calling thread; any failure, or data
            // BitmapFactory cannot decode, gives null.
            InputStream in = new URL(url).openStream();
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error loading "+url, e);
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Show the notification to the user
     *
     * @param id the id of the alarm/notification
     * @param smallIcon the drawable name of the small icon
     * @param title The title for the notification
     * @param message The details for the notification
     * @param ticker What is shown as a notification before opening
     * @param bigTitle the title to be shown when the item is expanded
     * @param bigLargeImage the drawable id of the larger image to be shown on the right side
     * @param bigImage the drawable id of the image to be shown when the notification is expanded
     * @param defaultAction the default action
     * @param actions the list of actions available when notification is expanded
     */
    public android.app.Notification showNotification(int id, String smallIcon, String title, String message, String ticker, String bigTitle, String bigLargeImage, String bigImage, NotificationAction defaultAction, NotificationAction[] actions) {

		// Falls back to the ic_notification drawable when smallIcon does not resolve.
		int icon = getDrawableId(smallIcon, "ic_notification");

        // If no raw resource named notification exists, getRawId returns 0 and the URI ends in /0.
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + getRawId("notification"));

        Log.d(TAG, "Sound " + sound);

        android.app.Notification.Builder mBuilder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later post notifications on a channel
            mBuilder = new android.app.Notification.Builder(context, CHANNEL_ID);
        } else {
            mBuilder = new android.app.Notification.Builder(context);
        }

        mBuilder.setSmallIcon(icon);


        mBuilder.setContentTitle(title);
        mBuilder.setContentText(message);
        // Auto-cancel removes the notification when the user taps it.
        mBuilder.setAutoCancel(true);
		mBuilder.setSound(sound);
		mBuilder.setDefaults(android.app.Notification.DEFAULT_VIBRATE);
        mBuilder.setTicker(ticker);


		Bitmap largeIcon = null;
		// Loaded with no default, so a null or empty bigImage gives null and no big-picture style.
		Bitmap largeImage = loadBitMap(bigImage, null);
		if (!TextUtils.equals(smallIcon, bigLargeImage)) {
            largeIcon = loadBitMap(bigLargeImage, null);
        }


        // The expanded layout uses bigTitle as its title and repeats message as the summary.
        if (largeImage != null) {
            android.app.Notification.BigPictureStyle style = new android.app.Notification.BigPictureStyle();
            style.setBigContentTitle(bigTitle)
                    .setSummaryText(message);

            if (largeImage != null) {
                style.bigPicture(largeImage);
            }

			if (largeIcon != null) {
				style.bigLargeIcon(largeIcon);
			}

            mBuilder.setStyle(style);
        }

        // The large icon is set on the collapsed view even when there is no big picture.
        if (largeIcon != null) {
            mBuilder.setLargeIcon(largeIcon);
        }

        PendingIntent defaultPendingIntent = null;
        if (defaultAction != null) {
            Log.d(TAG, "Got custom default action");
            defaultPendingIntent = defaultAction.toPendingIntent(context);
        } else {
            // Add an intent that launches the default activity
            defaultPendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, LandeTiaActivity.class), 0);
        }

        mBuilder.setContentIntent(defaultPendingIntent);

        int actionIcon = 0;

        // actions must not be null; an empty array adds no buttons.
        Log.d(TAG, "Actions: " + actions.length);
        for (NotificationAction action : actions) {
            if (action.image != null) {
                // Resolved like getDrawableId but without its try/catch; an unknown name gives 0,
                // which means an action without an icon.
                actionIcon = context.getResources().getIdentifier(action.image, "drawable", context.getPackageName());
            } else {
                actionIcon = 0;
            }
            Log.d(TAG, "Adding Action: "+action.text);
            mBuilder.addAction(actionIcon, action.text, action.toPendingIntent(context));
        }

		android.app.Notification notification = mBuilder.build();
        // Posting under an id already on screen replaces that notification.
        mNotificationManager.notify(id, notification);

		return notification;

    }

}
