/*
 * Cancel button of the update dialog: stops the download, zeroes the progress bar, dismisses the
 * dialog and clears activity.updateDialog.
 */
package com.ixbevo.share.ui;

import android.view.View;

class MoreUpdateCancelListener implements View.OnClickListener {
	
	final MoreUpdateDialogCallback parent;
	
	MoreUpdateCancelListener(MoreUpdateDialogCallback callback){
		this.parent = callback;
	}
	
	@Override
	public void onClick(View v) {
        //取消下载
		parent.activity.updateChecker.cancelDownload();
		parent.activity.updateProgressBar.setProgress(0);
        //关闭更新弹出框
		parent.activity.updateDialog.dismiss();
		parent.activity.updateDialog=null;
	}

}
