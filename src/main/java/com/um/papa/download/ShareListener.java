/*
 * Receives each parsed share response packet with its caller's token.
 */
package com.um.papa.download;

import com.um.net.ResponseListener;
import com.um.papa.share.request.BaseInPacket;

public interface ShareListener extends ResponseListener {
	void onComplete(BaseInPacket response, int token);
}
