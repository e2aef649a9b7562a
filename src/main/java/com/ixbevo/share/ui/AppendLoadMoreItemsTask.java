/*
 * Runs on the activity's handler after TVoiceLoadMoreCallback fetches a page of older entries. It
 * adds them to the activity's diaries, re-sorts the whole list by descending id and tells the
 * adapter to redraw.
 */
package com.ixbevo.share.ui;

import com.um.papa.diary.model.IdDescendingComparator;

import java.util.ArrayList;
import java.util.Collections;

class AppendLoadMoreItemsTask implements Runnable {
    final TVoiceLoadMoreCallback owner;
	private final ArrayList items;
	AppendLoadMoreItemsTask(TVoiceLoadMoreCallback owner, ArrayList items) {
		this.owner =owner;
		this.items = items;
	}
	
    public void run() {
        owner.activity.diaries.addAll(items);
        Collections.sort(owner.activity.diaries, new IdDescendingComparator());
        owner.activity.adapter.notifyDataSetChanged();
    }
}
