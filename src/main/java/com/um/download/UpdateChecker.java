package com.um.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.um.net.RequestManager;
import com.um.papa.download.DownloadManager;
import com.um.papa.download.DownloadRequest;
import com.um.util.Config;
import com.um.util.FileUtils;

import java.io.File;

/**
 * Asks the app's server (/Source/Update.aspx) for the newest version, compares it with
 * Config.versionCode and downloads the package on request. States go to the UpdateCallback on
 * the main thread.
 */
public class UpdateChecker {

	private static UpdateChecker instance;

	Context context;

	UpdateCallback callback;

	private int requestId = -1;

	/** Package URL of the newest version, set by a successful check. */
	String url;

	private DownloadRequest download;

	private UpdateChecker() {
	}

	public static synchronized UpdateChecker getInstance(Context context, UpdateCallback callback) {
		if (instance == null) {
			instance = new UpdateChecker();
		}
		instance.context = context.getApplicationContext();
		instance.callback = callback;
		return instance;
	}

	/** Starts the version check. */
	public void startCheck() {
		cancelCheck();
		requestId = RequestManager.execute(new UpdateRequest(), new UpdateCheckHandler(this), context);
	}

	/** Stops a running check without a callback. */
	public void cancelCheck() {
		if (requestId != -1) {
			RequestManager.cancel(requestId, true);
			requestId = -1;
		}
	}

	/** Result of the check: reports 0, 2 or 3. */
	void onChecked(int resultCode, int versionCode, String packageUrl, String description) {
		requestId = -1;
		if (resultCode != 0) {
			notifyStatus(3, 0, null);
		} else if (versionCode > Integer.decode(Config.versionCode).intValue() && packageUrl != null) {
			url = packageUrl;
			notifyStatus(0, 0, description);
		} else {
			notifyStatus(2, 0, null);
		}
	}

	/** Downloads the package found by the check (offered on status 0) afresh, reporting 18 with the progress. */
	public void startUpdate() {
		download = new DownloadRequest(url, FileUtils.upgradeDir, null, ".apk");
		// A package left by an earlier download would make the resumed request start past its end.
		FileUtils.deleteFile(download.getFilePath());
		DownloadManager.getInstance().enqueue(download, new UpdateCheckerDownloadListener(this));
	}

	/** Stops the download; the caller closes the dialog. */
	public void cancelUpdate() {
		cancelDownload();
	}

	/** Stops the download; the caller closes the dialog. */
	public void cancelDownload() {
		if (download != null) {
			DownloadManager.getInstance().cancel(download.getUrl());
			download = null;
		}
	}

	/**
	 * Gives a state to the callback. At the end of the download (16 success, 17 failure) the
	 * installer is opened on success; a cancelled download reports nothing.
	 */
	void deliver(int status, int progress, Object userdata) {
		if (status == 16 || status == 17) {
			if (download == null) {
				return;
			}
			if (status == 16) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(download.getFilePath())),
						"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			download = null;
		}
		callback.onStatus(status, progress, userdata);
	}

	/** Posts a state to the callback on the main thread. */
	void notifyStatus(int status, int progress, Object userdata) {
		new Handler(Looper.getMainLooper()).post(new UpdateCheckerStatusRunnable(this, status, progress, userdata));
	}
}
