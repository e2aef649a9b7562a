package com.um.papa.download;

/**
 * Started with the progress notification: removes it (id 1) after a minute if no result has
 * replaced it by then, so a share that never reports back does not leave it showing.
 */
class ViewFlowListener implements Runnable {
	final ShareManager shareManager;

	ViewFlowListener(ShareManager shareManager) {
		this.shareManager = shareManager;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(60 * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		shareManager.notificationManager.cancel(1);
	}
}
