/*
 * Stand-in for the expansion-file downloader library, kept under its shrunk names (outside code that
 * no registry serves). The client's end: binds to the service and gives the Messenger that the
 * service reports to.
 */
package com.google.android.vending.a.a;

import android.content.Context;
import android.os.Messenger;

public interface h {
    Messenger a();

    void a(Context context);

    void b(Context context);
}
