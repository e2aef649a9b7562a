/*
 * Parcelable creator that rebuilds PhotoTaskParcel objects through their Parcel constructor and
 * makes typed PhotoTaskParcel arrays. The raw Parcelable.Creator methods only delegate to these
 * typed helpers.
 */
package com.um.papa.mgr;

import android.os.Parcel;
import android.os.Parcelable;

class PhotoTaskParcelCreator implements Parcelable.Creator {
    public PhotoTaskParcel parseTask(Parcel parcel) {
        return new PhotoTaskParcel(parcel);
    }
    
    public PhotoTaskParcel[] newTaskArray(int size) {
        return new PhotoTaskParcel[size];
    }
    
    @Override
    public Object createFromParcel(Parcel source) {
        return parseTask(source);
    }
    
    /**
     * Returns a PhotoTaskParcel[] rather than an Object[], so callers can cast the array to the
     * task type.
     */
    @Override
    public Object[] newArray(int size) {
        return newTaskArray(size);
    }
}
