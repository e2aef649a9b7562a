/*
 * Handles the result of a refresh request. On result_code 0 it posts non-empty results to
 * AppendRefreshItemsTask and then RefreshDoneTask; otherwise it posts RefreshFailTask. It returns
 * true only on success.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;

import com.um.papa.diary.ResultListener;
import com.um.papa.diary.model.RecordEntry;

import java.util.ArrayList;

class TVoiceRefreshCallback implements ResultListener {
    final TVoiceActivity activity;
    TVoiceRefreshCallback(TVoiceActivity activity){
        this.activity = activity;
    }
    @Override
    public boolean onResult(int requestCode, Bundle bundle) {
        boolean moreItems = false;
        boolean success = false;
        if (bundle.getInt("result_code") == 0) {
            ArrayList<RecordEntry> items = (ArrayList<RecordEntry>) bundle.getSerializable("result_obj");
            // 20 or more entries count as a full page, so bottom loading stays enabled; e.g. 20
            // gives true and 19 gives false.
            moreItems = items.size() >= 20;
            if (items.size() > 0) {
                activity.handler.post(new AppendRefreshItemsTask(this, items));
            }
            activity.handler.post(new RefreshDoneTask(this, bundle, moreItems));
            success = true;
        } else {
            activity.handler.post(new RefreshFailTask(this, bundle));
        }
        return success;
    }
}
