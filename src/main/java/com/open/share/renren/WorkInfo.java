/*
 * Reads work entries (company, description, start and end dates) from JSON and formats them.
 * parseList runs parse on each array element and collects the non-null results. toString prints
 * one tab-indented "key = value" line per field.
 */
package com.open.share.renren;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkInfo
{
  private String companyName;
  private String description;
  private String startDate;
  private String endDate;

  public static WorkInfo parse(JSONObject paramJSONObject)
  {
    // A null object returns null.
    if (paramJSONObject == null)
      return null;
    WorkInfo localWorkInfo = new WorkInfo();
    // The JSON keys use underscores, e.g. "company_name". Missing keys give "" through optString.
    localWorkInfo.companyName = paramJSONObject.optString("company_name");
    localWorkInfo.description = paramJSONObject.optString("description");
    // Dates stay as the raw strings from the JSON; nothing parses or checks them.
    localWorkInfo.startDate = paramJSONObject.optString("start_date");
    localWorkInfo.endDate = paramJSONObject.optString("end_date");
    return localWorkInfo;
  }

  public static ArrayList parseList(JSONArray paramJSONArray)
  {
    // A null array returns null and an empty array returns an empty list.
    if (paramJSONArray == null)
      return null;
    ArrayList localArrayList = new ArrayList();
    int i = paramJSONArray.length();
    for (int j = 0; j < i; j++)
    {
      // An element that is not an object gives null from optJSONObject and is skipped.
      WorkInfo localWorkInfo = parse(paramJSONArray.optJSONObject(j));
      if (localWorkInfo != null)
        localArrayList.add(localWorkInfo);
    }
    return localArrayList;
  }

  @Override
  public String toString()
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append("\t").append("company_name").append(" = ").append(this.companyName).append("\r\n");
    localStringBuffer.append("\t").append("description").append(" = ").append(this.description).append("\r\n");
    localStringBuffer.append("\t").append("start_date").append(" = ").append(this.startDate).append("\r\n");
    localStringBuffer.append("\t").append("end_date").append(" = ").append(this.endDate).append("\r\n");
    return localStringBuffer.toString();
  }
}
