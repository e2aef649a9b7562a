/*
 * Holds a share's title and content, both defaulting to empty strings.
 */
package com.open.share.tencent;

public class ShareItem{
	
    public String title = "";
    public String content = "";

}
