/*
 * Reads location entries (country, province, city) from JSON and prints them. parseList runs parse
 * on each element of an array and collects the non-null results. toString gives one "\tkey =
 * value\r\n" line per field.
 */
package com.open.share.renren;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationInfo
{
  private String country;
  private String province;
  private String city;

  public static LocationInfo parse(JSONObject paramJSONObject)
  {
    // A null object yields null.
    if (paramJSONObject == null)
      return null;
    LocationInfo localLocationInfo = new LocationInfo();
    // A key that is absent becomes "" through optString, so no field is ever null after parsing.
    localLocationInfo.country = paramJSONObject.optString("country");
    localLocationInfo.province = paramJSONObject.optString("province");
    localLocationInfo.city = paramJSONObject.optString("city");
    return localLocationInfo;
  }

  public static ArrayList parseList(JSONArray paramJSONArray)
  {
    // Null arrays give null, not an empty list.
    if (paramJSONArray == null)
      return null;
    ArrayList localArrayList = new ArrayList();
    int i = paramJSONArray.length();
    for (int j = 0; j < i; j++)
    {
      // Elements that are not JSON objects come back null from optJSONObject and are skipped
      // below.
      LocationInfo localLocationInfo = parse(paramJSONArray.optJSONObject(j));
      if (localLocationInfo != null)
        localArrayList.add(localLocationInfo);
    }
    return localArrayList;
  }

  @Override
  public String toString()
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append("\t").append("country").append(" = ").append(this.country).append("\r\n");
    localStringBuffer.append("\t").append("province").append(" = ").append(this.province).append("\r\n");
    localStringBuffer.append("\t").append("city").append(" = ").append(this.city).append("\r\n");
    return localStringBuffer.toString();
  }
}
