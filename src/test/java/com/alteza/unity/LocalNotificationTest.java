package com.alteza.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private static final String ACTIONS = "[{\"text\":\"Play\",\"image\":\"ic_notification\"},{\"text\":\"Later\"}]";

    private Application app;
    private LocalNotificationManager manager;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;
    private ActivityController<LandeTiaActivity> game;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = new LocalNotificationManager(app);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // a new process: one receiver's ShowNotification, no throttle yet
        NotificationBroadcastReceiver.showNotification = new ShowNotification();
        game = Robolectric.buildActivity(LandeTiaActivity.class).setup();
    }

    private int schedule(String title) {
        return manager.schedule(System.currentTimeMillis() + 1000, title, "Your energy is full", "ic_notification",
                "Energy", "Energy full", null, null, null, ACTIONS);
    }

    private void fireNextAlarm() throws Exception {
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmPostsNotificationInBackgroundAndUsesUpItsFile() throws Exception {
        int id = schedule("Come back");
        game.pause();
        fireNextAlarm();

        android.app.Notification posted = shadowOf(notifications).getNotification(id);
        assertEquals("Come back", posted.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals(NotificationHelper.CHANNEL_ID, posted.getChannelId());
        assertEquals(2, posted.actions.length);
        assertFalse(Arrays.asList(app.fileList()).contains("notification-" + id));
    }

    @Test
    public void nothingIsPostedInFrontOfTheGameWithinAMinuteOrWithoutTitle() throws Exception {
        schedule("In front");
        fireNextAlarm();
        assertEquals(0, shadowOf(notifications).size());

        game.pause();
        schedule("");
        fireNextAlarm();
        assertEquals(0, shadowOf(notifications).size());

        schedule("First");
        fireNextAlarm();
        int second = schedule("Second");
        fireNextAlarm();
        assertEquals(1, shadowOf(notifications).size());
        assertNull(shadowOf(notifications).getNotification(second));
    }

    @Test
    public void cancelRemovesAlarmAndFileAndCancelAllRemovesEvery() {
        int first = schedule("One");
        schedule("Two");
        schedule("Three");
        manager.cancel(first);
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertNull(manager.popNotification(first));

        manager.cancelAll();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, app.fileList().length);
    }

    @Test
    public void popNotificationReadsStoredOnceAndUnknownGivesNull() {
        int id = schedule("Stored");
        assertEquals("Stored", manager.popNotification(id).getTitle());
        assertNull(manager.popNotification(id));
        assertNull(manager.popNotification(4242));
    }

    @Test
    public void actionParametersSurviveJson() throws Exception {
        NotificationAction action = NotificationAction.fromJson(new JSONObject(
                "{\"text\":\"Go\",\"parameters\":[{\"key\":\"screen\",\"value\":\"shop\"}]}"));
        NotificationAction back = NotificationAction.fromJson(action.toJson());
        assertEquals("screen", back.parameters.get(0).key);
        assertEquals("shop", back.parameters.get(0).value);
        assertTrue(NotificationAction.fromJson(new JSONObject("{\"text\":\"Go\"}")).parameters.isEmpty());
    }

    @Test
    public void gameTracksBackgroundAcrossPauseAndResume() {
        assertFalse(LandeTiaActivity.inBackground);
        game.pause();
        assertTrue(LandeTiaActivity.inBackground);
        game.resume();
        assertFalse(LandeTiaActivity.inBackground);
    }
}
