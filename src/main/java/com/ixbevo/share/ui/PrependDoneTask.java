/*
 * Ends a prepend request on the handler thread. The head refresh is reported successful only when
 * the bundle's result_code is 0, labelled refresh_tother, and true is passed to
 * finishBottomRefresh.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;

class PrependDoneTask implements Runnable {
    final TVoicePrependCallback owner;
	private final Bundle resultBundle;
	PrependDoneTask(TVoicePrependCallback owner, Bundle resultBundle) {
		this.owner = owner;
		this.resultBundle = resultBundle;
	}

    public void run() {
        owner.activity.timelineList.finishLoading();
        owner.activity.timelineList.finishHeadRefresh(resultBundle.getInt("result_code") == 0, "refresh_tother");
        owner.activity.timelineList.finishBottomRefresh(true);
    }
}
