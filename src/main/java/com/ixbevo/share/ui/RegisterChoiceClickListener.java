/*
 * Click listener that dispatches on the view's Integer tag. Tag 1 closes the screen, 2 opens phone
 * registration, 3 opens email registration, and any other tag does nothing.
 */
package com.ixbevo.share.ui;

import android.content.Intent;
import android.view.View;

class RegisterChoiceClickListener implements View.OnClickListener {
	RegisterChoiceClickListener(RegisterChoiceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Integer tag = (Integer)v.getTag();
		
		// Each view wired to this listener needs an Integer tag, because a missing tag fails when
		// the switch unboxes it.
		switch ( tag ) {
		case 1: {
			activity.finish();
			break;
		}
		case 2: {
			// 使用手机注册
			Intent intent = new Intent(
                activity.getApplicationContext(), RegisterPhoneActivity.class);							
			activity.startActivity(intent);
			break;
		}
		case 3: {
			// 使用邮箱注册
			Intent intent = new Intent(
                activity.getApplicationContext(), RegisterEmailActivity.class);							
			activity.startActivity(intent);
			break;
		}
		default:
			break;
		}
	}
	
    final RegisterChoiceActivity activity;	
}
