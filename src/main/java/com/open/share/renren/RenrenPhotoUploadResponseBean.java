package com.open.share.renren;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of Renren's photos.upload: the photo id and its URL.
 */
public class RenrenPhotoUploadResponseBean implements Parcelable {
	public static final Parcelable.Creator CREATOR = new RenrenPhotoUploadResponseBeanCreator();

	public long pid;
	public String src;

	public RenrenPhotoUploadResponseBean(Parcel in) {
		pid = in.readLong();
		src = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(pid);
		dest.writeString(src);
	}
}
