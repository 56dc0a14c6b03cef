/*
 * Tracks an OBB expansion download for callers that poll it. StartDownloadingObbIfRequired clears
 * the started flag and posts a runnable to the activity's UI thread. That runnable resets the
 * state and, depending on an int result, either builds and connects a client stub or sets the
 * state to completed. The IDownloaderClient callbacks then overwrite the progress, state, paused
 * and cell flags as updates arrive. onServiceConnected stores the remote handle, and the pause,
 * continue and cell controls do nothing until it exists.
 */
package com.landetia.unity3d.obb_downloader;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

/**
 * Client of the ObbDownloaderService. Starts the OBB download if required and
 * exposes the download state, progress and pause/cell-line controls.
 */
public class ObbDownloaderClient implements IDownloaderClient {

	private DownloadProgressInfo mDownloadProgressInfo;
    private boolean mDownloadStarted;
	private boolean mNeedToGetCellPermisions;
    private boolean mStatePaused;
    private int			mState;
	private IDownloaderService mRemoteService;
	private IStub mDownloaderClientStub;

	/**
	 * Lazily creates an all-zero progress object, so callers never get null before the first
	 * progress callback; a later onDownloadProgress replaces it.
	 */
	public DownloadProgressInfo GetDownloadProgressInfo() {
		if(mDownloadProgressInfo == null) {
			mDownloadProgressInfo = new DownloadProgressInfo(0,0,0,0);
		}
		return mDownloadProgressInfo;
	}
	public int GetDownloadState() {return mState;}
	public boolean GetIsOBBFinishedDownloaded() 
	{
		return mState == STATE_COMPLETED;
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
				// An empty-Intent PendingIntent with request code 0, passed to
				// startDownloadServiceIfRequired together with the service class.
				PendingIntent pendingIntent = PendingIntent.getActivity(mMainActivity.getApplicationContext(), 0, new Intent(), 0);

				// Any result but NO_DOWNLOAD_REQUIRED means a download is required
				int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(mMainActivity, pendingIntent, ObbDownloaderService.class);

				// Reset before branching so a repeated start does not keep flags from an earlier
				// run; STATE_IDLE is the starting value on either branch.
				mClient.mNeedToGetCellPermisions = false;
				mClient.mState = STATE_IDLE;
				mClient.mStatePaused = false;
				// If download is required, create the downloader client
				if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED)
				{
					// Create the downloader client, first letting go of the service binding of the
					// stub that an earlier start connected
					if (mClient.mDownloaderClientStub != null) mClient.mDownloaderClientStub.disconnect(mMainActivity);
					mClient.mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(mClient, ObbDownloaderService.class);
					
					// The stub must be assigned before onServiceConnected runs, because that
					// callback reads mDownloaderClientStub.
					mClient.mDownloaderClientStub.connect(mMainActivity);
					mClient.mDownloadStarted = true;

				} else
				{
					// OBBs already present: mark as completed
					mClient.mState = STATE_COMPLETED;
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
	 * Sends FLAGS_DOWNLOAD_OVER_CELLULAR when cell download is allowed and 0 otherwise, then
	 * requests continue, so this call also resumes a paused download. Nothing happens before the
	 * service connects.
	 */
	public void SetCanDownloadOverCell(boolean canDownloadOverCell) {
		if(mRemoteService != null) {
			mRemoteService.setDownloadFlags(
					canDownloadOverCell ? IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR : 0
					); 
			mRemoteService.requestContinueDownload();
		}
	}

	/* implementation of IDownloaderClient's methods */
	@Override public void onDownloadProgress(DownloadProgressInfo progress) {
		mDownloadProgressInfo = progress;
	}
	/**
	 * Every new state first clears the cell flag. STATE_IDLE to STATE_COMPLETED count as running,
	 * the two states that need cellular permission set both paused and needs-cell, and any other
	 * value counts as paused. For example, STATE_PAUSED_BY_REQUEST gives paused true and cell false.
	 */
	@Override public void onDownloadStateChanged(int newState) {
		mState = newState;
		mNeedToGetCellPermisions = false;

		switch(newState) {
			case STATE_IDLE:
			case STATE_FETCHING_URL:
			case STATE_CONNECTING:
			case STATE_DOWNLOADING:
				mStatePaused = false;
				break;
			case STATE_COMPLETED:
				mStatePaused = false;
				break;
			// paused, waiting for permission to use the cell-line
			case STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
			case STATE_PAUSED_NEED_CELLULAR_PERMISSION:
				mNeedToGetCellPermisions = true;
				mStatePaused = true;
				break;
			default:
				mStatePaused = true;
				break;
		}		
	}
	/**
	 * Wraps the messenger with CreateProxy and at once passes the stub's messenger to
	 * onClientUpdated; if the stub was never created, this throws NullPointerException.
	 */
	@Override public void onServiceConnected(Messenger m) {
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}
}
