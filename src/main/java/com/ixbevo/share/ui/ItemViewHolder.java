/*
 * Keeps the child views of one preview list row, so a recycled row can be bound again without
 * calling findViewById again.
 */
package com.ixbevo.share.ui;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ui.CircleProgressBar;

public class ItemViewHolder {
	public ImageView thumbnail;
	public CircleProgressBar loadingBar;
	public TextView timeText;
	public TextView lengthText;
	public TextView openText;
	public Button playButton;
	public Button deleteButton;
	public ImageView openResultImage;
	final VoiceListAdapter owner;

	public ItemViewHolder(VoiceListAdapter owner) {
		this.owner = owner;
	}
}
