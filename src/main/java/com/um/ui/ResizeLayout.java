/*
 * A LinearLayout that passes every size change, with the old and new width and height, to an
 * optional ResizeListener after the normal handling.
 */
package com.um.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout {

	private ResizeListener resizeListener;

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (resizeListener != null) {
			resizeListener.onSizeChanged(w, h, oldw, oldh);
		}
	}

	/**
	 * Passing null stops the callbacks.
	 */
	public void setOnResizeListener(ResizeListener resizeListener) {
		this.resizeListener = resizeListener;
	}

}
