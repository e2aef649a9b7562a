/*
 * Adapts a list of voice diary records into preview rows. Each row shows a thumbnail loaded in the
 * background, the date, the voice length and share-platform icons. The play button is tagged "A:"
 * plus the album and the length text "B:" plus the album, so playback runnables can find them by
 * tag. A single ListClickListener handles clicks. Playback events go to a PlayerStateListener,
 * which shares playingMap with its runnables.
 */
package com.ixbevo.share.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.papa.R;
import com.um.papa.diary.model.RecordEntry;
import com.um.papa.image.ImageLoader;
import com.um.papa.mgr.PlaybackListener;
import com.um.ui.CircleProgressBar;
import com.um.util.BitmapRecycler;
import com.um.util.DateUtils;
import com.um.util.FileUtils;
import com.open.share.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查看记录列表的适配器
 */
public class VoiceListAdapter extends BaseAdapter {
	/**
	 * These prefixes tell a row's play button and its length text apart, since both are tagged
	 * with the same album.
	 */
	private final String playTagPrefix;
	private final String timeTagPrefix;

	private Context context;
	final TVoicePreviewActivity activity;
	ArrayList<RecordEntry> items = null;

	/**
	 * One listener serves the play and delete buttons of every row and tells them apart by view
	 * id.
	 */
	private View.OnClickListener clickListener;

	// 播放中的数据记录
	HashMap<String, RecordEntry> playingMap;

	// 播放回调
	PlaybackListener playerCallback;

	public VoiceListAdapter(TVoicePreviewActivity owner, Context context, ArrayList<RecordEntry> data) {
		super();
		this.activity = owner;
		this.playTagPrefix = "A:";
		this.timeTagPrefix = "B:";
		this.clickListener = new ListClickListener(this);
		this.playingMap = new HashMap<String, RecordEntry>();
		this.playerCallback = new PlayerStateListener(this);
		this.context = context;
		items = data;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;
		// A row is inflated only when no recycled view is passed in. The holder is stored as the
		// view's tag and read back on later calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.act_t_voice_preview_item, null);
			convertView.setClickable(true);
			holder = new ItemViewHolder(this);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.oriImg);
			holder.loadingBar = (CircleProgressBar) convertView.findViewById(R.id.loadImgProBar);
			holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
			holder.lengthText = (TextView) convertView.findViewById(R.id.voiceLengthText);
			holder.openText = (TextView) convertView.findViewById(R.id.openText);
			holder.openResultImage = (ImageView) convertView.findViewById(R.id.openResultImg);
			holder.playButton = (Button) convertView.findViewById(R.id.playBtn);
			holder.deleteButton = (Button) convertView.findViewById(R.id.delBtn);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		RecordEntry record = items.get(position);

		// 缩略图在线加载
		holder.thumbnail.setImageBitmap(null);

		// The spinner stays visible until ImageApplier hides it.
		holder.loadingBar.setVisibility(View.VISIBLE);

		if (StringUtils.isNotEmpty(record.path)) {
			final String thumbUrl = record.path;
			final ImageView imageView = holder.thumbnail;
			// The path is set as the tag so that ImageLoadCallback2 can drop a result meant for an
			// earlier record in this recycled row.
			imageView.setTag(record.path);
			ImageLoader.getInstance().load(thumbUrl, FileUtils.timelineOriginalDir, "", null, new ImageLoadCallback2(this, imageView));
		} else {
			// With a null tag, any late result for the previous record fails the equals check.
			holder.thumbnail.setTag(null);
		}

		// 播放按钮图标
		holder.playButton.setBackgroundResource(R.drawable.selector_button_diary_play);
		// The album is the key that ListClickListener plays and that the runnables look for.
		holder.playButton.setTag(playTagPrefix + record.album);
		holder.lengthText.setTag(timeTagPrefix + record.album);
		holder.deleteButton.setOnClickListener(clickListener);
		holder.playButton.setOnClickListener(clickListener);
		// durationMs is shown as the item's month, day and time.
		holder.timeText.setText(DateUtils.formatDate(record.durationMs, "MM月dd日  HH:mm"));
		// 语音时长
		holder.lengthText.setText(String.format(activity.getString(R.string.sounddiary_show_playtime), record.trackNumber));

		// 设置分享平台
		ArrayList<Integer> shareList = new ArrayList<Integer>();
		// genre is mapped to platform icon ids. An empty list hides the share label and the image,
		// and otherwise the icons are combined into one bitmap.
		ShareIconMapper.addPlatformIcons(shareList, record.genre);
		if (shareList.size() > 0) {
			holder.openText.setVisibility(View.VISIBLE);
			holder.openResultImage.setVisibility(View.VISIBLE);
			Bitmap shareBitmap = BitmapRecycler.combineIcons(context, shareList, context.getResources().getDimensionPixelSize(R.dimen.act_timeline_list_item_sharegapsize));
			holder.openResultImage.setImageBitmap(shareBitmap);
		} else {
			holder.openText.setVisibility(View.GONE);
			holder.openResultImage.setVisibility(View.GONE);
		}
		return convertView;
	}
}
