package com.open.share.renren;

import android.os.Parcel;

/**
 * Reply of Renren's photos.upload: the photo id and its URL.
 */
public class RenrenPhotoUploadResponseBean {
	public long pid;
	public String src;

	public RenrenPhotoUploadResponseBean(Parcel in) {
		pid = in.readLong();
		src = in.readString();
	}
}
