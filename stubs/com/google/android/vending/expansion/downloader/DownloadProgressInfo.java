/*
 * Stand-in for the expansion-file downloader library, under the library's names (outside code that
 * no registry serves). The progress of a download: bytes in all and so far, milliseconds left and
 * speed. It travels between service and client in a Bundle.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Bundle;

public class DownloadProgressInfo {
    public long total;
    public long soFar;
    public long timeRemaining;
    public float speed;

    public DownloadProgressInfo(long total, long soFar, long timeRemaining, float speed) {
        this.total = total;
        this.soFar = soFar;
        this.timeRemaining = timeRemaining;
        this.speed = speed;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putLong("total", total);
        bundle.putLong("soFar", soFar);
        bundle.putLong("timeRemaining", timeRemaining);
        bundle.putFloat("speed", speed);
        return bundle;
    }

    static DownloadProgressInfo fromBundle(Bundle bundle) {
        return new DownloadProgressInfo(bundle.getLong("total"), bundle.getLong("soFar"), bundle.getLong("timeRemaining"), bundle.getFloat("speed"));
    }
}
