/*
 * Parses the reply to a share request. The body past the header is read only when resultCode is 0;
 * otherwise idMap stays empty and picUrl stays null.
 */
package com.um.papa.share.request;

import com.um.net.ErrorInfo;
import com.um.papa.download.ShareListener;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class ShareMapInPacket extends BaseInPacket {

	public HashMap<Integer, Integer> idMap = new HashMap<Integer, Integer>();
	public String picUrl;
	
	public ShareMapInPacket(ShareListener listener, int token) {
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
		
		if(this.resultCode==0){//如果为0时
			picUrl = readString(byteBuffer, contentEncoding);
			int size = byteBuffer.getInt();
			// Each entry is two ints, key then value; a repeated key keeps its last value.
			for(int i=0;i<size;i++){
				int id = byteBuffer.getInt();
				int value = byteBuffer.getInt();
				idMap.put(id, value);
			}
			
		}
	}



}
