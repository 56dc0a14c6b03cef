/*
 * Stand-in for the expansion-file downloader library, under the library's names (outside code that
 * no registry serves). The base download service: it takes its clients' controls as messages and
 * reports its state to them, numbered as the library numbers states. Before any download it asks
 * the licence server where the expansion file is; that server can't be had here, and its stand-in,
 * checkLicence, always refuses, so a download ends unlicensed.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;

import static com.google.android.vending.expansion.downloader.IDownloaderClient.STATE_FAILED_UNLICENSED;
import static com.google.android.vending.expansion.downloader.IDownloaderClient.STATE_FETCHING_URL;
import static com.google.android.vending.expansion.downloader.IDownloaderClient.STATE_IDLE;
import static com.google.android.vending.expansion.downloader.IDownloaderClient.STATE_PAUSED_BY_REQUEST;
import static com.google.android.vending.expansion.downloader.IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION;
import static com.google.android.vending.expansion.downloader.IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR;

public abstract class DownloaderService extends Service {
    public static final String TAG = "DownloaderService";
    public static final String EXTRA_PENDING_INTENT = "pendingIntent";
    public static final int MSG_REQUEST_PAUSE = 1;
    public static final int MSG_REQUEST_CONTINUE = 2;
    public static final int MSG_SET_FLAGS = 3;
    public static final int MSG_CLIENT_UPDATED = 4;
    public static final int MSG_STATE_CHANGED = 10;
    public static final int MSG_PROGRESS = 11;

    private int state = STATE_IDLE;
    private int flags;
    private boolean pausedByRequest;
    private final DownloadProgressInfo progress = new DownloadProgressInfo(0, 0, 0, 0);
    private Messenger client;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_REQUEST_PAUSE:
                    pausedByRequest = true;
                    setState(STATE_PAUSED_BY_REQUEST);
                    break;
                case MSG_REQUEST_CONTINUE:
                    pausedByRequest = false;
                    startDownload();
                    break;
                case MSG_SET_FLAGS:
                    flags = message.arg1;
                    break;
                case MSG_CLIENT_UPDATED:
                    client = message.replyTo;
                    Message progressMessage = Message.obtain(null, MSG_PROGRESS);
                    progressMessage.setData(progress.toBundle());
                    send(progressMessage);
                    if (state == STATE_IDLE) {
                        startDownload();
                    } else {
                        setState(state);
                    }
                    break;
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int startFlags, int startId) {
        startDownload();
        return START_NOT_STICKY;
    }

    private void startDownload() {
        if (pausedByRequest) {
            setState(STATE_PAUSED_BY_REQUEST);
        } else if ((flags & FLAGS_DOWNLOAD_OVER_CELLULAR) == 0 && onMobileNetwork()) {
            setState(STATE_PAUSED_NEED_CELLULAR_PERMISSION);
        } else {
            setState(STATE_FETCHING_URL);
            if (!checkLicence()) {
                setState(STATE_FAILED_UNLICENSED);
            }
        }
    }

    private boolean onMobileNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        return network != null && network.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** Stands for the licence server, which can't be had here: it always refuses. */
    private boolean checkLicence() {
        return false;
    }

    private void setState(int newState) {
        state = newState;
        send(Message.obtain(null, MSG_STATE_CHANGED, newState, 0));
    }

    private void send(Message message) {
        if (client != null) {
            try {
                client.send(message);
            } catch (RemoteException e) {
                Log.e(TAG, "Can't reach the download client", e);
            }
        }
    }
}
