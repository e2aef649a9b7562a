/*
 * Ends a successful refresh on the handler thread. The head refresh is marked successful when
 * result_code is 0, labelled refresh_tother, and hasMore decides whether bottom loading stays
 * available.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;

class RefreshDoneTask implements Runnable {
    final TVoiceRefreshCallback owner;
	private final Bundle resultBundle;
	private final boolean hasMore;
	RefreshDoneTask(TVoiceRefreshCallback owner, Bundle resultBundle, boolean hasMore) {
		this.owner = owner;
		this.resultBundle = resultBundle;
		this.hasMore = hasMore;
	}

    public void run() {
        owner.activity.timelineList.finishLoading();
        owner.activity.timelineList.finishHeadRefresh(resultBundle.getInt("result_code") == 0, "refresh_tother");
        owner.activity.timelineList.finishBottomRefresh(hasMore);
    }
}
