package com.open.share.renren;

import android.os.Parcel;

/**
 * Reply of Renren's status.set: result 1 means the status was set.
 */
public class RenRenStatusSetResponseBean {
	public int result;

	public RenRenStatusSetResponseBean(Parcel in) {
		result = in.readInt();
	}
}
