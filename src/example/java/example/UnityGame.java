package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.Modern;

import com.alteza.android.cinta.Cinta;
import com.alteza.android.identity.Identity;
import com.alteza.unity.LandeTiaActivity;
import com.alteza.unity.LocalNotificationManager;
import com.landetia.unity3d.obb_downloader.ObbDownloaderClient;
import com.landetia.unity3d.obb_downloader.ObbDownloaderService;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the game's C# scripts: starts LandeTiaActivity and calls each public member as they would.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGame {
    private LandeTiaActivity activity;

    @Test
    public void play() throws Exception {
        ActivityController<LandeTiaActivity> game = Robolectric.buildActivity(LandeTiaActivity.class).setup();
        activity = game.get();
        System.out.println("started " + UnityPlayer.currentActivity.getClass().getSimpleName()
                + ", inBackground " + LandeTiaActivity.inBackground);

        notifications(game);
        advertisingId();

        Cinta cinta = new Cinta((Object) activity);
        cinta.setCinta("6f1c2a3b-4d5e-4f60-8a9b-0c1d2e3f4a5b");
        System.out.println("Cinta: " + cinta.getCinta());

        for (int i = 1; i <= 4; i++) {
            Modern.execute(activity);
            System.out.println("Modern call " + i + ": toasts shown " + ShadowToast.shownToastCount());
        }

        obb();
    }

    private void notifications(ActivityController<LandeTiaActivity> game) throws Exception {
        LocalNotificationManager manager = new LocalNotificationManager(activity);
        String actions = "[{\"text\":\"Play\",\"image\":\"ic_notification\"},{\"text\":\"Later\"}]";
        long soon = System.currentTimeMillis() + 1000;
        int first = manager.schedule(soon, "Your energy is full", "Come back and play", "ic_notification",
                "Energy", "Energy full", "", "", "{\"text\":\"Open\"}", actions);
        int second = manager.schedule(soon, "Your chest is ready", "Open it now", "ic_notification",
                "Chest", "Chest ready", "", "", "", "");
        int third = manager.schedule(soon + 60000, "Cancelled", "", "ic_notification", "", "", "", "", "", "");
        manager.cancel(third);
        System.out.println("scheduled " + first + ", " + second + "; cancelled " + third);

        game.pause();
        System.out.println("game paused, inBackground " + LandeTiaActivity.inBackground);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarm.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
        }
        NotificationManager posted = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int id : new int[] {first, second}) {
            android.app.Notification n = shadowOf(posted).getNotification(id);
            System.out.println("notification " + id + ": " + (n == null ? "skipped"
                    : "posted \"" + n.extras.getString(android.app.Notification.EXTRA_TITLE) + "\" on "
                    + n.getChannelId() + " with " + n.actions.length + " actions"));
        }
        manager.cancelAll();
        System.out.println("popNotification(" + first + ") after the alarm: " + manager.popNotification(first));
        game.resume();
    }

    private void advertisingId() throws Exception {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(playServices);
        Identity.getAdvertisingId();
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("Unity").isEmpty(); i++) {
            Thread.sleep(10);
        }
        System.out.println("Unity got " + ShadowLog.getLogsForTag("Unity").get(0).msg);
    }

    private void obb() throws Exception {
        ObbDownloaderService service = Robolectric.buildService(ObbDownloaderService.class).create().get();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, ObbDownloaderService.class),
                service.onBind(new Intent(activity, ObbDownloaderService.class)));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        ObbDownloaderClient client = new ObbDownloaderClient();
        client.StartDownloadingObbIfRequired(activity);
        printObb("OBB missing, on mobile", client);
        client.SetCanDownloadOverCell(true);
        printObb("SetCanDownloadOverCell(true)", client);
        client.SetPauseDownload();
        printObb("SetPauseDownload", client);
        client.SetUnpauseDownload();
        printObb("SetUnpauseDownload", client);

        File obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/" + activity.getPackageName() + "/main.1." + activity.getPackageName() + ".obb");
        obb.getParentFile().mkdirs();
        obb.createNewFile();
        ObbDownloaderClient present = new ObbDownloaderClient();
        present.StartDownloadingObbIfRequired(activity);
        printObb("OBB present", present);
    }

    private void printObb(String step, ObbDownloaderClient client) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(step + ": ready " + client.ReadyToQueryDownload() + ", state " + client.GetDownloadState()
                + ", paused " + client.GetIsDownloadPaused() + ", needs cell " + client.GetNeedToGetCellPermisions()
                + ", finished " + client.GetIsOBBFinishedDownloaded()
                + ", progress " + client.GetDownloadProgressInfo().soFar + "/" + client.GetDownloadProgressInfo().total);
    }
}
