/*
 * Reads school entries (name and graduation year) from JSON and prints them. parseList applies
 * parse to each array element and keeps the non-null results. toString writes the fields as
 * tab-indented lines.
 */
package com.open.share.renren;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolInfo
{
  private String name;
  private long gradYear;

  public static SchoolInfo parse(JSONObject paramJSONObject)
  {
    // A null object gives null.
    if (paramJSONObject == null)
      return null;
    SchoolInfo localSchoolInfo = new SchoolInfo();
    localSchoolInfo.name = paramJSONObject.optString("name");
    // The JSON key is "grad_year". A missing or non-numeric value becomes 0 through optLong.
    localSchoolInfo.gradYear = paramJSONObject.optLong("grad_year");
    return localSchoolInfo;
  }

  public static ArrayList parseList(JSONArray paramJSONArray)
  {
    // A null array gives null, while an empty one gives an empty list.
    if (paramJSONArray == null)
      return null;
    ArrayList localArrayList = new ArrayList();
    int i = paramJSONArray.length();
    for (int j = 0; j < i; j++)
    {
      // Non-object elements map to null and are left out.
      SchoolInfo localSchoolInfo = parse(paramJSONArray.optJSONObject(j));
      if (localSchoolInfo != null)
        localArrayList.add(localSchoolInfo);
    }
    return localArrayList;
  }

  @Override
  public String toString()
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append("\t").append("name").append(" = ").append(this.name).append("\r\n");
    localStringBuffer.append("\t").append("grad_year").append(" = ").append(this.gradYear).append("\r\n");
    return localStringBuffer.toString();
  }
}
