/*
 * Handles the result of a request for older entries. On result_code 0 it posts the page for
 * appending, when not empty, and then LoadMoreDoneTask; otherwise it posts LoadMoreFailTask. All
 * of these run on the activity's handler, and it returns true only on success.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;

import com.um.papa.diary.ResultListener;
import com.um.papa.diary.model.RecordEntry;

import java.util.ArrayList;

class TVoiceLoadMoreCallback implements ResultListener {
    final TVoiceActivity activity;
    TVoiceLoadMoreCallback(TVoiceActivity activity){
        this.activity = activity;
    }
    @Override
    public boolean onResult(int requestCode, Bundle bundle) {
        boolean moreItems = false;
        boolean success = false;
        if (bundle.getInt("result_code") == 0) {
            ArrayList<RecordEntry> items = (ArrayList<RecordEntry>) bundle.getSerializable("result_obj");
            // A full page is 20 entries, so only exactly 20 leaves loading more enabled; e.g. 13
            // returned means no more.
            moreItems = (items.size() == 20);

            if (items.size() > 0) {
                activity.handler.post(new AppendLoadMoreItemsTask(this, items));
            }
            // Posted after the append task, so the handler updates the list before the indicators
            // reset.
            activity.handler.post(new LoadMoreDoneTask(this, moreItems));
            success = true;
        } else {
            activity.handler.post(new LoadMoreFailTask(this));
        }
        return success;
    }
}
