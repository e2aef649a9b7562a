package com.um.papa.mgr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo task as sent through a Parcel; it carries no fields.
 */
class PhotoTaskParcel implements Parcelable {

	public static final Parcelable.Creator CREATOR = new PhotoTaskParcelCreator();

	PhotoTaskParcel(Parcel parcel) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
