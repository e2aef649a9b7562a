/*
 * Keeps TVoiceActivity's diaries in step with app broadcasts. Delete and update act on the entry
 * whose id equals the tID extra, and send-success replaces a pending local entry with the one in
 * the bundle. Add-local inserts at the top, and log-out resets the list to the default diary. Each
 * branch that changes the list then calls notifyDataSetChanged.
 */
package com.ixbevo.share.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.um.papa.diary.model.IdDescendingComparator;
import com.um.papa.diary.model.RecordEntry;

import java.util.Collections;

class TVoiceBroadcastReceiver extends BroadcastReceiver {
    final TVoiceActivity activity;
    TVoiceBroadcastReceiver(TVoiceActivity activity){
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(TVoiceActivity.ACTION_DELETE)) {
            int tID = intent.getIntExtra("tID", 0);
            // A missing tID reads as 0, and ids of 0 or below are ignored.
            if (tID > 0) {
                for (Object item : activity.diaries) {
                    RecordEntry entry = (RecordEntry) item;
                    if (entry.id == tID) {
                        // Removing inside the for-each is safe only because the loop breaks at
                        // once; iterating further would throw ConcurrentModificationException.
                        activity.diaries.remove(entry);
                        activity.adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else if (intent.getAction().equals(TVoiceActivity.ACTION_UPDATE)) {
            int tID = intent.getIntExtra("tID", 0);
            if (tID > 0) {
                // Only genre, which VoiceDiaryAdapter turns into share icons, is copied from the
                // stored t_p_voice record into the listed entry.
                RecordEntry entry = activity.database.getRecord("t_p_voice", tID);
                for (Object diary : activity.diaries) {
                    RecordEntry item = (RecordEntry) diary;
                    if (item.id == tID) {
                        item.genre = entry.genre;
                        activity.adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else if (intent.getAction().equals(TVoiceActivity.ACTION_SEND_SUCCESS)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                long createTime = bundle.getLong("createTime", 0);
                RecordEntry entry = (RecordEntry) bundle.getSerializable("data");
                if (entry != null) {
                    for (int i = 0; i < activity.diaries.size(); i++) {
                        // The pending entry is found by its durationMs, cut to an int, equal to
                        // the long createTime extra; e.g. durationMs 5000 matches createTime 5000.
                        // The new entry keeps the old trackNumber, gets flags 2 and replaces it,
                        // and the list is re-sorted by id.
                        if (Long.valueOf(((RecordEntry) activity.diaries.get(i)).durationMs).intValue() == createTime) {
                            entry.trackNumber = ((RecordEntry) activity.diaries.get(i)).trackNumber;
                            entry.flags = 2;
                            activity.diaries.set(i, entry);
                            Collections.sort(activity.diaries, new IdDescendingComparator());
                            activity.adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        } else if (intent.getAction().equals(TVoiceActivity.ACTION_ADD_LOCAL)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                RecordEntry entry = (RecordEntry) bundle.getSerializable("data");
                // The entry goes to index 0 with no sort.
                activity.diaries.add(0, entry);
                activity.adapter.notifyDataSetChanged();
            }
        } else if (intent.getAction().equals(TVoiceActivity.ACTION_LOG_OUT)){
            // Log-out leaves only defaultDiary, the row the adapter shows with the app name.
            activity.diaries.clear();
            activity.diaries.add(activity.defaultDiary);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
