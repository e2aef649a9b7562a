/*
 * Handles the result of a request for newer entries. On result_code 0 with items it posts them for
 * prepending, and in every case it then posts PrependDoneTask, which reads result_code itself. It
 * always returns false.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;

import com.um.papa.diary.ResultListener;
import com.um.papa.diary.model.RecordEntry;

import java.util.ArrayList;

class TVoicePrependCallback implements ResultListener {
    final TVoiceActivity activity;
    TVoicePrependCallback(TVoiceActivity activity){
        this.activity = activity;
    }
    @Override
    public boolean onResult(int requestCode, Bundle bundle) {
        if (bundle.getInt("result_code") == 0) {
            ArrayList<RecordEntry> items = (ArrayList<RecordEntry>) bundle.getSerializable("result_obj");
            if (items.size() > 0) {
                activity.handler.post(new PrependItemsTask(this, items));
            }
        }
        activity.handler.post(new PrependDoneTask(this, bundle));
        return false;
    }
}
