/*
 * Ends a failed refresh on the handler thread. TVoiceRefreshCallback posts it only when
 * result_code is not 0, so the head refresh is reported unsuccessful; true is passed to
 * finishBottomRefresh.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;

class RefreshFailTask implements Runnable {
    final TVoiceRefreshCallback owner;
	private final Bundle resultBundle;
	RefreshFailTask(TVoiceRefreshCallback owner, Bundle resultBundle) {
		this.owner = owner;
		this.resultBundle = resultBundle;
	}

    public void run() {
        owner.activity.timelineList.finishLoading();
        owner.activity.timelineList.finishHeadRefresh(resultBundle.getInt("result_code") == 0, "refresh_tother");
        owner.activity.timelineList.finishBottomRefresh(true);
    }
}
