/*
 * Starts the photo flow for the account screen. The take-photo button opens TakePhotoActivity with
 * request code 111, the activity's photo file as output target and the account screen as return
 * target. The gallery button opens a chooser for any image type with request code 7. Results reach
 * the activity under those two codes, and the dialog is dismissed after either click.
 */
package com.ixbevo.share.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.um.papa.R;
import com.um.ui.CommonDialog;

class PhotoOptionClickListener implements View.OnClickListener {

	final AccountPhotoDialogListener owner;
	private final CommonDialog dialog; 
	
	PhotoOptionClickListener(AccountPhotoDialogListener _owner, CommonDialog _dialog){
		owner = _owner;
		dialog = _dialog;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.luck_takephoto:          		
    		Intent intent = new Intent(owner.activity.getApplicationContext(),TakePhotoActivity.class);
    		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(owner.activity.photoFile)); 
    		intent.setAction("pushphoto_action"); 
    		intent.putExtra(PushImageEditActivity.targetActivityKey, AccountMgrActivity.class.getName());
    		owner.activity.startActivityForResult(intent, 111);
			break;
		case R.id.luck_choicePic_fromSystem:            			
    		Intent select_intent = new Intent(Intent.ACTION_PICK);
    		select_intent.setType("image/*");
    		owner.activity.startActivityForResult(Intent.createChooser(select_intent,"Select image"), 7);
			break;
		}
		dialog.dismiss();
	}

}
