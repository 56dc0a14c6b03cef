/*
 * Stand-in for the expansion-file downloader library, kept under its shrunk names (outside code that
 * no registry serves). The download service as its clients control it.
 */
package com.google.android.vending.a.a;

import android.os.Messenger;

public interface g {
    void requestPauseDownload();

    void requestContinueDownload();

    void setDownloadFlags(int flags);

    void onClientUpdated(Messenger clientMessenger);
}
