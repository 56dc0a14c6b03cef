/*
 * Stand-in for the expansion-file downloader library, under the library's names (outside code that
 * no registry serves). The client's end: binds to the service and gives the Messenger that the
 * service reports to.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {
    Messenger getMessenger();

    void connect(Context context);

    void disconnect(Context context);
}
