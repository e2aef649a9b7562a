/*
 * Flow layout that places children left to right in rows and wraps to a new row when the next cell
 * would pass the view's width. Every cell is the child plus a margin of
 * DimensionConverter.scale(context, 8.0f) on each side. onMeasure counts rows with the same wrap
 * rule onLayout uses. Both size a row from a single child's height, so rows line up only when the
 * children share one height.
 */
package com.um.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import app.compat.DimensionConverter;

public class ShareViewGroup extends ViewGroup {
	private int marginLeft;
	private int marginTop;
	
	private int marginRight;
	private int marginBottom;
	
	public ShareViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		marginLeft = DimensionConverter.scale(context, 8.0f);
		marginTop = DimensionConverter.scale(context, 8.0f);
		marginRight = DimensionConverter.scale(context, 8.0f);
		marginBottom = DimensionConverter.scale(context, 8.0f);
	}

	public ShareViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		marginLeft = DimensionConverter.scale(context, 8.0f);
		marginTop = DimensionConverter.scale(context, 8.0f);
		marginRight = DimensionConverter.scale(context, 8.0f);
		marginBottom = DimensionConverter.scale(context, 8.0f);
	}
	
	public ShareViewGroup(Context context) {
		super(context);
		marginLeft = DimensionConverter.scale(context, 8.0f);
		marginTop = DimensionConverter.scale(context, 8.0f);
		marginRight = DimensionConverter.scale(context, 8.0f);
		marginBottom = DimensionConverter.scale(context, 8.0f);
	}

	@Override
	protected void onLayout(boolean isInit, int l, int t, int r, int b) {
		int count = getChildCount();
		
		int width = 0;
		
		int line = 0;
		
		for (int i = 0; i < count; ++i) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			
			// width is the right edge of the current cell, margins included.
			width += (marginLeft + childWidth + marginRight);
			// Bottom of the row: with child height 40 and margins of 8, a cell is 56 tall, so row
			// 1 ends at 112 and the child's top is 112 - 40 - 8 = 64.
			int height = (line + 1) * (marginTop + childHeight + marginBottom);
			
			if (width > getMeasuredWidth()) {
				width = marginLeft + childWidth + marginRight;
				line += 1;
				height = (line + 1) * (marginTop + childHeight + marginBottom);
			}
			
			child.layout(width - childWidth - marginRight, 
					height - childHeight - marginBottom, 
					width - marginRight, 
					height - marginBottom);
			
		}
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		
		int count = getChildCount();
		
		int cwidth = 0;
		int cheight = 0;
		
		int line = 1;
		
		for (int i = 0; i < count; ++i) {
			View child = getChildAt(i);
			// Measured unconstrained, so each child reports its natural size.
			child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			
			int childWidth = child.getMeasuredWidth();
			cheight = child.getMeasuredHeight();
			
			cwidth += (marginLeft + childWidth + marginRight);
			
			if (cwidth > width) {
				cwidth = 0 + marginLeft + childWidth + marginRight;
				line += 1;
			}
		}
		
		// Height is the row count times the last child's cell height: 2 rows with child height 40
		// and margins of 8 give 112.
		setMeasuredDimension(width, line * (cheight + marginTop + marginBottom));
	}

}
