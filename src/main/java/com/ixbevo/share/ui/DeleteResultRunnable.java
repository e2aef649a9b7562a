/*
 * Runs on the preview activity's handler once a delete request has finished. On success it removes
 * the selected diary from the list. It then closes the screen if no diaries remain, or refreshes
 * the pager. On failure it shows a toast.
 */
package com.ixbevo.share.ui;

import android.widget.Toast;

import com.um.papa.R;

class DeleteResultRunnable implements Runnable {
	final DeleteResultCallback owner;
	private final boolean res;

	DeleteResultRunnable(DeleteResultCallback owner, boolean res) {
		this.owner = owner;
		this.res = res;
	}

	@Override
	public void run() {
		if (res) {
			// 成功
			owner.owner.activity.diaries.remove(owner.owner.activity.picViewFlow.getSelectedIndex());
			// An empty list leaves nothing to page through, so the activity finishes.
			if (owner.owner.activity.diaries.size() == 0) {
				owner.owner.activity.finish();
			} else {
				owner.owner.activity.picViewFlow.requestLayout();
				owner.owner.activity.pagerAdapter.notifyDataSetChanged();
				// select index
				owner.owner.activity.picViewFlow.setSelection(owner.owner.activity.picViewFlow.getSelectedIndex());
			}
		} else {
			// 失败
			Toast.makeText(owner.owner.activity.getApplicationContext(), R.string.Sounddiary_delete_delete_fail, Toast.LENGTH_LONG).show();
		}
	}
}
