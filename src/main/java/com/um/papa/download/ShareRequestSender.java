/*
 * Starts share-server calls by pairing an outgoing request object with a response packet that will
 * parse the reply. Both are passed to RequestManager.execute along with the Context kept from
 * construction. The packet stores the listener and token given to each send method, and
 * BaseInPacket.onFinish hands that packet and token to the listener's onComplete. The int returned
 * is RequestManager's result, unchanged.
 */
package com.um.papa.download;

import android.content.Context;
import android.os.Bundle;

import com.um.net.ErrorInfo;
import com.um.net.RequestManager;
import com.um.net.ResponseHandler;
import com.um.papa.share.request.RecommendListRequest;
import com.um.papa.share.request.ShareItemsInPacket;
import com.um.papa.share.request.ShareMapInPacket;
import com.um.papa.share.request.ShareRequest;

import java.util.ArrayList;

public class ShareRequestSender {
	private final ShareListener listener;
	private final Context context;
	public ShareRequestSender(ShareListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	/**
	 * 通过请求执行任务
	 * 
	 * @param request
	 *            请求参数信息
	 * @param listener
	 *            请求的监听器
	 * @param context
	 *            调用者的Context信息
	 * @return 请求管理器返回的结果
	 */
	private static int execute(ErrorInfo request,
			ResponseHandler listener, Context context) {
		return RequestManager.execute(request, listener, context);
	}


	public int sendList(int type, int token, ShareListener listener) {
		RecommendListRequest request = new RecommendListRequest(type);
		ShareItemsInPacket response = new ShareItemsInPacket(listener,token);
		return execute(request, response, context);
	}
	
	/**
	 * accountTokens must hold Integer platform ids, because ShareRequest casts each one and writes
	 * it with that platform's token JSON.
	 */
	public int sendShare(Bundle bundle,ArrayList accountTokens,int token, ShareListener listener) {
		ShareRequest request = new ShareRequest(bundle, accountTokens);
		ShareMapInPacket response = new ShareMapInPacket(listener,token);
		return execute(request, response, context);
	}

	
}
