package com.open.share.renren;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of Renren's status.set: result 1 means the status was set.
 */
public class RenRenStatusSetResponseBean implements Parcelable {
	public static final Parcelable.Creator CREATOR = new RenRenStatusSetResponseBeanCreator();

	public int result;

	public RenRenStatusSetResponseBean(Parcel in) {
		result = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(result);
	}
}
