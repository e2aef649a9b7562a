package com.um.download;

/**
 * Delivers one state of UpdateChecker to its callback on the main thread.
 */
class UpdateCheckerStatusRunnable implements Runnable {

	final UpdateChecker checker;

	private final int status;

	private final int progress;

	private final Object userdata;

	UpdateCheckerStatusRunnable(UpdateChecker checker, int status, int progress, Object userdata) {
		this.checker = checker;
		this.status = status;
		this.progress = progress;
		this.userdata = userdata;
	}

	@Override
	public void run() {
		checker.deliver(status, progress, userdata);
	}
}
