/*
 * Stand-in for the expansion-file downloader library, kept under its shrunk names (outside code that
 * no registry serves). The callbacks of a download client.
 */
package com.google.android.vending.a.a;

import android.os.Messenger;

public interface f {
    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(b progress);
}
