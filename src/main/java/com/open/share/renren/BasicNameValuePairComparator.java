/*
 * Orders BasicNameValuePair objects by name and breaks ties by value, both with String.compareTo.
 */
package com.open.share.renren;

import java.util.Comparator;

import org.apache.http.message.BasicNameValuePair;

public class BasicNameValuePairComparator
  implements Comparator
{
  public int compareNameValue(BasicNameValuePair paramBasicNameValuePair1, BasicNameValuePair paramBasicNameValuePair2)
  {
    int i = paramBasicNameValuePair1.getName().compareTo(paramBasicNameValuePair2.getName());
    // Equal names fall through to the value, e.g. ("a","10") sorts before ("a","2") because '1' is
    // below '2'.
    if (i == 0)
      i = paramBasicNameValuePair1.getValue().compareTo(paramBasicNameValuePair2.getValue());
    return i;
  }

  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    // Arguments of any other type throw ClassCastException.
    return compareNameValue((BasicNameValuePair)paramObject1, (BasicNameValuePair)paramObject2);
  }
}
