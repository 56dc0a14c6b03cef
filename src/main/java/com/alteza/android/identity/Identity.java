/*
 * Looks up the Google advertising ID on a worker thread and reports the result to the Unity object
 * "AndroidIdentity" through UnitySendMessage. checkPlayServices runs first: for an error the user
 * can resolve, it posts the Play Services error dialog to the UI thread and still returns true so
 * the lookup is attempted; for an error the user can't resolve, it returns false and no lookup is
 * made. An ID from a device with ad tracking limited, a failed lookup and unavailable services are
 * all reported through "RecieveAdvertisingLimited", the latter two with an empty string.
 * UnityPlayer.currentActivity must be set before getAdvertisingId is called.
 */
package com.alteza.android.identity;

import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;

public class Identity {
    private static final String TAG = "Identity";
    /**
     * Request code for the error dialog; the activity gets it back in onActivityResult once the
     * user acts on the dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 91337;

    private static boolean checkPlayServices() {
        int resultCode;
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();

        resultCode = googleAPI.isGooglePlayServicesAvailable(UnityPlayer.currentActivity.getApplicationContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(resultCode)) {
                Log.d(TAG, "Play services not available - user-recoverable");
                // The check runs on the worker thread, so the dialog is posted to the UI thread,
                // which is the only thread that may show it.
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        googleAPI.getErrorDialog(UnityPlayer.currentActivity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
                    }
                });
            } else {
                Log.e(TAG, "GooglePlayServices not available on this device.");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns at once; the answer reaches Unity later as a message, never as a return value.
     */
    public static void getAdvertisingId() {
        Log.d(TAG, "Starting thread to get advertising id.");
        (new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo = null;
                if (checkPlayServices()) {
                    // Starts with the message for the repairable case and is replaced in the other
                    // catches; it is only used for logging.
                    String error = "Encountered a recoverable error connecting to Google Player Services.";
                    try {
                        // This call blocks on Play Services, which is why the whole lookup runs on
                        // its own thread instead of the caller's.
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity.getApplicationContext());
                    } catch (GooglePlayServicesRepairableException e) {
                        Log.e(TAG, error, e);
                    } catch (IOException e) {
                        error = "Unrecoverable error connecting to Google Play Services.";
                        Log.e(TAG, error, e);
                    } catch (GooglePlayServicesNotAvailableException e) {
                        error = "Google Play Services are not available.";
                        Log.e(TAG, error, e);
                    }
                }

                if (adInfo != null) {
                    boolean isAdLimited = adInfo.isLimitAdTrackingEnabled();
                    String advertisingId = adInfo.getId();
                    String messageType = "RecieveAdvertisingId";
                    // Both branches send the same ID; only the message type differs, so Unity
                    // learns the ID even when the user has limited tracking.
                    if (isAdLimited) {
                        messageType = "RecieveAdvertisingLimited";
                        Log.d(TAG, "Sending to Unity: AndroidIdentity." + messageType + "( '" + advertisingId + "' )");
                        UnityPlayer.UnitySendMessage("AndroidIdentity", messageType, advertisingId);
                    } else {
                        Log.d(TAG, "Sending to Unity: AndroidIdentity." + messageType + "( '" + advertisingId + "' )");
                        UnityPlayer.UnitySendMessage("AndroidIdentity", messageType, advertisingId);
                    }
                } else {
                    // Reached both when checkPlayServices returned false and when the lookup
                    // threw, so Unity gets the same empty-ID message in either case.
                    Log.d(TAG, "AdInfo wasn't available. Assuming its tracking limited.");
                    UnityPlayer.UnitySendMessage("AndroidIdentity", "RecieveAdvertisingLimited", "");
                }
            }})).start();
    }
}
