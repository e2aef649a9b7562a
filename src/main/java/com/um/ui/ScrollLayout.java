/*
 * Horizontal pager that lays its children side by side, each one page wide, and scrolls between
 * them one page at a time. onInterceptTouchEvent takes over a gesture once the finger moves
 * sideways past the touch slop, or while a page animation is still running. onTouchEvent then
 * drags the content with scrollBy and, on release, picks a page by fling speed or by nearest
 * position. It animates there through the Scroller, which computeScroll advances frame by frame.
 * currentScreen holds the target page, and onMeasure scrolls back to it after every measure.
 */
package com.um.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向滑动的容器
 *
 */
public class ScrollLayout extends ViewGroup {
	/**
	 * REST lets children receive the gesture; SCROLL means this layout has claimed it.
	 */
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLL = 1;
	
	private Scroller scroller;
	
	private int currentScreen;
	private int defaultScreen = 0;
	
	private float lastTouchX;
	private float lastTouchY;
	private int touchState = TOUCH_STATE_REST;
	/**
	 * Minimum horizontal travel in pixels before a drag is taken from the children.
	 */
	private int touchSlop;
	
	private VelocityTracker velocityTracker;
	
	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		currentScreen = defaultScreen;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/**
	 * 根据scrollX的偏量，判断切换到哪个子view
	 */
	public void snapToDestination() {
		// Adding half a width rounds to the nearest page: with width 1080, scrollX 1700 gives
		// (1700 + 540) / 1080 = 2, while scrollX 1500 gives 1.
		int screenWidth = getWidth();
		
		/*
		 * 子view的width都相同
		 * 因此，用总的偏移量除以子view的width
		 * 就是要切换到的子view的index
		 */
		int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		snapToScreen(destScreen);
	}
	
	/**
	 * 切换到第index个view
	 */
	public void snapToScreen(int index) {
		// Clamped to existing pages: with 3 children, -1 becomes 0 and 5 becomes 2.
		int whichScreen = Math.max(0, Math.min(index, getChildCount() - 1));
		
		// Set before any animation starts, so a fling during it counts from the target page.
		currentScreen = whichScreen;
		// When already aligned, no animation starts.
		if (getScrollX() != getWidth() * whichScreen) {
			// Duration is twice the distance in milliseconds, so a 540-pixel move takes 1080 ms.
			int delta = getWidth() * whichScreen - getScrollX();
			
			// 根据delta量，设置Scroller的属性，和startScroll()方法
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			invalidate();
		}
	}
	
	@Override
	public void computeScroll() {
		// While the animation runs, move to its current position and ask for another frame; once
		// it ends no further frame is requested.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
	
	/*
	 * 返回true表示拦截这个touch事件，交给自己的onTouchEvent()处理
	 * 横向移动超过touchSlop时开始拦截
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || !isClickable() || !isShown()) {
			return false;
		}
		
		final int action = ev.getAction();
		
		// A claimed gesture keeps every later move without checking again.
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != TOUCH_STATE_REST)) {
			return true;
		}
		
		float x = ev.getX();
		float y = ev.getY();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = x;
			lastTouchY = y;
			
			// scroller仍在滚动时直接拦截
			touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLL;
			break;
		case MotionEvent.ACTION_MOVE:
			// lastTouchX is not updated on moves here, so the slop is measured from the down
			// position.
			int xDiff = (int)Math.abs(lastTouchX - x);
			
			if (xDiff > touchSlop) {
				touchState = TOUCH_STATE_SCROLL;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchState = TOUCH_STATE_REST;
			break;
		}
		
		// Returning true sends the rest of the gesture to onTouchEvent.
		return touchState != TOUCH_STATE_REST;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Visible children are placed left to right from x = 0 at their measured sizes; GONE
		// children take no space.
		int childLeft = 0;
		final int childCount = getChildCount();
		
		for (int i = 0; i < childCount; ++i) {
			final View childView = getChildAt(i);
			
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		
		// Page width equals this view's width, so an exact width is required.
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}
		
		final int count = getChildCount();
		int maxHeight = 0;
		for (int i = 0; i < count; ++i) {
			View view = getChildAt(i);
			// Children get this view's own specs, so each one measures a page wide.
			view.measure(widthMeasureSpec, heightMeasureSpec);
			if (view.getMeasuredHeight() > maxHeight) {
				maxHeight = view.getMeasuredHeight();
			}
		}

		setMeasuredDimension(width, maxHeight);
		
		// Keeps the current page aligned after a size change: page 2 at width 720 scrolls to 1440.
		scrollTo(currentScreen * width, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || !isClickable() || !isShown()) {
			return false;
		}
		
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		
		int action = event.getAction();
		float x = event.getX();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			
			lastTouchX = x;
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker tracker = velocityTracker;
			// Velocity in pixels per second; a positive value means the finger moved right.
			tracker.computeCurrentVelocity(1000);
			final int velocityX = (int)tracker.getXVelocity();
			
			// A rightward fling faster than 600 px/s goes back one page and a leftward one goes
			// forward, if that page exists; anything slower settles on the nearest page.
			if ((velocityX > 600) && (currentScreen > 0)) {
				// right
				snapToScreen(currentScreen - 1);
			} else if ((velocityX < -600) && (currentScreen < getChildCount() - 1)) {
				// left
				snapToScreen(currentScreen + 1);
			} else {
				// center
				snapToDestination();
			}
			
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			touchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive delta and scrolls toward later pages.
			int deltaX = (int)(lastTouchX - x);
			lastTouchX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			break;
		}
		
		return true;
	}
	
	@Override
	public void scrollBy(int x, int y) {
		// A step that would leave the range 0 to (childCount - 1) * width is dropped whole rather
		// than clamped: with 3 pages of 1080, scrollX 2100 plus 100 gives 2200 > 2160, so nothing
		// moves.
		int dx = getScrollX() + x;
		int dy = getScrollY() + y;
		
		if ((dx >= 0) && (dy >= 0) 
				&& (dx <= (getChildCount() - 1) * getWidth()) 
				&& (dy <= (getChildCount() - 1) * getHeight())) {
			scrollTo(dx, dy);
		}
	}
	
	/**
	 * 切换到第几个子view
	 */
	public void setToScreen(int whichScreen) {
		// Jumps to the clamped page at once, without animation.
		currentScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		scrollTo(currentScreen * getWidth(), 0);
	}
}
