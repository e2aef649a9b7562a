/*
 * Turns a comma-separated string of platform codes into timeline icon drawable ids and appends
 * them to the caller's list in input order.
 */
package com.ixbevo.share.ui;

import android.text.TextUtils;

import com.um.papa.R;

import java.util.ArrayList;

public class ShareIconMapper
{

    public ShareIconMapper()
    {
    }

    public static void addPlatformIcons(ArrayList arraylist, String s)
    {
        // Null or empty input adds nothing.
        if(TextUtils.isEmpty(s))
            return;
        // Entries are compared exactly, so a code with spaces such as " 2" matches nothing.
        String as[] = s.split(",");
        int i = 0;
        do
        {
            int j = as.length;
            if(i >= j)
                break;
            String s1 = as[i];
            // Codes 1 to 3 and 5 to 7 each add one icon. Code 4 and unknown codes add none, and a
            // repeated code adds a repeated icon. For example, "1,4,6" adds two ids, for 1 and for
            // 6.
            if("1".equals(s1))
                arraylist.add(Integer.valueOf(R.drawable.img_timeline_sina));
            else
            if("2".equals(s1))
                arraylist.add(Integer.valueOf(R.drawable.img_timeline_tencen));
            else
            if("3".equals(s1))
                arraylist.add(Integer.valueOf(R.drawable.img_timeline_zqone));
            else
            if(!"4".equals(s1))
                if("5".equals(s1))
                    arraylist.add(Integer.valueOf(R.drawable.img_timeline_renren));
                else
                if("6".equals(s1))
                    arraylist.add(Integer.valueOf(R.drawable.img_timeline_weixin));
                else
                if("7".equals(s1))
                    arraylist.add(Integer.valueOf(R.drawable.img_timeline_moka));
            i++;
        } while(true);
    }
}
