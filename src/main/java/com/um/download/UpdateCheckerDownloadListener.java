package com.um.download;

import com.um.papa.download.DownloadListener;

/**
 * Forwards the package download of UpdateChecker (on a download thread) to the main thread.
 */
class UpdateCheckerDownloadListener implements DownloadListener {

	final UpdateChecker checker;

	UpdateCheckerDownloadListener(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void onProgress(String url, int percent) {
		checker.notifyStatus(18, percent, null);
	}

	/** result 1 is success, anything else a failure. */
	@Override
	public void onResult(String url, int result) {
		checker.notifyStatus(result == 1 ? 16 : 17, 0, null);
	}
}
