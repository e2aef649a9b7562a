package com.um.ui;

import android.view.View;

/**
 * Told when a ViewFlow settles on a new page.
 */
public interface BaseFlowListener {
	void onSwitched(View view, int position);
}
