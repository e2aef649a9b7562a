/*
 * Receives the result of a voice download. If the activity's handler exists, it posts a
 * PlayCallbackRunnable there to act on it. Progress updates are ignored.
 */
package com.ixbevo.share.ui;

import com.um.papa.download.DownloadListener;

/** 下载音频回调 */
class PlayCallback implements DownloadListener {
	final ListClickListener owner;

	PlayCallback(ListClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(final String tag, final int resultCode) {
		if (owner.owner.activity.handler != null) {
			owner.owner.activity.handler.post(new PlayCallbackRunnable(this, resultCode, tag));
		}
	}

	@Override
	public void onProgress(String tag, int progress) {
	}
}
