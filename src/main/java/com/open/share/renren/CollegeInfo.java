/*
 * Reads college entries from JSON and formats them as text. parseList turns each array element
 * into an object through parse and keeps only the non-null results. toString writes one
 * tab-indented "key = value" line per field.
 */
package com.open.share.renren;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollegeInfo
{
  private String name;
  private long year;
  private String department;

  public static CollegeInfo parse(JSONObject paramJSONObject)
  {
    // Null input returns null rather than an empty object.
    if (paramJSONObject == null)
      return null;
    CollegeInfo localCollegeInfo = new CollegeInfo();
    // optString and optLong put "" and 0 in place of missing keys instead of throwing.
    localCollegeInfo.name = paramJSONObject.optString("name");
    localCollegeInfo.year = paramJSONObject.optLong("year");
    localCollegeInfo.department = paramJSONObject.optString("department");
    return localCollegeInfo;
  }

  public static ArrayList parseList(JSONArray paramJSONArray)
  {
    // A null array returns null, while an empty array returns an empty list.
    if (paramJSONArray == null)
      return null;
    ArrayList localArrayList = new ArrayList();
    int i = paramJSONArray.length();
    for (int j = 0; j < i; j++)
    {
      // optJSONObject gives null for an element that is not an object, so the check below drops
      // such entries.
      CollegeInfo localCollegeInfo = parse(paramJSONArray.optJSONObject(j));
      if (localCollegeInfo != null)
        localArrayList.add(localCollegeInfo);
    }
    return localArrayList;
  }

  @Override
  public String toString()
  {
    StringBuffer localStringBuffer = new StringBuffer();
    // Labels reuse the JSON key names and end with "\r\n".
    localStringBuffer.append("\t").append("name").append(" = ").append(this.name).append("\r\n");
    localStringBuffer.append("\t").append("year").append(" = ").append(this.year).append("\r\n");
    localStringBuffer.append("\t").append("department").append(" = ").append(this.department).append("\r\n");
    return localStringBuffer.toString();
  }
}
