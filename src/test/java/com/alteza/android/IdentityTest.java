package com.alteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alteza.android.identity.Identity;
import com.alteza.unity.LandeTiaActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IdentityTest {
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(LandeTiaActivity.class).setup().get();
    }

    private void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE;
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    /** Waits for Identity's thread to send its message to Unity and gives that message. */
    private String nextUnityMessage() throws InterruptedException {
        int before = ShadowLog.getLogsForTag("Unity").size();
        Identity.getAdvertisingId();
        for (int i = 0; i < 500; i++) {
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
            if (logs.size() > before) {
                shadowOf(Looper.getMainLooper()).idle();
                return logs.get(before).msg;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no message reached Unity");
    }

    @Test
    public void sendsTheSameKeptIdToUnity() throws Exception {
        installPlayServices();
        String message = nextUnityMessage();
        assertTrue(message, message.matches("AndroidIdentity\\.RecieveAdvertisingId\\(.{36}\\)"));
        assertEquals(message, nextUnityMessage());
    }

    @Test
    public void limitedTrackingSendsIdAsLimited() throws Exception {
        installPlayServices();
        game.getSharedPreferences(AdvertisingIdClient.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(AdvertisingIdClient.KEY_LIMIT_AD_TRACKING, true).commit();
        String message = nextUnityMessage();
        assertTrue(message, message.matches("AndroidIdentity\\.RecieveAdvertisingLimited\\(.{36}\\)"));
    }

    @Test
    public void withoutPlayServicesSendsEmptyLimitedAndShowsDialog() throws Exception {
        assertEquals("AndroidIdentity.RecieveAdvertisingLimited()", nextUnityMessage());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
