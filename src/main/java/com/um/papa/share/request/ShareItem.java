/*
 * One recommended share entry, filled by ShareItemsInPacket from its reply.
 */
package com.um.papa.share.request;

public class ShareItem {

	public int type;
	public String imageUrl;
	public String title;
	public String summary;
	public String url;
}
