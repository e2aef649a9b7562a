/*
 * Draws one Drawable inside a rectangle that one finger drags and two fingers resize. After
 * setDrawable, the next onDraw runs layoutImage. It fits the drawable's intrinsic size into the
 * view at its aspect ratio, centers it, and derives minimum and maximum sizes from that fit.
 * displayBounds then holds the current rectangle; only onTouchEvent and keepInView change it, and
 * it is copied to the drawable on each draw.
 */
package com.um.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class BaseImageView extends View
{

	protected Context context;

	/**
	 * 最大缩放比例
	 */
	protected final float maxZoom = 2.0f;

	/**
	 * 最小缩放比例
	 */
	protected final float minZoom = 0.333333f;

	/**
	 * 矩形的宽高比
	 */
	protected float aspectRatio = 0;

	/**
	 * 触摸模式1：单点触摸模式
	 */
	private final int modeSingle = 1;

	/**
	 * 触摸模式2：双点触摸模式初始化
	 */
	private final int modePinchStart = 2;

	/**
	 * 触摸模式3：双点触摸模式
	 */
	private final int modePinch = 3;

	/**
	 * 当前触摸模式
	 */
	private int touchMode = modeSingle;

	/**
	 * Drawn only when non-null and with non-zero intrinsic width and height.
	 */
	protected Drawable drawable;

	/**
	 * The fitted rectangle from layoutImage. displayBounds starts as a copy of it and is the
	 * rectangle that touches move and resize.
	 */
	protected Rect fitBounds = new Rect();

	protected Rect displayBounds = new Rect();

	/** 绘制区域是否需要初始化 */
	protected boolean boundsDirty = true;
	/**
	 * The last single-finger position; each move is applied as the difference from it.
	 */
	private float touchX = 0f;
	private float touchY = 0f;

	/** x轴上第一指触摸点 */
	private float firstPointerX = 0f;

	/** y轴上第一指触摸点 */
	private float firstPointerY = 0f;

	/** x轴上第二指触摸点 */
	private float secondPointerX = 0f;

	/** y轴上第二指触摸点 */
	private float secondPointerY = 0f;

	/**
	 * 图片最小宽
	 */
	protected int minWidth;

	/**
	 * 图片最大宽
	 */
	protected int maxWidth;

	/**
	 * 图片最小高
	 */
	protected int minHeight;

	/**
	 * 图片最大高
	 */
	protected int maxHeight;

	public BaseImageView(Context context)
	{
		super(context);
		saveContext(context);
	}

	public BaseImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		saveContext(context);
	}

	public BaseImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		saveContext(context);
	}

	private void saveContext(Context context)
	{
		this.context = context;

	}

	/**
	 * 布局重绘矩形
	 */
	protected void layoutImage()
	{
		// Recomputes the fit only when boundsDirty is set. Example: a 1080x1920 view and a
		// 2000x1000 image give ratio 2, w = 1080 and h = 540. That yields min 359x179, max
		// 2160x1080 and a rectangle at (0, 690). An image narrower than the view keeps its
		// intrinsic width.
		if (boundsDirty)
		{
			aspectRatio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
			int w = Math.min(getWidth(), drawable.getIntrinsicWidth());
			int h = (int) (w / aspectRatio);
			// The image is too tall at full width, so fit the height instead and derive the width
			// from the ratio.
			if (h > getHeight())
			{
				h = getHeight();
				w = (int) (h * aspectRatio);
			}
			minWidth = (int) (w * minZoom);
			minHeight = (int) (h * minZoom);
			maxWidth = (int) (w * maxZoom);
			maxHeight = (int) (h * maxZoom);
			int x = (getWidth() - w) / 2;
			int y = (getHeight() - h) / 2;
			fitBounds.set(x, y, x + w, y + h);
			displayBounds.set(fitBounds);
			boundsDirty = false;
		}
		// Applied on every draw because touches change displayBounds between frames.
		drawable.setBounds(displayBounds);
	}

	/**
	 * 保持矩形不离开可视区域
	 */
	protected void keepInView()
	{
		// Moves the rectangle back, keeping its size, only when it lies wholly outside the view.
		// For example, a 200-wide rectangle at left -250 moves to -200, so its right edge sits on
		// the view's left edge.
		int x = displayBounds.left;
		int y = displayBounds.top;

		boolean shouldChange = false;
		if (displayBounds.left < -displayBounds.width())
		{
			x = -displayBounds.width();
			shouldChange = true;
		}
		if (displayBounds.top < -displayBounds.height())
		{
			y = -displayBounds.height();
			shouldChange = true;
		}
		if (displayBounds.left > getWidth())
		{
			x = getWidth();
			shouldChange = true;
		}
		if (displayBounds.top > getHeight())
		{
			y = getHeight();
			shouldChange = true;
		}

		displayBounds.offsetTo(x, y);
		if (shouldChange)
		{
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (drawable != null)
		{
			// A zero intrinsic size would make the aspect ratio a division by zero, so nothing is
			// drawn.
			if (drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0)
			{
				return;
			}
			layoutImage();
			Log.v("mTempDst", "---------" + displayBounds);
			Log.v("mTempDst:", "---------" + drawable.getBounds().width());
			Log.v("mTempDst:", "---------" + drawable.getBounds().height());
			Log.v("mTempDst:", "-------ration:" + (float) (drawable.getBounds().width())
					/ (float) (drawable.getBounds().height()));
			int saveCount = canvas.getSaveCount();
			canvas.save();
			// 绘制矩形内的图像
			drawable.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The first multi-pointer event only records both fingers as a baseline; only the next one
		// enables pinch scaling.
		if (event.getPointerCount() > 1)
		{

			// 初始化双指触摸，只有第一次两个手触摸的时候才赋值，点移动坐标不重新赋值
			if (touchMode == modeSingle)
			{
				touchMode = modePinchStart;
				firstPointerX = event.getX(0);
				firstPointerY = event.getY(0);
				secondPointerX = event.getX(1);
				secondPointerY = event.getY(1);
			}
			else if (touchMode == modePinchStart)
			{
				touchMode = modePinch;
			}
		}
		else
		{

			// Back to one finger after a pinch: the pinch points are cleared and the remaining
			// finger becomes the drag baseline, so the rectangle does not jump.
			if (touchMode == modePinchStart || touchMode == modePinch)
			{
				firstPointerX = 0f;
				firstPointerY = 0f;
				secondPointerX = 0f;
				secondPointerY = 0f;
				touchX = event.getX();
				touchY = event.getY();
			}
			touchMode = modeSingle;
		}

		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			touchX = event.getX();
			touchY = event.getY();
			break;

		case MotionEvent.ACTION_UP:
			// A released finger snaps a fully off-screen rectangle back.
			keepInView();
			break;
		case MotionEvent.ACTION_MOVE:

			// 双指缩放
			if (touchMode == modePinch)
			{
				float newFirstPointerX = event.getX(0);
				float newFirstPointerY = event.getY(0);
				float newSecondPointerX = event.getX(1);
				float newSecondPointerY = event.getY(1);

				// 在x轴上的偏移量和在y轴上的偏移量
				float oldOffSetX = Math.abs(secondPointerX - firstPointerX);
				float oldOffSetY = Math.abs(secondPointerY - firstPointerY);

				// 新坐标相对于原坐标x轴上的偏移量和y轴上的偏移量
				float newOffSetX = Math.abs(newSecondPointerX - newFirstPointerX);
				float newOffSetY = Math.abs(newSecondPointerY - newFirstPointerY);
				// 在y轴上的偏移量大于在x轴上的偏移量，以y轴变动的距离进行调整图片
				boolean isAdjustYAxis = Math.abs(newOffSetY - oldOffSetY) > Math.abs((newOffSetX - oldOffSetX)) ? true
						: false;
				if (isAdjustYAxis)
				{

					float heightIncrement = newOffSetY - oldOffSetY;
					// 放大
					if (heightIncrement > 0)
					{
						// 变化后导致图片的宽高都要变大，但由于是固定高或者是固定宽，产生的横向和纵向偏移有区别
						Log.v(" zoom out Height", "oldWidth:" + oldOffSetX + "oldHeight:" + oldOffSetY + "newWidth:"
								+ newOffSetX + "newHeight:" + newOffSetY);

						// 变化后的高度与原高度的偏移的一半
						float heightOffSet = heightIncrement / 2f;

						// 变化后图片的高度
						float width = heightIncrement + displayBounds.height();
						// Height grows by half the increase at top and bottom, and width by half
						// the change needed to keep the ratio; width here holds the target height.
						// With height 540, width 1080, ratio 2 and an increase of 20, this gives
						// inset(-20, -10), a 1120x560 rectangle.
						int leftOffset = -(int) (heightOffSet);
						int rightOffset = -(int) ((width * aspectRatio - displayBounds.width()) / 2f);
						// A step that would pass maxHeight is dropped, though the finger baseline
						// below still advances.
						int top = displayBounds.top + leftOffset;
						int bottom = displayBounds.bottom - leftOffset;
						// 图片不超过最大高度时才放大
						if ((bottom - top) <= maxHeight)
						{
							displayBounds.inset(rightOffset, leftOffset);
							invalidate();
						}

					}
					// 缩小
					else if (heightIncrement < 0)
					{
						Log.v(" zoom in Height", "oldWidth:" + oldOffSetX + "oldHeight:" + oldOffSetY + "newWidth:"
								+ newOffSetX + "newHeight:" + newOffSetY);
						float heightOffSet = -heightIncrement / 2f;

						// 变化后图片的高度
						float width = displayBounds.height() + heightIncrement;
						// Shrinking mirrors growing with positive insets and is refused below
						// minHeight.
						int leftOffset = (int) (heightOffSet);
						int rightOffset = (int) ((displayBounds.width() - width * aspectRatio) / 2f);
						int top = displayBounds.top + leftOffset;
						int bottom = displayBounds.bottom - leftOffset;

						// 图片不小于最小高度时才缩小
						if ((bottom - top) >= minHeight)
						{
							displayBounds.inset(rightOffset, leftOffset);
							invalidate();
						}
					}
				}
				else
				{
					float widthIncrement = newOffSetX - oldOffSetX;

					if (widthIncrement > 0)
					{
						Log.v(" zoom out width", "oldWidth:" + oldOffSetX + "oldHeight:" + oldOffSetY + "newWidth:"
								+ newOffSetX + "newHeight:" + newOffSetY);

						float widthOffSet = widthIncrement / 2f;

						// 变化后图片的宽度
						float height = widthIncrement + displayBounds.width();
						// The width-driven case uses the same scheme with the axes swapped; height
						// here holds the target width.
						int leftOffset = -(int) ((height / aspectRatio - displayBounds.height()) / 2f);
						int rightOffset = -(int) (widthOffSet);
						int left = displayBounds.left + rightOffset;
						int right = displayBounds.right - rightOffset;

						// 图片不超过最大宽度时才放大
						if ((right - left) <= maxWidth)
						{
							displayBounds.inset(rightOffset, leftOffset);
							invalidate();
						}
					}

					else if (widthIncrement < 0)
					{
						Log.v(" zoom in width", "oldWidth:" + oldOffSetX + "oldHeight:" + oldOffSetY + "newWidth:"
								+ newOffSetX + "newHeight:" + newOffSetY);
						float widthOffSet = -widthIncrement / 2f;

						// 变化后图片的宽度
						float height = displayBounds.width() + widthIncrement;
						int leftOffset = (int) ((displayBounds.height() - height / aspectRatio) / 2f);
						int rightOffset = (int) (widthOffSet);
						int left = displayBounds.left + rightOffset;
						int right = displayBounds.right - rightOffset;

						// 图片不小于最小宽度时才缩小
						if ((right - left) >= minWidth)
						{
							displayBounds.inset(rightOffset, leftOffset);
							invalidate();
						}
					}
				}
				// 修改矩形两点坐标
				firstPointerX = newFirstPointerX;
				firstPointerY = newFirstPointerY;
				secondPointerX = newSecondPointerX;
				secondPointerY = newSecondPointerY;
			}
			// 单指移动
			else if (touchMode == modeSingle)
			{
				// The delta is truncated to whole pixels, and a zero delta skips the redraw.
				int x = (int) (event.getX() - touchX);
				int y = (int) (event.getY() - touchY);
				touchX = event.getX();
				touchY = event.getY();

				if (x == 0 && y == 0)
				{
					break;
				}
				else
				{
					displayBounds.offset(x, y);
					invalidate();
				}

			}

			break;
		}

		// Every event is consumed, so the whole gesture keeps arriving here.
		return true;
	}

	public void setDrawable(Drawable drawable)
	{
		this.setBackgroundColor(Color.MAGENTA);
		this.drawable = drawable;
		// Marks the bounds dirty, so the next draw refits the new drawable and discards any zoom
		// or offset.
		boundsDirty = true;
		invalidate();

	}
}
