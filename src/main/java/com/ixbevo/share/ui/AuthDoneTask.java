/*
 * Posted by ShareAuthCallback to the activity handler, so the icon of the platform just authorized
 * is refreshed on that handler's thread.
 */
package com.ixbevo.share.ui;

class AuthDoneTask implements Runnable {
	final ShareAuthCallback owner;
	private final int shareType;

	AuthDoneTask(ShareAuthCallback owner, int shareType) {
		this.owner = owner;
		this.shareType = shareType;
	}

	@Override
	public void run() {
		owner.task.activity.refreshPlatformIcon(shareType);
	}
}
