/*
 * Main-thread handler for the image edit activity. Message 0 crops the current bitmap to the crop
 * helper's rectangle, writes it as JPEG at quality 80 to the output URI and finishes the activity.
 * Message 999 clears the input lock.
 */
package com.ixbevo.share.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;

class PushImageEditHandler extends Handler {
	PushImageEditHandler(PushImageEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch ( msg.what ) {
			case 0: {
				// 进行截图
				Bitmap output = activity.cropBitmap(
					activity.currentBitmap, activity.cropHelper.getRect() );

				// 如果返回的Bitmap不为空，则进行保存
				if ( null != output ) {
					// A stream that fails to open or write leaves saved false. The broadcast and
					// the return to the target activity are then skipped, but the activity still
					// finishes.
					OutputStream os = null;
					boolean saved = false;
				    try {
				        os = activity.getContentResolver()
				            .openOutputStream( activity.outputUri );
				        saved = output.compress( Bitmap.CompressFormat.JPEG, 80, os );
				    } 
				    catch ( IOException e ) {
				        e.printStackTrace();
				    } 
				    finally {
				    	try {
				    		if ( null != os ) {
				    			os.close();
				    		}
				    	}
				    	catch ( IOException e ) {
				    		e.printStackTrace();
				    	}
				    }
				    
				    // 如果配置了回调Activity，则进行回调
				    if ( saved && null != activity.targetActivity && activity.targetActivity.length() > 0 ) {
					    activity.sendBroadcast( new Intent("pushimage_change_action") );

					    Intent intent = new Intent();
						intent.setClassName(
							activity.getApplicationContext(), activity.targetActivity );
						// CLEAR_TOP with SINGLE_TOP brings an existing instance of the target
						// activity to the front instead of stacking a new one.
						intent.setFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP );
						activity.startActivity( intent );					    
				    }
				    
				    activity.finish();
				}

				break;
			}

            case 999 :
                activity.inputLocked = false;
                break;

			default:
				break;
		}
		
	}

	final PushImageEditActivity activity;	
}
