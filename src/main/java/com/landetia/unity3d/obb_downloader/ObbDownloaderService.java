package com.landetia.unity3d.obb_downloader;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The game's OBB download service, declared in the manifest; ObbDownloaderClient starts and binds it.
 */
public class ObbDownloaderService extends DownloaderService {
}
