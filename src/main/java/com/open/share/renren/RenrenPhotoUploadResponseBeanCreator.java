/*
 * Parcelable creator for RenrenPhotoUploadResponseBean. Unparceling goes through the bean's Parcel
 * constructor, and newArray allocates a typed array.
 */
package com.open.share.renren;

import android.os.Parcel;
import android.os.Parcelable;

class RenrenPhotoUploadResponseBeanCreator
  implements Parcelable.Creator
{
  public RenrenPhotoUploadResponseBean createBean(Parcel paramParcel)
  {
    return new RenrenPhotoUploadResponseBean(paramParcel);
  }

  public RenrenPhotoUploadResponseBean[] createBeanArray(int paramInt)
  {
    // Every slot of the new array is null.
    return new RenrenPhotoUploadResponseBean[paramInt];
  }

  @Override
  public Object createFromParcel(Parcel paramParcel)
  {
    return createBean(paramParcel);
  }

  @Override
  public Object[] newArray(int paramInt)
  {
    return createBeanArray(paramInt);
  }
}
