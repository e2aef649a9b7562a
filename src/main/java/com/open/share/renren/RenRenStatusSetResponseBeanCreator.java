/*
 * Parcelable creator for RenRenStatusSetResponseBean. createFromParcel uses the bean's Parcel
 * constructor, and newArray makes a typed array of the requested size.
 */
package com.open.share.renren;

import android.os.Parcel;
import android.os.Parcelable;

class RenRenStatusSetResponseBeanCreator
  implements Parcelable.Creator
{
  public RenRenStatusSetResponseBean createBean(Parcel paramParcel)
  {
    return new RenRenStatusSetResponseBean(paramParcel);
  }

  public RenRenStatusSetResponseBean[] createBeanArray(int paramInt)
  {
    // Array slots start as null.
    return new RenRenStatusSetResponseBean[paramInt];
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
