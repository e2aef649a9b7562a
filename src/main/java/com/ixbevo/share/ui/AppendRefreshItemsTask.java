/*
 * Runs on the activity's handler to merge freshly fetched entries into the activity's diaries. It
 * first drops each incoming entry whose id is already in the list, then re-sorts by descending id
 * and redraws.
 */
package com.ixbevo.share.ui;

import com.um.papa.diary.model.IdDescendingComparator;
import com.um.papa.diary.model.RecordEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

class AppendRefreshItemsTask implements Runnable {
    final TVoiceRefreshCallback owner;
	private final ArrayList items;
	AppendRefreshItemsTask (TVoiceRefreshCallback owner, ArrayList items) {
		this.owner = owner;
		this.items = items;
	}
	
    public void run() {
        Iterator<RecordEntry> iter = items.iterator();
        while (iter.hasNext()) {
            RecordEntry entry = iter.next();
            // The scan relies on diaries already being sorted by descending id, so it stops at the
            // first smaller id. E.g. incoming id 7 against 9, 7 is removed; against 9, 5 it stops
            // at 5 and is kept.
            for (int i = 0; i < owner.activity.diaries.size(); i++) {
                if (entry.id == ((RecordEntry) owner.activity.diaries.get(i)).id) {
                    iter.remove();
                    break;
                } else if (entry.id > ((RecordEntry) owner.activity.diaries.get(i)).id) {
                    break;
                }
            }
        }
        
        // When every incoming entry was a duplicate, the sort and redraw are skipped.
        if (items.size() > 0) {
            owner.activity.diaries.addAll(items);
            Collections.sort(owner.activity.diaries, new IdDescendingComparator());
            owner.activity.adapter.notifyDataSetChanged();
        }
    }
}
