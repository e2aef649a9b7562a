/*
 * Builds the rows of the voice-diary timeline from a list of RecordEntry items. Each row shows a
 * date, time, length, share icons and an asynchronously loaded thumbnail, with tagged play and
 * length views. Play taps go to one PlayClickListener. Playback callbacks return through
 * playerListener, which finds rows again by those tags and maps album paths to entries through
 * itemsByPath.
 */
package com.ixbevo.share.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.papa.diary.model.RecordEntry;
import com.um.papa.image.ImageLoader;
import com.um.papa.mgr.PlaybackListener;
import com.um.ui.TimeLineTextView;
import com.um.util.BitmapRecycler;
import com.um.util.DateUtils;
import com.um.util.FileUtils;
import com.um.util.ListUtil;
import app.compat.DimensionConverter;

import java.util.ArrayList;
import java.util.HashMap;

public class VoiceDiaryAdapter extends BaseAdapter {
	/**
	 * Kept by reference, not copied, so changes the caller makes to this list appear after
	 * notifyDataSetChanged.
	 */
	ArrayList<RecordEntry> items;
	final TVoiceActivity activity;
	private LayoutInflater inflater;
	private int maxDisplayLength = ListUtil.getMaxDisplayLength();
	private final int thumbnailHeight;
	private final String playTagPrefix;
	private final String timeTagPrefix;
    private View.OnClickListener playClickListener;
    
    HashMap<String,RecordEntry> itemsByPath;
        
	public VoiceDiaryAdapter(TVoiceActivity activity, Context context, ArrayList items) {
		this.activity = activity;
        // Thumbnail height is three quarters of the screen width minus 36 scaled units; e.g. width
        // 1080 with 36 scaling to 108 gives (1080 - 108) * 0.75 = 729.
        thumbnailHeight = (int) ((PaPaApp.screenWidth - DimensionConverter
                .scale(activity.getApplicationContext(), 36.0F)) * 0.75);
        // getView and both listeners build tags from the literals "A:" and "B:"; a change to a
        // prefix has to be made in each of them.
        playTagPrefix = "A:";
        timeTagPrefix = "B:";
        playClickListener = new PlayClickListener(this);
        // Filled lazily by PlayProgressUpdater as a path-to-entry cache.
        itemsByPath = new HashMap();
        
        playerListener = new PlayerListener(this);
        
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// Ids are row positions, not entry ids, so they change whenever the list is re-sorted.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		RecordEntry entry = items.get(position);
		// A new row is inflated on every call and convertView is not reused, so each row's tags
		// and listeners are set from scratch.
		View v = inflater.inflate(R.layout.act_t_voice_item, null);
		
		TextView dateTextView = (TextView) v.findViewById(R.id.date); 
        ImageView thumView = (ImageView) v.findViewById(R.id.thumPic); 
        TextView timeTextView = (TextView) v.findViewById(R.id.time);
        TextView vLength = (TextView) v.findViewById(R.id.vLength);
        ImageView resultImg = (ImageView) v.findViewById(R.id.snsResultImg);
        TimeLineTextView nameTextView = (TimeLineTextView) v.findViewById(R.id.itemContent);
        Button playButton = (Button) v.findViewById(R.id.DiaryBook_PlaySound);
        
        thumView.getLayoutParams().height = thumbnailHeight;
        // The divider under the row is hidden only for the last item.
        v.findViewById(R.id.bottomLineParent).setVisibility((position == items.size() - 1) ? View.GONE : View.VISIBLE);  
        // The default diary row shows the app name instead of a relative date; durationMs serves
        // as the entry's timestamp here and for the time below.
        dateTextView.setText(activity.defaultDiary.id == entry.id ? 
                activity.getString(R.string.app_name) : 
                DateUtils.formatRelativeTime(entry.durationMs));      
        // trackNumber fills the play-time string here, the same value PlayProgressUpdater uses as
        // its cap.
        vLength.setText(String.format(activity.getString(R.string.sounddiary_show_playtime), entry.trackNumber));
        thumView.setImageDrawable(null);
        final String imageKey;
        if (activity.defaultDiary.id == entry.id) {
            imageKey = activity.defaultDiary.path;
        } else {
            // Paths under storageRoot are used whole. Any other path is keyed through
            // ListUtil.buildName at maxDisplayLength, as UploadRequest names its thumbnail.
            imageKey = entry.path.startsWith(FileUtils.storageRoot) ? entry.path : ListUtil.buildName(entry.path, maxDisplayLength);
        }
        
        ItemTag tag = new ItemTag(activity);
        tag.itemId = position;
        tag.imageKey = imageKey;
        thumView.setTag(tag);
        // With an empty key no load starts, and the image stays cleared by setImageDrawable(null).
        if (!TextUtils.isEmpty(tag.imageKey)) {
            ImageLoader.getInstance().load(tag.imageKey, FileUtils.timelineThumbDir, "", null, new ThumbnailLoadCallback(this, thumView));
        }
        
        thumView.setOnClickListener(new PreviewClickListener(this));
        timeTextView.setText(DateUtils.formatDate(entry.durationMs, "HH:mm"));
        // Icons are set only when genre maps to at least one platform; otherwise resultImg keeps
        // its layout image.
        ArrayList platformIds = new ArrayList();
        ShareIconMapper.addPlatformIcons(platformIds, entry.genre);
        if (platformIds.size() > 0) {
            resultImg.setImageBitmap(BitmapRecycler.combineIcons(activity, 
                    platformIds, 
                    activity.getResources().getDimensionPixelSize(R.dimen.act_timeline_list_item_sharegapsize)));
        }
        
        // Both tags come from entry.album: PlayClickListener strips "A:" to get the audio path,
        // and PlayProgressUpdater finds rows by these exact strings.
        playButton.setTag("A:" + entry.album);
        vLength.setTag("B:" + entry.album);
        playButton.setOnClickListener(playClickListener);
        nameTextView.setText(entry.name + "");
        nameTextView.setVisibility(View.GONE);
		return v;
	}
	
    /**
     * Returns false for every position, so rows are not clickable as a whole; only the thumbnail
     * and play button have listeners.
     */
    public boolean isEnabled(int position) {
        return false;
    }
    
    /**
     * Created once in the constructor and passed to every play started from this adapter.
     */
    PlaybackListener playerListener;

}
