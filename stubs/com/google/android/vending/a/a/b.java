/*
 * Stand-in for the expansion-file downloader library, kept under its shrunk names (outside code that
 * no registry serves). The progress of a download: bytes in all and so far, milliseconds left and
 * speed. It travels between service and client in a Bundle.
 */
package com.google.android.vending.a.a;

import android.os.Bundle;

public class b {
    public long total;
    public long soFar;
    public long timeRemaining;
    public float speed;

    public b(long total, long soFar, long timeRemaining, float speed) {
        this.total = total;
        this.soFar = soFar;
        this.timeRemaining = timeRemaining;
        this.speed = speed;
    }

    Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putLong("total", total);
        bundle.putLong("soFar", soFar);
        bundle.putLong("timeRemaining", timeRemaining);
        bundle.putFloat("speed", speed);
        return bundle;
    }

    static b fromBundle(Bundle bundle) {
        return new b(bundle.getLong("total"), bundle.getLong("soFar"), bundle.getLong("timeRemaining"), bundle.getFloat("speed"));
    }
}
