package com.um.papa.download;

import com.um.net.ErrorInfo;
import com.um.papa.share.request.BaseInPacket;

public class ShareListenerAdapter implements ShareListener {

	@Override
	public void onComplete(BaseInPacket response, int token) {
	}

	@Override
	public void onCancel(ErrorInfo info, int token) {
	}

	@Override
	public void onError(int code, String errorMessage, ErrorInfo info,
			int token)
	{
	}
}
