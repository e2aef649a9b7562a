/*
 * Routes the timeline list's three triggers to TVoiceActivity: refresh calls loadNewerDiaries,
 * load-more calls loadOlderDiaries and the initial load calls loadDiaries. Each trigger does this
 * only while an account is signed in.
 */
package com.ixbevo.share.ui;

import com.um.papa.PaPaApp;
import com.um.ui.OnRefreshListener;

class TVoiceStateListener implements OnRefreshListener {
    final TVoiceActivity activity;
    TVoiceStateListener(TVoiceActivity activity){
        this.activity = activity;
    }
    @Override
    public void onRefresh() {
        // With no account, each trigger only resets the list's indicators, the same three calls as
        // LoadMoreFailTask, and no load starts.
        if(PaPaApp.getInstance().getCurrentAccount() == null) {
            activity.timelineList.finishLoading();
            activity.timelineList.finishHeadRefresh(false, "");
            activity.timelineList.finishBottomRefresh(true);
        } else {
            activity.loadNewerDiaries();
        }
    }

    @Override
    public void onLoadMore() {
        if(PaPaApp.getInstance().getCurrentAccount() == null) {
            activity.timelineList.finishLoading();
            activity.timelineList.finishHeadRefresh(false, "");
            activity.timelineList.finishBottomRefresh(true);
        } else {
            activity.loadOlderDiaries();
        }
    }

    @Override
    public void onInitialLoad() {
        if(PaPaApp.getInstance().getCurrentAccount() == null) {
            activity.timelineList.finishLoading();
            activity.timelineList.finishHeadRefresh(false, "");
            activity.timelineList.finishBottomRefresh(true);
        } else {
            activity.loadDiaries();
        }
    }
}
