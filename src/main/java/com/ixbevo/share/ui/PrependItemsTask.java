/*
 * Runs on the activity's handler to merge newer entries into the activity's diaries. Incoming
 * entries whose id is already listed are dropped first; the rest are inserted, the list is
 * re-sorted by descending id and the adapter redraws.
 */
package com.ixbevo.share.ui;

import com.um.papa.diary.model.IdDescendingComparator;
import com.um.papa.diary.model.RecordEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

class PrependItemsTask implements Runnable {
    final TVoicePrependCallback owner;
    private final ArrayList items;
	PrependItemsTask(TVoicePrependCallback owner, ArrayList items) {
		this.owner = owner;
		this.items = items;
	}
	
    public void run() {
        Iterator<RecordEntry> iter = items.iterator();
        while (iter.hasNext()) {
            RecordEntry entry = iter.next();
            // The scan relies on diaries being sorted by descending id and stops at the first
            // smaller id; e.g. incoming 12 against 12, 8 is removed, while against 10, 8 it stops
            // at 10 and is kept.
            for (int i = 0; i <owner.activity.diaries.size(); i++) {
                if (entry.id == ((RecordEntry) owner.activity.diaries.get(i)).id) {
                    iter.remove();
                    break;
                } else if (entry.id > ((RecordEntry) owner.activity.diaries.get(i)).id) {
                    break;
                }
            }
        }
        
        if (items.size() > 0) {     
            // The entries go in at the front, but the sort that follows sets their final place by
            // id.
            owner.activity.diaries.addAll(0, items);
            Collections.sort(owner.activity.diaries, new IdDescendingComparator());
            owner.activity.adapter.notifyDataSetChanged();
        }
    }
}
