/*
 * Ends a load-more cycle on the handler thread: it clears the loading state, closes the head
 * refresh as unsuccessful with an empty label, and passes hasMore to finishBottomRefresh.
 */
package com.ixbevo.share.ui;

class LoadMoreDoneTask implements Runnable {
    final TVoiceLoadMoreCallback owner;
	private final boolean hasMore;
	LoadMoreDoneTask(TVoiceLoadMoreCallback owner, boolean hasMore) {
		this.owner = owner;
		this.hasMore = hasMore;
	}

    public void run() {
        owner.activity.timelineList.finishLoading();
        owner.activity.timelineList.finishHeadRefresh(false, "");
        owner.activity.timelineList.finishBottomRefresh(hasMore);
    }
}
