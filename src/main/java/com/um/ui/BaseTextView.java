/*
 * Wraps one string into lines by measured pixel width and draws them itself. onMeasure derives the
 * line width from the width spec and the padding fields, and takes a line height from the bounds
 * of the whole text. It then rebuilds the TextLine ranges through splitLines and measureLine and
 * sizes the view to the shown lines; onDraw draws each stored range. setText clears the lines and
 * requests layout, so lines exist only after a measure pass.
 */
package com.um.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.um.papa.PaPaApp;
import com.um.papa.R;

import java.util.ArrayList;

public class BaseTextView extends View
{
	
	// 文本内容
	protected String text;

	/**
	 * Read from the application's resources at construction, so the PaPaApp instance must exist
	 * before any of these views is created.
	 */
	protected float textSize = PaPaApp.getInstance().getResources().getDimension(R.dimen.timeline_item_textsize);

	// 左右内边距
	protected float paddingLeft = 0;

	/**
	 * These padding fields are separate from View's own padding and only affect line width, height
	 * and draw positions here.
	 */
	protected float paddingRight = 0;
	
	// 上下内边距
	protected float paddingTop = 0;

	protected float paddingBottom = 0;
	
	// 行距
	protected float lineSpacing = 5f;

	// 布局显示行数
	protected int lineCount;
	
	// 每行文本宽
	protected int lineWidth = 320;
	
	// 显示文本框的最大行数
	protected int maxLines = -1;
	
	// 每行文本高
	protected float lineHeight = 20;
	
	protected Paint paint;

	// 行集合
	protected ArrayList lines;
	
	public BaseTextView(Context context)
	{
		super(context);
		lines = new ArrayList();

		paint = new Paint();
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
	}

	public BaseTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		lines = new ArrayList();

		paint = new Paint();
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
	}

	public BaseTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		lines = new ArrayList();

		paint = new Paint();
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
	}

	private void splitLines()
	{
		// Each line starts where the previous one ended. measureLine always returns at least one
		// character, so for non-empty text the loop reaches the end.
		int pos = 0;
		while (true)
		{
			int[] m = measureLine(pos);
			lines.add(new TextLine(this, m[0], m[1]));

			if (m[1] >= text.length())
			{
				break;
			}

			pos = m[1];
		}
	}

	private boolean isOutOfRange(int pos, int length)
	{
		if (pos + length > text.length())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	private boolean fitsWidth(int pos, int length, int maxWidth)
	{
		if (paint.measureText(text, pos, pos + length) <= maxWidth)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	// 该方法的作用就是取每行的起始位置和显示length
	private int[] measureLine(int pos)
	{

		// Estimates the count as lineWidth divided by the first character's width, then corrects
		// it by measuring. With lineWidth 300 and a 20-pixel character the estimate is 15. If 15
		// characters are too wide, it shrinks until they fit or one remains; otherwise it grows
		// until the next character would overflow or pass the end.
		int[] result = new int[2];
		int charWidth = (int) paint.measureText(text, pos, pos + 1);// 取一个字符的宽度
		// Keeps the division valid when the first character measures under one pixel.
		charWidth = Math.max(charWidth, 1);
		int length = Math.max(lineWidth / charWidth, 1);// 该行的最大显示字符个数

		boolean outOfIndex = isOutOfRange(pos, length);
		if (outOfIndex)
		{
			length = text.length() - pos;
		}

		if (length > 1 && !fitsWidth(pos, length, lineWidth))// 判断从pos到length的字符是否超过了每行能显示的宽度
		{
			do
			{
				length--;
			}
			while (length > 1 && !fitsWidth(pos, length, lineWidth));
		}
		else
		{
			do
			{
				length++;
				outOfIndex = isOutOfRange(pos, length);
				if (outOfIndex)
				{
					break;
				}
			}
			while (fitsWidth(pos, length, lineWidth));
			// The loop exits one past the last fitting count or past the end, so it steps back
			// one.
			length--;
		}

		result[0] = pos;
		result[1] = pos + length;

		return result;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (TextUtils.isEmpty(text))
		{
			return;
		}
		for (int i = 0; i < lines.size(); i++)
		{
			// The baseline of row i is paddingTop + lineHeight + (lineHeight + lineSpacing) * i;
			// row 0 uses the same value.
			if (i == 0)
			{
				canvas.drawText(text, ((TextLine) lines.get(i)).start, ((TextLine) lines.get(i)).end, this.paddingLeft,
						this.paddingTop + lineHeight, paint);
			}
			else
			{
				canvas.drawText(text, ((TextLine) lines.get(i)).start, ((TextLine) lines.get(i)).end, this.paddingLeft,
						this.paddingTop + lineHeight + (lineHeight + lineSpacing) * i, paint);
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (TextUtils.isEmpty(text))
		{
			setMeasuredDimension(0, 0);
			return;
		}

		int mode;
		int height = 0;

		this.lineWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) - this.paddingLeft - this.paddingRight);

		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		// One height serves every line, taken from the whole text's bounds.
		lineHeight = rect.bottom - rect.top;
		lines.clear();
		splitLines();

		this.lineCount = lines.size();

		// The shown line count is capped at maxLines when a limit is set.
		int shownLines = maxLines > 0 ? Math.min(lineCount, maxLines) : lineCount;

		// Example: 3 lines of height 20 with spacing 5 and no padding give 70.
		if (shownLines > 0)
		{
			height += paddingTop + paddingBottom;
			height += (shownLines - 1) * lineSpacing;
			height += shownLines * lineHeight;
		}

		mode = MeasureSpec.getMode(heightMeasureSpec);
		int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
		// EXACTLY takes the given height, AT_MOST caps the computed one, and UNSPECIFIED keeps it.
		switch (mode)
		{
		case MeasureSpec.EXACTLY:
			height = maxHeight;
			break;
		case MeasureSpec.AT_MOST:
			height = Math.min(height, maxHeight);
			break;
		}

		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);

	}

	public void setText(String text)
	{
		this.text = text;
		lines.clear();
		requestLayout();
		invalidate();
	}

	public void setText(String text, int maxLines)
	{
		// A maxLines of zero or less means no cap on the measured height.
		this.maxLines = maxLines;
		setText(text);
	}
}
