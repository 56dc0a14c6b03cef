/*
 * Tracks an OBB expansion download for callers that poll it. StartDownloadingObbIfRequired clears
 * the started flag and posts a runnable to the activity's UI thread. That runnable resets the
 * state and, depending on an int result, either builds and connects a client stub or sets the
 * state to 5. The f callbacks then overwrite the progress, state, paused and cell flags as updates
 * arrive. onServiceConnected stores the remote handle, and the pause, continue and cell controls
 * do nothing until it exists.
 */
package com.landetia.unity3d.obb_downloader;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;

import com.google.android.vending.a.a.b;
import com.google.android.vending.a.a.c;
import com.google.android.vending.a.a.d;
import com.google.android.vending.a.a.f;
import com.google.android.vending.a.a.g;
import com.google.android.vending.a.a.h;

/**
 * Client of the ObbDownloaderService. Starts the OBB download if required and
 * exposes the download state, progress and pause/cell-line controls.
 */
public class ObbDownloaderClient implements f {

	private b mDownloadProgressInfo;
    private boolean mDownloadStarted;
	private boolean mNeedToGetCellPermisions;
    private boolean mStatePaused;
    private int			mState;
	private g mRemoteService;
	private h mDownloaderClientStub;

	/**
	 * Lazily creates an all-zero progress object, so callers never get null before the first
	 * progress callback; a later onDownloadProgress replaces it.
	 */
	public b GetDownloadProgressInfo() {
		if(mDownloadProgressInfo == null) {
			mDownloadProgressInfo = new b(0,0,0,0);
		}
		return mDownloadProgressInfo;
	}
	public int GetDownloadState() {return mState;}
	public boolean GetIsOBBFinishedDownloaded() 
	{
		// 5: download completed
		return mState == 5;
	}
	public boolean GetIsDownloadPaused() {return mStatePaused;}
	public boolean GetNeedToGetCellPermisions() {return mNeedToGetCellPermisions;}
	/**
	 * True only once the start runnable has finished; StartDownloadingObbIfRequired sets it false
	 * again while a new start is pending.
	 */
	public boolean ReadyToQueryDownload() {return mDownloadStarted;}
	
	public void SetPauseDownload() {if(mRemoteService != null) mRemoteService.requestPauseDownload();}
	public void SetUnpauseDownload() {if(mRemoteService != null) mRemoteService.requestContinueDownload();}

	public class StartDownloadObbRunnable implements Runnable {
		Activity mMainActivity;
		ObbDownloaderClient mClient;

		StartDownloadObbRunnable(Activity activity, ObbDownloaderClient newClient) {
			mMainActivity = activity;
			mClient = newClient;
		}

		@Override
		public void run() {
			try {
				// An empty-Intent PendingIntent with request code 0, passed to c.a together with
				// the service class.
				PendingIntent pendingIntent = PendingIntent.getActivity(mMainActivity.getApplicationContext(), 0, new Intent(), 0);

				// Non-zero result means a download is required
				int errorResult = c.a(mMainActivity, pendingIntent, ObbDownloaderService.class);

				// Reset before branching so a repeated start does not keep flags from an earlier
				// run; state 1 is the starting value on either branch.
				mClient.mNeedToGetCellPermisions = false;
				mClient.mState = 1;
				mClient.mStatePaused = false;
				// If download is required, create the downloader client
				if (errorResult != 0)
				{
					// Create the downloader client, first letting go of the service binding of the
					// stub that an earlier start connected
					if (mClient.mDownloaderClientStub != null) mClient.mDownloaderClientStub.b(mMainActivity);
					mClient.mDownloaderClientStub = c.a(mClient, ObbDownloaderService.class);
					
					// The stub must be assigned before onServiceConnected runs, because that
					// callback reads mDownloaderClientStub.
					mClient.mDownloaderClientStub.a(mMainActivity);
					mClient.mDownloadStarted = true;

				} else
				{
					// OBBs already present: mark as completed
					mClient.mState = 5;
					mClient.mDownloadStarted = true;
				}

			} catch (PackageManager.NameNotFoundException e) {
			    // Only the trace is printed, so mDownloadStarted stays false and pollers keep
			    // waiting; the state keeps its earlier value because the exception comes before
			    // the reset.
			    e.printStackTrace();
			}
		}
	}	

	public void StartDownloadingObbIfRequired(Activity mainActivity) {
		mDownloadStarted = false;
		mainActivity.runOnUiThread(new StartDownloadObbRunnable(mainActivity, this));
	}
	/**
	 * Sends flag 1 when cell download is allowed and 0 otherwise, then requests continue, so this
	 * call also resumes a paused download. Nothing happens before the service connects.
	 */
	public void SetCanDownloadOverCell(boolean canDownloadOverCell) {
		if(mRemoteService != null) {
			mRemoteService.setDownloadFlags(
					canDownloadOverCell ? 1 : 0
					); 
			mRemoteService.requestContinueDownload();
		}
	}

	/* implementation of f's methods */
	@Override public void onDownloadProgress(b progress) {
		mDownloadProgressInfo = progress;
	}
	/**
	 * Every new state first clears the cell flag. States 1 to 5 count as running, 8 and 9 set both
	 * paused and needs-cell, and any other value counts as paused. For example, state 7 gives
	 * paused true and cell false.
	 */
	@Override public void onDownloadStateChanged(int newState) {
		mState = newState;
		mNeedToGetCellPermisions = false;

		switch(newState) {
			case 1:
			case 2:
			case 3:
			case 4:
				mStatePaused = false;
				break;
			case 5:
				mStatePaused = false;
				break;
			// paused, waiting for permission to use the cell-line
			case 8:
			case 9:
				mNeedToGetCellPermisions = true;
				mStatePaused = true;
				break;
			default:
				mStatePaused = true;
				break;
		}		
	}
	/**
	 * Wraps the messenger with d.a and at once passes mDownloaderClientStub.a() to
	 * onClientUpdated; if the stub was never created, this throws NullPointerException.
	 */
	@Override public void onServiceConnected(Messenger m) {
		mRemoteService = d.a(m);
		mRemoteService.onClientUpdated(mDownloaderClientStub.a());
	}
}
