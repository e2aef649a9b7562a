/*
 * Posted by ShareMgrAuthCallback so the manager screen refreshes shareType's status on the
 * handler's thread.
 */
package com.ixbevo.share.ui;

class ShareMgrRefreshTask implements Runnable {
	final ShareMgrAuthCallback owner;
	private final int shareType;

	ShareMgrRefreshTask(ShareMgrAuthCallback owner, int shareType) {
		this.owner = owner;
		this.shareType = shareType;
	}

	@Override
	public void run() {
		owner.activity.refreshPlatformStatus(shareType);
	}
}
