/*
 * Stand-in for the expansion-file downloader library, under the library's names (outside code that
 * no registry serves). Starts the download service when the expansion file is missing, and makes
 * the client's end.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import java.io.File;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    /**
     * Gives 0 when main.<versionCode>.<package>.obb is in the app's OBB folder,
     * <external storage>/Android/obb/<package>; otherwise starts
     * the service and gives a non-zero value.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName + "/main." + versionCode + "." + packageName + ".obb");
        if (obb.exists()) {
            return NO_DOWNLOAD_REQUIRED;
        }
        context.startService(new Intent(context, serviceClass).putExtra(DownloaderService.EXTRA_PENDING_INTENT, notificationClient));
        return DOWNLOAD_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
        return new IStub() {
            private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == DownloaderService.MSG_STATE_CHANGED) {
                        client.onDownloadStateChanged(message.arg1);
                    } else if (message.what == DownloaderService.MSG_PROGRESS) {
                        client.onDownloadProgress(DownloadProgressInfo.fromBundle(message.getData()));
                    }
                }
            });

            private final ServiceConnection connection = new ServiceConnection() {
                @Override public void onServiceConnected(ComponentName name, IBinder binder) {
                    client.onServiceConnected(new Messenger(binder));
                }

                @Override public void onServiceDisconnected(ComponentName name) {
                }
            };

            @Override public Messenger getMessenger() {
                return messenger;
            }

            @Override public void connect(Context context) {
                context.bindService(new Intent(context, serviceClass), connection, Context.BIND_AUTO_CREATE);
            }

            @Override public void disconnect(Context context) {
                context.unbindService(connection);
            }
        };
    }
}
