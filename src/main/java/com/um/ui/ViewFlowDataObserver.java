package com.um.ui;

import android.database.DataSetObserver;

/**
 * Rebuilds a ViewFlow's pages when its adapter's data changes.
 */
class ViewFlowDataObserver extends DataSetObserver {
	final ViewFlow owner;

	ViewFlowDataObserver(ViewFlow owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged() {
		owner.reload();
	}

	@Override
	public void onInvalidated() {
		owner.reload();
	}
}
