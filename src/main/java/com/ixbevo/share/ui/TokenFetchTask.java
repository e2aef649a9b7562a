package com.ixbevo.share.ui;

import android.os.Bundle;

import com.open.share.ShareFactory;
import com.open.share.task.SingleThreadQueue;
import com.open.share.task.Task;

/**
 * Builds the user-info (auth) task for the given platform with an empty bundle and runs it on the
 * single-thread queue. Its result goes to ShareAuthCallback.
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
		Task task = ShareFactory.getInstance().createLoginTask(this.shareType,
				bundle, new ShareAuthCallback(this, this.shareType));
		SingleThreadQueue.getInstance().enqueue(task);
	}
}
