package com.landetia.unity3d.obb_downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.google.android.vending.expansion.downloader.IDownloaderClient.STATE_COMPLETED;
import static com.google.android.vending.expansion.downloader.IDownloaderClient.STATE_FAILED_UNLICENSED;
import static com.google.android.vending.expansion.downloader.IDownloaderClient.STATE_PAUSED_BY_REQUEST;
import static com.google.android.vending.expansion.downloader.IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.alteza.unity.LandeTiaActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ObbDownloaderClientTest {
    private Activity game;
    private ObbDownloaderClient client;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(LandeTiaActivity.class).setup().get();
        client = new ObbDownloaderClient();
        // Robolectric runs no service by itself: bindService reaches this one
        ObbDownloaderService service = Robolectric.buildService(ObbDownloaderService.class).create().get();
        shadowOf(game.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(game, ObbDownloaderService.class), service.onBind(new Intent(game, ObbDownloaderService.class)));
        onNetwork(ConnectivityManager.TYPE_WIFI);
    }

    private void onNetwork(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void start() {
        client.StartDownloadingObbIfRequired(game);
        idle();
        assertTrue(client.ReadyToQueryDownload());
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void presentExpansionFileIsFinished() throws Exception {
        File obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/" + game.getPackageName() + "/main.1." + game.getPackageName() + ".obb");
        obb.getParentFile().mkdirs();
        obb.createNewFile();
        start();
        assertEquals(STATE_COMPLETED, client.GetDownloadState());
        assertTrue(client.GetIsOBBFinishedDownloaded());
    }

    @Test
    public void missingExpansionFileConnectsAndEndsUnlicensed() {
        client.SetPauseDownload();
        client.SetCanDownloadOverCell(true);
        start();
        assertEquals(STATE_FAILED_UNLICENSED, client.GetDownloadState());
        assertFalse(client.GetIsOBBFinishedDownloaded());
        assertEquals(0, client.GetDownloadProgressInfo().total);

        client.SetPauseDownload();
        idle();
        assertEquals(STATE_PAUSED_BY_REQUEST, client.GetDownloadState());
        assertTrue(client.GetIsDownloadPaused());
        client.SetUnpauseDownload();
        idle();
        assertEquals(STATE_FAILED_UNLICENSED, client.GetDownloadState());
    }

    @Test
    public void mobileNetworkWaitsForLeaveToUseCell() {
        onNetwork(ConnectivityManager.TYPE_MOBILE);
        start();
        assertEquals(STATE_PAUSED_NEED_CELLULAR_PERMISSION, client.GetDownloadState());
        assertTrue(client.GetNeedToGetCellPermisions());
        assertTrue(client.GetIsDownloadPaused());

        client.SetCanDownloadOverCell(true);
        idle();
        assertEquals(STATE_FAILED_UNLICENSED, client.GetDownloadState());
        assertFalse(client.GetNeedToGetCellPermisions());
    }
}
