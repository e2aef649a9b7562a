/*
 * Takes the image from a share intent's EXTRA_STREAM and resolves it to a path in imageUrl. It
 * decodes a preview copy into imagePath and a small thumbnail into imageId. It then asks the image
 * loader for the thumbnail, which arrives at IntentImageCallback.
 */
package com.ixbevo.share.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.um.papa.PaPaApp;
import com.um.papa.image.ImageLoader;
import com.um.util.BitmapRecycler;

class ShareIntentTask implements Runnable {
	final ShareActivity activity;
	private final Intent intent;

	ShareIntentTask(ShareActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void run() {
		try {
			if (intent.hasExtra(Intent.EXTRA_STREAM)) {
				Bundle bundle = intent.getExtras();
				Uri uri = (Uri) bundle.get(Intent.EXTRA_STREAM);
				String scheme = uri.getScheme();
				// A content URI is looked up for its MediaStore DATA column, a file URI gives its
				// path, and any other scheme keeps the whole URI string.
				if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = activity.managedQuery(uri, filePathColumn,
							null, null, null);
					if (cursor != null) {
						int columnIndex = cursor
								.getColumnIndexOrThrow(filePathColumn[0]);
						// An empty cursor leaves imageUrl unchanged.
						if (cursor.moveToFirst()) {
							activity.imageUrl = cursor.getString(columnIndex);
						}
					}
				} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
					activity.imageUrl = uri.getPath();
				} else {
					activity.imageUrl = uri.toString();
				}
			}

			// When no image path was found, the activity is finished.
			if (TextUtils.isEmpty(activity.imageUrl)) {
				activity.finish();
			}

			// The preview size limit grows with screen width. Up to 320 px it is 102400 bytes. For
			// a 480 px screen it is 102400 + 480/320 × 20480 = 133120 bytes.
			long maxSize = 100 * 1024;
			if (PaPaApp.screenWidth > 320) {
				maxSize = (long) (100 * 1024 + PaPaApp.screenWidth / 320.0f * 20 * 1024);
			}
			activity.imagePath = BitmapRecycler.decodeBitmap(activity.imageUrl,
					maxSize, PaPaApp.previewWidth, PaPaApp.previewHeight);

			System.gc();

			// The thumbnail uses the same fixed limits as PhotoLoadTask.
			activity.imageId = BitmapRecycler.decodeBitmap(activity.imageUrl,
					30720L, 90, 120);

			(ImageLoader.getInstance()).load(activity.imageId, "", "", null,
					new IntentImageCallback(this));
		} catch (OutOfMemoryError ex) {
			// An out-of-memory error while decoding or loading is caught and logged.
			ex.printStackTrace();
		}
	}
}
