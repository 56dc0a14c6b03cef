/*
 * Schedules local notifications by storing each one as a JSON file, named with a prefix and its
 * id, and setting an RTC_WAKEUP alarm whose broadcast carries the same id. Ids come from a counter
 * in SharedPreferences, so they keep rising across restarts. The files decide which notifications
 * exist: cancel deletes a file and its alarm, cancelAll finds ids by listing files, and
 * popNotification reads a file and deletes it. Using the id as the PendingIntent request code is
 * what lets cancel match the alarm that schedule set.
 */
package com.alteza.unity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles adding, retrieving and removing of local notifications
 */
public class LocalNotificationManager {

    public static final String SHOW_LOCAL_NOTIFICATION_ACTION = "Alarm.LocalNotification";
    /**
     * Extra key that carries the id to the receiver; the receiver has to read the same key.
     */
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    private static String TAG = "landetia";

    private Context context;
    private AlarmManager alarmManager;
    /**
     * Used both to write and to list files; getNotificationIds parses everything after it as an
     * int, so it must stay the same while files exist.
     */
    private String FILE_PREFIX = "notification-";
    private String MAX_ID = "MAX_NOTIFICATION_ID";

    public LocalNotificationManager(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The request code equals the id, so each notification gets its own PendingIntent, and
     * building it again with the same id matches the earlier one for AlarmManager.cancel or
     * replacement.
     */
    private PendingIntent buildIntent(int id) {
        Intent i = new Intent(context, NotificationBroadcastReceiver.class);
        i.putExtra(NOTIFICATION_ID, id);
        return PendingIntent.getBroadcast(context, id, i, 0);
    }

    private List<Integer> getNotificationIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (String fileName : context.fileList()) {
            if (fileName.startsWith(FILE_PREFIX)) {
                // For example, "notification-12" gives 12. A prefixed name with a non-numeric rest
                // makes parseInt throw; cancelAll catches this, logs it and stops its loop there.
                int id = Integer.parseInt(fileName.substring(FILE_PREFIX.length(), fileName.length()));
                ids.add(id);
            }
        }
        return ids;
    }

    private SharedPreferences getPrefs() {
        String name = LocalNotificationManager.class.getSimpleName();
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Reads the stored maximum, adds one and commits synchronously before returning, so on a fresh
     * install the first id is 1.
     */
    private Integer nextId() {
        int id = getPrefs().getInt(MAX_ID, 0) + 1;
        SharedPreferences.Editor prefsEditor = getPrefs().edit();
		prefsEditor.putInt(MAX_ID, id);
		prefsEditor.commit();
        Log.i(TAG, "next notification id "+id);
        return id;
    }

    /**
     * Saves notification to persistence so our notification handler
     * can access it later
     */
    private boolean saveNotification(Notification n) {
        String file = FILE_PREFIX + n.getId();
        try {
            FileOutputStream out = context.openFileOutput(file, Context.MODE_MULTI_PROCESS);
            String json = n.toJson().toString();
            // Encoded with the platform default charset, which popNotification also uses when
            // decoding.
            out.write(json.getBytes());
            out.close();
            Log.v(TAG,"Notification created "+n.getId()+": "+json);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Failed to save notification "+n.getId(), e);
            return false;
        }
    }

    /**
     * Calls cancel for all notifications
     */
    public void cancelAll() {
        try {
            List<Integer> ids = getNotificationIds();
            for (Integer id : ids) {
                cancel(id);
            }
        } catch (Throwable t) {
            Log.e(TAG, "failed cancelling", t);
        }
    }

    /**
     * Cancels a single notification, removing it from persistent store
     * and cancelling any scheduled broadcast
     */
    public void cancel(int id) {
        Log.v(TAG, "Cancel notification "+id);
        // Still cancels the alarm when the file is already gone, because deleteFile then just
        // returns false.
        context.deleteFile(FILE_PREFIX+id);
        alarmManager.cancel(buildIntent(id));
    }

    /**
     * Retrieves a notification from persistent store AND removes it from persistence
     */
    public Notification popNotification(int id) {
        Log.v(TAG, "Loading notification "+id);
        Notification n = null;
        try {
            String file = FILE_PREFIX + id;
            FileInputStream fis = context.openFileInput(file);
            ByteArrayOutputStream fileContent = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read = 0;
            // Collects the bytes in 1 KB chunks until read returns -1 at end of file, and decodes
            // them only once, so a character split between two chunks stays whole.
            while ((read = fis.read(buffer)) != -1) {
                fileContent.write(buffer, 0, read);
            }
            fis.close();
            Log.v(TAG, "loaded notification "+fileContent.toString());
            // The file is deleted before parsing, so a file with bad JSON is still removed and
            // null is returned; a missing file also gives null.
            context.deleteFile(file);
            n = Notification.fromJson(new JSONObject(fileContent.toString()));
        } catch (Exception e) {
            Log.e(TAG, "Failed to load notification "+id, e);
        }
        return n;
    }

    /**
     * Schedules a notification and returns its id, or -1 if it could not be saved
     * @param timeInMillis
     * @param title
     * @param subtitle
     * @param icon
     * @param ticker
     * @param bigTitle
     * @param bigLargeImage
     * @param bigImage
     * @param defaultActionJson
     * @param actionsJson
     */
    public int schedule(long timeInMillis, String title, String subtitle,
                        String icon, String ticker, String bigTitle, String bigLargeImage, String bigImage, String defaultActionJson, String actionsJson) {
        Notification n = new Notification();
        n.setId(nextId());
        n.setTitle(title);
        n.setSubtitle(subtitle);
        n.setIcon(icon);
        n.setTicker(ticker);
        n.setBigTitle(bigTitle);
        n.setBigImage(bigImage);
        n.setBigLargeIcon(bigLargeImage);
        try {
            // A null or empty string keeps the default empty action list. A parse failure is only
            // logged, and the notification is still saved.
            if (actionsJson != null && !"".equals(actionsJson)) {
                JSONArray actionsJ = new JSONArray(actionsJson);

                n.setActions(NotificationAction.fromJson(actionsJ));
            }
        } catch (Throwable t) {
            Log.w(TAG, "Failed setting actions on notification", t);
        }

        try {
            if (defaultActionJson != null && !"".equals(defaultActionJson)) {
                JSONObject defaultActionJ = new JSONObject(defaultActionJson);
                n.setDefaultAction(NotificationAction.fromJson(defaultActionJ));
            }
        } catch (Throwable t) {
            Log.w(TAG, "Failed setting default action on notification", t);
        }

        // Saved before the alarm is set so the receiver can find the file when the broadcast
        // fires. The id taken from nextId is used up even when saving fails.
        boolean success = saveNotification(n);
        if (!success) {
            return -1;
        }
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, buildIntent(n.getId()));
        // Used only for the log; a time in the past gives a negative value, for example 5000 ms
        // ago logs -5 secs.
        long secondsAway = (timeInMillis-System.currentTimeMillis())/1000;
        Log.d(TAG, "Alarm scheduled "+n.getId()+" in "+secondsAway+" secs ");

        return n.getId();
    }
}
