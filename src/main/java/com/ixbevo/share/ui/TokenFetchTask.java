package com.ixbevo.share.ui;

import android.os.Bundle;

import com.open.share.ShareFactory;
import com.open.share.task.SingleThreadQueue;
import com.open.share.task.Task;

/**
 * Builds a share task for the given platform with an empty bundle and runs it on the single-thread
 * queue. Its result goes to ShareAuthCallback.
 */
class TokenFetchTask implements Runnable {
	final ShareActivity activity;
	private final int shareType;

	TokenFetchTask(ShareActivity activity, int shareType) {
		this.activity = activity;
		this.shareType = shareType;
	}

	@Override
	public void run() {
		Bundle bundle = new Bundle();
		Task task = ShareFactory.getInstance().createTask(this.shareType,
				bundle, new ShareAuthCallback(this, this.shareType));
		SingleThreadQueue.getInstance().execute(task);
	}
}
