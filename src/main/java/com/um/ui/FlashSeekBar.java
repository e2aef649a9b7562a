package com.um.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical seek bar drawn over its background, 0 at the bottom. A drag reports onSeekStart,
 * then onSeekProgress with fromUser true for each new value, then onSeekStop.
 */
public class FlashSeekBar extends View {
	private int max = 100;
	private int progress = 0;
	private FlashSeekBarListener listener;
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlashSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumbPaint.setColor(Color.WHITE);
	}

	/**
	 * The bar is always vertical, the only orientation its caller asks for.
	 */
	public void setOrientation(boolean vertical) {
	}

	public void setMax(int max) {
		this.max = max;
		if (progress > max) {
			progress = max;
		}
		invalidate();
	}

	/**
	 * Sets the value from code; the listener hears it with fromUser false.
	 */
	public void setProgress(int progress) {
		updateProgress(progress, false);
	}

	public void setOnSeekBarChangeListener(FlashSeekBarListener listener) {
		this.listener = listener;
	}

	/**
	 * Drops the listener and the background.
	 */
	public void release() {
		listener = null;
		setBackgroundDrawable(null);
	}

	private void updateProgress(int value, boolean fromUser) {
		value = Math.max(0, Math.min(max, value));
		if (value != progress) {
			progress = value;
			invalidate();
			if (listener != null) {
				listener.onSeekProgress(this, progress, fromUser);
			}
		}
	}

	/**
	 * Length of the track in pixels, inside the padding.
	 */
	private int trackLength() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	/**
	 * The value under a touch point.
	 */
	private int valueAt(float y) {
		int length = trackLength();
		if (length <= 0 || max <= 0) {
			return 0;
		}
		return Math.round((getHeight() - getPaddingBottom() - y) * max / length);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onSeekStart(this);
			}
			updateProgress(valueAt(event.getY()), true);
			break;
		case MotionEvent.ACTION_MOVE:
			updateProgress(valueAt(event.getY()), true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			updateProgress(valueAt(event.getY()), true);
			if (listener != null) {
				listener.onSeekStop(this);
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int length = trackLength();
		float offset = max > 0 ? (float) length * progress / max : 0;
		float radius = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		canvas.drawCircle(getPaddingLeft() + radius, getHeight() - getPaddingBottom() - offset, radius, thumbPaint);
	}
}
