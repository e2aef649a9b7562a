package com.um.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.um.papa.StyleableIds;

import java.util.LinkedList;

/**
 * A horizontal pager over an Adapter, one page per item. Only the pages within sidebuffer of the
 * selected one are built. Page i is laid out at x = i * width, so scrollX / width is the position.
 * The indicator hears every scroll (updateBounds) and every page change (onSwitched). The snap
 * after a swipe is stepped by a posted runnable.
 */
public class ViewFlow extends AdapterView<Adapter> {
	private static final int SNAP_VELOCITY = 1000;
	private static final int INVALID = -1;

	private Adapter adapter;
	private ViewFlowDataObserver dataObserver;
	private ViewFlowListener indicator;
	private final LinkedList views = new LinkedList();
	/** Adapter position of the first built page. */
	private int bufferStart = 0;
	private int currentIndex = 0;
	private int nextIndex = INVALID;
	private int sideBuffer = 2;
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private float lastMotionX;
	private float downX;
	private boolean dragging = false;
	private final ViewFlowSnapRunnable snapRunnable = new ViewFlowSnapRunnable(this);

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.ViewFlow);
		sideBuffer = array.getInt(StyleableIds.ViewFlow_sidebuffer, 2);
		array.recycle();
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	/**
	 * Shows the adapter's pages starting at initialPosition.
	 */
	public void setAdapter(Adapter adapter, int initialPosition) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			dataObserver = new ViewFlowDataObserver(this);
			adapter.registerDataSetObserver(dataObserver);
		}
		setSelection(initialPosition);
	}

	/**
	 * The indicator is told of this view and then of every scroll and page change.
	 */
	public void setFlowIndicator(ViewFlowListener indicator) {
		this.indicator = indicator;
		indicator.setViewFlow(this);
	}

	public int getItemCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	/**
	 * Adapter position of the page shown.
	 */
	public int getSelectedIndex() {
		return currentIndex;
	}

	@Override
	public View getSelectedView() {
		int i = currentIndex - bufferStart;
		return i >= 0 && i < views.size() ? (View) views.get(i) : null;
	}

	/**
	 * Jumps to a page without animation; the position is clamped to the items.
	 */
	@Override
	public void setSelection(int position) {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		nextIndex = INVALID;
		int count = getItemCount();
		currentIndex = Math.max(0, Math.min(position, count - 1));
		clearViews();
		fillBuffer();
		scrollTo(currentIndex * getWidth(), 0);
		notifySwitched();
	}

	/**
	 * Rebuilds every page after the adapter's data changed, keeping the position where it can.
	 */
	void reload() {
		setSelection(currentIndex);
	}

	private void clearViews() {
		views.clear();
		removeAllViewsInLayout();
		bufferStart = 0;
	}

	/**
	 * Drops pages further than sideBuffer from the selected one and builds the missing ones.
	 */
	private void fillBuffer() {
		int count = getItemCount();
		if (count == 0) {
			requestLayout();
			return;
		}
		int first = Math.max(0, currentIndex - sideBuffer);
		int last = Math.min(count - 1, currentIndex + sideBuffer);
		while (!views.isEmpty() && bufferStart < first) {
			removeViewInLayout((View) views.removeFirst());
			bufferStart++;
		}
		while (!views.isEmpty() && bufferStart + views.size() - 1 > last) {
			removeViewInLayout((View) views.removeLast());
		}
		if (views.isEmpty()) {
			bufferStart = first;
			addPage(first, -1);
		}
		while (bufferStart > first) {
			bufferStart--;
			addPage(bufferStart, 0);
		}
		while (bufferStart + views.size() - 1 < last) {
			addPage(bufferStart + views.size(), -1);
		}
		requestLayout();
	}

	private void addPage(int position, int index) {
		View child = adapter.getView(position, null, this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		if (index == 0) {
			views.addFirst(child);
		} else {
			views.addLast(child);
		}
		addViewInLayout(child, index, params, true);
	}

	private void notifySwitched() {
		if (indicator != null) {
			indicator.onSwitched(getSelectedView(), currentIndex);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		for (int i = 0; i < views.size(); i++) {
			View child = (View) views.get(i);
			int x = (bufferStart + i) * width;
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
		if (scroller.isFinished() && !dragging) {
			scrollTo(currentIndex * width, 0);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (indicator != null) {
			indicator.updateBounds(l, t, oldl, oldt, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = downX = ev.getX();
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				lastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getItemCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = downX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(x - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				int maxX = (getItemCount() - 1) * getWidth();
				int target = Math.max(0, Math.min(maxX, getScrollX() + (int) (lastMotionX - x)));
				lastMotionX = x;
				scrollTo(target, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getXVelocity();
				if (velocity > SNAP_VELOCITY && currentIndex > 0) {
					snapToPage(currentIndex - 1);
				} else if (velocity < -SNAP_VELOCITY && currentIndex < getItemCount() - 1) {
					snapToPage(currentIndex + 1);
				} else {
					snapToNearest();
				}
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToNearest();
			endDrag();
			break;
		}
		return true;
	}

	private void endDrag() {
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void snapToNearest() {
		int width = getWidth();
		snapToPage(width > 0 ? (getScrollX() + width / 2) / width : currentIndex);
	}

	/**
	 * Animates to a page; the switch is made once the scroll ends (computeScroll).
	 */
	private void snapToPage(int position) {
		position = Math.max(0, Math.min(position, getItemCount() - 1));
		nextIndex = position;
		int delta = position * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		removeCallbacks(snapRunnable);
		post(snapRunnable);
	}

	/**
	 * One step of the snap animation; returns whether more steps follow. When it ends the page
	 * switch is made.
	 */
	boolean stepScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			return true;
		}
		if (nextIndex != INVALID) {
			boolean changed = nextIndex != currentIndex;
			currentIndex = nextIndex;
			nextIndex = INVALID;
			if (changed) {
				fillBuffer();
				notifySwitched();
			}
		}
		return false;
	}
}
