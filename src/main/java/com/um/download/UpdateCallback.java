package com.um.download;

/**
 * Receives the states of UpdateChecker on the main thread.
 */
public interface UpdateCallback {

	/**
	 * status: 0 a newer version exists, 2 this is the newest, 3 the check failed, 16 the download
	 * stopped (or finished and the installer was opened), 17 the download failed, 18 download
	 * progress in percent.
	 */
	void onStatus(int status, int progress, Object userdata);
}
