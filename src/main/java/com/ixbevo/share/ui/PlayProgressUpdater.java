/*
 * Posted by PlayerListener for each playback progress report. It finds the rows of the playing
 * audio by view tag, switches the play button to its stop image and rewrites the length label with
 * the elapsed seconds.
 */
package com.ixbevo.share.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.um.papa.R;
import com.um.papa.diary.model.RecordEntry;

class PlayProgressUpdater implements Runnable {
    final PlayerListener listener;
	private final String path;
	private final int position;
	PlayProgressUpdater(PlayerListener listener, String path, int position) {
		this.listener = listener;
		this.path = path;
		this.position = position;
	}
	
    public void run() {
        // Tags are "A:" plus album on the play button and "B:" plus album on the length label, as
        // getView sets them; a row not currently in the list yields null and is skipped.
        View child = ((ListView)listener.adapter.activity.timelineList.getListView()).findViewWithTag("A:" + path);
        if (child != null && child instanceof Button) {
            ((Button) child).setBackgroundResource(R.drawable.selector_img_diary_stop);
        }
        
        child = ((ListView)listener.adapter.activity.timelineList.getListView()).findViewWithTag("B:" + path);
        if (child != null && child instanceof TextView) {
            // itemsByPath caches album path to entry. On a miss the adapter's items are searched
            // in order and the first match is stored, so later ticks for the same path skip the
            // scan.
            RecordEntry entry = listener.adapter.itemsByPath.get(path);
            if (entry == null) {
                for (int i = 0; i < listener.adapter.items.size(); i++) {
                    if (listener.adapter.items.get(i).album.equals(path)) {
                        entry = listener.adapter.items.get(i);
                        listener.adapter.itemsByPath.put(path, listener.adapter.items.get(i));
                        break;
                    }
                }
            }
            if (entry != null) {
                // Elapsed seconds are capped at the entry's trackNumber, the length the label
                // showed; e.g. position 31 with trackNumber 30 shows 30.
                String text = String.format(listener.adapter.activity.getApplication().getString(R.string.sounddiary_show_playtime),
                        position > entry.trackNumber ? entry.trackNumber : position);
                ((TextView)child).setText(text);
            }
        }
    }
}
