/*
 * Ends a failed load-more on the handler thread by resetting the list's indicators, passing true
 * to finishBottomRefresh.
 */
package com.ixbevo.share.ui;

class LoadMoreFailTask implements Runnable {
    final TVoiceLoadMoreCallback owner;
	LoadMoreFailTask(TVoiceLoadMoreCallback owner) {
		this.owner = owner;
	}

    public void run() {
        owner.activity.timelineList.finishLoading();
        owner.activity.timelineList.finishHeadRefresh(false, "");
        owner.activity.timelineList.finishBottomRefresh(true);
    }
}
