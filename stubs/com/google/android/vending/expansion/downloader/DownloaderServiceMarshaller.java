/*
 * Stand-in for the expansion-file downloader library, under the library's names (outside code that
 * no registry serves). Makes the service's proxy: each control is a message to its Messenger.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DownloaderServiceMarshaller {
    public static IDownloaderService CreateProxy(final Messenger service) {
        return new IDownloaderService() {
            @Override public void requestPauseDownload() {
                send(Message.obtain(null, DownloaderService.MSG_REQUEST_PAUSE));
            }

            @Override public void requestContinueDownload() {
                send(Message.obtain(null, DownloaderService.MSG_REQUEST_CONTINUE));
            }

            @Override public void setDownloadFlags(int flags) {
                send(Message.obtain(null, DownloaderService.MSG_SET_FLAGS, flags, 0));
            }

            @Override public void onClientUpdated(Messenger clientMessenger) {
                Message message = Message.obtain(null, DownloaderService.MSG_CLIENT_UPDATED);
                message.replyTo = clientMessenger;
                send(message);
            }

            private void send(Message message) {
                try {
                    service.send(message);
                } catch (RemoteException e) {
                    Log.e(DownloaderService.TAG, "Can't reach the download service", e);
                }
            }
        };
    }
}
