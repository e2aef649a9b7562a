/*
 * Routes clicks on the password-recovery choice screen by the Integer tag on each view, either
 * closing the screen or opening the phone or email recovery screen.
 */
package com.ixbevo.share.ui;

import android.content.Intent;
import android.view.View;

class FindPsdChoiceClickListener implements View.OnClickListener {

	final FindPsdChoiceActivity activity;
	
	FindPsdChoiceClickListener(FindPsdChoiceActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Every view using this listener must carry an Integer tag; tags other than 1 to 3 do
		// nothing.
		int tag = (Integer)v.getTag();
		
		switch(tag)
		{
		case 1:
			// 返回
			activity.finish();
			break;
		case 2:
			// 使用手机号恢复
			activity.startActivity(new Intent(activity.getApplicationContext(),
					FindPsdPhoneActivity.class));
			break;
		case 3:
			// 使用邮箱恢复
			activity.startActivity(new Intent(activity.getApplicationContext(),
					FindPsdEmailActivity.class));
			break;
		}
	}

}
