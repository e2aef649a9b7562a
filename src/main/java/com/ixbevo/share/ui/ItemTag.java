/*
 * A view tag that holds a thumbnail's diary index and the image key it expects.
 */
package com.ixbevo.share.ui;

public class ItemTag {
	int itemId;
	String imageKey;
	final TVoiceActivity activity;

	public ItemTag(TVoiceActivity activity) {
		this.activity = activity;
	}
}
