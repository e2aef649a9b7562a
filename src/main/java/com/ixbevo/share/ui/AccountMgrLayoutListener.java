/*
 * Watches the account screen's layout size and, when the height grows, reads the nickname field
 * and queues an UploadHeadPicRequest carrying that name, with an AccountMgrResultListener wrapping
 * this listener to receive the reply.
 */
package com.ixbevo.share.ui;

import android.text.TextUtils;

import com.um.papa.PaPaApp;
import com.um.papa.diary.RequestQueue;
import com.um.papa.net.weibo.UploadHeadPicRequest;
import com.um.ui.ResizeListener;
import com.um.util.LogUtils;

class AccountMgrLayoutListener implements ResizeListener{

	final AccountMgrActivity activity;
	
	AccountMgrLayoutListener(AccountMgrActivity activity){
		this.activity  = activity;
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		LogUtils.logVerbose("int w:"+w +"int h:"+h+
				", int oldw:"+oldw+
				", int oldh"+oldh, "---------------");
		
		// 布局变高（输入法收起）时提交昵称修改
		if( oldh > 0 && oldh < h)
		{ 
			// Reached only when oldh is positive and below h, e.g. 800 to 1200; the first layout
			// pass (oldh 0) and any shrink are ignored.
			final String editedNickName = activity.nickNameEdit.getText().toString(); //修改结束
			if(!TextUtils.isEmpty(editedNickName) 
					&& !editedNickName.equals(PaPaApp.getInstance().getCurrentAccount().getNickName())){
				//帐号信息前后有变化才要向服务器发请求
				UploadHeadPicRequest request = new UploadHeadPicRequest(PaPaApp.getInstance().getCurrentAccount().getUmId(), editedNickName, null, null, 
						activity.uploadRequestId, new AccountMgrResultListener(this));
				RequestQueue.getInstance().enqueue(request);
			}
			
			
			// The cursor is hidden on every growth, whether or not a request was queued.
			activity.nickNameEdit.setCursorVisible(false);
		}
	}

}
