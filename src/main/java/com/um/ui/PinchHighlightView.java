/*
 * Circular viewfinder overlay whose diameter is cropRect's width. draw strokes an outer circle and
 * an inner one at three quarters of its radius. Touches near the center move the circle and others
 * resize it. resize scales both axes equally, caps growth at 1.5 times the bounds and widens the
 * circle to at least minSize. moveBy lets the circle cross the left and top bounds by up to half
 * its width.
 */
package com.um.ui;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * 取景框高亮显示控件
 */
public class PinchHighlightView extends HighlightView 
{
    
	private float minSize;
	

	@Override
	public int hitTest(float x, float y) 
	{
		Rect r = computeRect();
		float dx = x - r.centerX();
		float dy = y - r.centerY();
		int distance = (int)Math.sqrt((double)(dx * dx + dy * dy));
		int radius = cropRect.width() / 2;
		int result = -1;
		
		// Touches at least half the radius from the center resize the circle, including touches
		// outside it; closer ones move it. Example: width 200 gives radius 100. A touch 60 px away
		// gives diff -40, so it resizes; a touch 30 px away gives -70, so MOVE.
		int diff = distance - radius;
		if (diff >= -cropRect.width()/4)
			result = GROW_LEFT_EDGE | GROW_RIGHT_EDGE;
		else if (distance < radius)				// 点中取景框内区域
			result = MOVE;
		else
			result = GROW_NONE;
		
		 return result;	
	}
	
	@Override
	public void draw(Canvas canvas) 
	{

        if (!hidden)
        {
        	Path rect = new Path();
        	
            canvas.save();

            float width = cropRect.width();
            float height = cropRect.height();
            rect.addCircle(cropRect.left + width/2, cropRect.top + height/2, width/2, Path.Direction.CW);
            rect.addCircle(cropRect.left + width/2, cropRect.top + height/2, width/2 * 0.75f, Path.Direction.CW);
            canvas.clipPath(rect, Region.Op.DIFFERENCE);
            canvas.restore();
        	
            canvas.drawPath(rect, strokePaint);
        }
	}
	
	
	@Override
	public void moveBy(float dx, float dy)
	{
        Rect invalRect = new Rect(cropRect);
        float adjust_w = shapeRect.width() < minSize ? minSize : shapeRect.width();
        int offset = (int)adjust_w / 2;
        
        shapeRect.offset(dx, dy);
        // Left and top may pass the bounds by half the width, at least minSize/2. With bounds.left
        // 0 and width 100, a left of -80 is shifted to -50.
        shapeRect.offset(shapeRect.left >= (bounds.left - offset) ? 0 : bounds.left - offset - shapeRect.left,
        		shapeRect.top >= (bounds.top - offset) ? 0 : bounds.top - offset - shapeRect.top
        		);
        
        shapeRect.offset(shapeRect.left <= (bounds.right - offset) ? 0 : bounds.right + offset - shapeRect.right,
        		shapeRect.top <= (bounds.bottom - offset) ? 0 : bounds.bottom + offset - shapeRect.bottom
        		);

        cropRect = computeRect();
        invalRect.union(cropRect);
        invalRect.inset(-10, -10);
        view.invalidate(invalRect);
	}
	
	@Override
    void resize(float dx, float dy)
    {
		// Uses the larger component for both axes so the circle stays round.
		if (Math.abs(dx) > Math.abs(dy))
			dy = dx;
		else
			dx = dy;
		
        RectF rect = new RectF(shapeRect);
        
        // Caps growth at 1.5 times the bounds. With bounds width 400, a rect of 500 and dx 80
        // would reach 660, so dx becomes 50.
        if (dx > 0 && rect.width() + 2 * dx > bounds.width() * 3/2)
        { 
        	dx = (bounds.width()*3/2 - rect.width()) / 2;
        	dy = dx;
        }
        
        if (dy > 0 && rect.height() + 2 * dy > bounds.height()*3/2)
        {
        	dx = (bounds.height()*3/2 - rect.height()) / 2;
        	dy = dx;
        }

        rect.inset(-dx, -dy);

        if (rect.width() < minSize)
            rect.inset(-(minSize - rect.width()) / 2, 0);
        if (rect.height() < minSize)
            rect.inset(0, -(minSize - rect.height()) / 2);

        shapeRect.set(rect);
        cropRect = computeRect();
        view.invalidate();
    }
	
	
	protected PinchHighlightView()
	{
		super(null);
	}
    
	
}
