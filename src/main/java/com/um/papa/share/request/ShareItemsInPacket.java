/*
 * Parses a recommendation list reply. After the common header come an int count and then that many
 * items, each an int type followed by four length-prefixed strings.
 */
package com.um.papa.share.request;

import com.um.net.ErrorInfo;
import com.um.papa.download.ShareListener;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ShareItemsInPacket extends BaseInPacket {

	public ArrayList<ShareItem> items;
	public ShareItemsInPacket(ShareListener listener, int token) {
		super(listener, token);
	}

	@Override
	public void parseResponse(ByteBuffer byteBuffer, String contentEncoding,
			boolean hasCompressData, boolean isStaticSource, int packet_size,
			ErrorInfo info) {
		((Buffer) byteBuffer).flip();
		code = byteBuffer.getInt();
		resultCode = byteBuffer.getInt();
		message = readString(byteBuffer, contentEncoding);
		
		int size = byteBuffer.getInt();
		// A new list is made on each parse; a count of zero or less leaves it empty.
		items = new ArrayList<ShareItem>();
		
		for(int i=0;i<size;i++){
			ShareItem item = new ShareItem();
			item.type = byteBuffer.getInt();
			items.add(item);
			// Wire order is title, url, summary, imageUrl, not the field order in ShareItem.
			item.title = readString(byteBuffer, contentEncoding);
			item.url = readString(byteBuffer, contentEncoding);
			item.summary = readString(byteBuffer, contentEncoding);
			item.imageUrl = readString(byteBuffer, contentEncoding);
			
		}
	}
	

}
