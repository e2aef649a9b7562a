/*
 * Draws text row by row, coloring each #...# span in highlightColor and the rest in normalColor.
 * setText stores the text, and parseMarkers records each pair of '#' as a range in segments.
 * onDraw walks the row ranges in lines and hands each one to drawSegment. drawSegment trims the
 * last allowed row with an ellipsis when there are more rows than maxLines, asks isOutOfRange to
 * split the row into colored pieces, and draws them one after another, moving x on by each piece's
 * measured width. The constructors only set the vertical paddings.
 */
package com.um.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.um.papa.PaPaApp;
import app.compat.DimensionConverter;

import java.util.ArrayList;

/**
 * 把#xxxx#里面内容设成另一种颜色
 *
 */
public class TimeLineTextView extends BaseTextView {
	
	int normalColor = Color.parseColor("#5e5854");
	int highlightColor = Color.parseColor("#aa7e5e");
	
	/**
	 * Ranges [start, end) in the whole text, each covering one marker pair including both '#'.
	 */
	private ArrayList<TextLine> segments = new ArrayList<TextLine>();// 需要上色的块
	
	private String ellipsis = "…";
	
	public TimeLineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		splitLines();
	}

	public TimeLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		splitLines();
	}

	public TimeLineTextView(Context context) {
		super(context);
		splitLines();
	}
	
	/**
	 * 切断这段范围，根据范围是否在#xxx#段的范围内来决定该段是否要上颜色
	 * 要分段上色
	 */
	private ArrayList isOutOfRange(int start, int end) {
		// Returns ColorSegments that cover start to end in order; for a row 0-20 and a marker 5-10
		// it gives normal 0-5, highlight 5-10, then normal 10-20 from the tail step below.
		ArrayList colorSegs = new ArrayList();
		
		int tmpStart = start;// 临时的
		
		if (segments.size() > 0) {
			for (int i = 0; i < segments.size(); ++i) {
				if (segments.get(i).start <= start && end <= segments.get(i).end) {
					// 整段都在上色范围内
					colorSegs.add(new ColorSegment(this, tmpStart, end, highlightColor));
					
					return colorSegs;
				} else if (start <= segments.get(i).start && segments.get(i).end <= end) {
					// 上色范围完全在这段内
					if (segments.get(i).start > tmpStart) {
						colorSegs.add(new ColorSegment(this, tmpStart, segments.get(i).start, normalColor));
						tmpStart = segments.get(i).start;
					}
					
					colorSegs.add(new ColorSegment(this, tmpStart, segments.get(i).end, highlightColor));
					tmpStart = segments.get(i).end;
				} else if (segments.get(i).start < start 
						&& segments.get(i).end >= start && segments.get(i).end <= end) {
					// 上色范围从上一段延续过来
					colorSegs.add(new ColorSegment(this, tmpStart, segments.get(i).end, highlightColor));
					tmpStart = segments.get(i).end;
				} else if (segments.get(i).start >= start && segments.get(i).start < end 
						&& segments.get(i).end > end) {
					// 上色范围延续到下一段
					if (tmpStart < segments.get(i).start) {
						colorSegs.add(new ColorSegment(this, tmpStart, segments.get(i).start, normalColor));
						tmpStart = segments.get(i).start;
					}
					
					colorSegs.add(new ColorSegment(this, tmpStart, end, highlightColor));
					tmpStart = segments.get(i).end;
				}
			}
		}

		if (tmpStart < end) {
			colorSegs.add(new ColorSegment(this, tmpStart, end, normalColor));
		}
		
		return colorSegs;
	}
	
	private void splitLines() {
		paddingTop = DimensionConverter.scale(PaPaApp.getInstance(), 3.0f);
		paddingBottom = DimensionConverter.scale(PaPaApp.getInstance(), 5.0f);
	}
	
	/**
	 * 画每一行
	 */
	private void drawSegment(Canvas canvas, String text, int start, int end, 
			float x, float y, Paint paint, int rowIndex) {
		String str = text.substring(start, end);
		
		// A maxLines of 0 or less means no row limit.
		if (maxLines > 0) {
			if (rowIndex + 1 > maxLines) {
				return;
			}
			
			if (rowIndex + 1 == maxLines && lineCount > maxLines) {// 最后一个
				int pos = 0;
				boolean flag = false;
				
				// Drops characters from the end until the rest plus the ellipsis fits lineWidth:
				// at 10 px per character, with a 10-character row and lineWidth 100, one character
				// goes.
				while (!flag) {
					pos++;
					// 找到能画下ellipsis的地方
					if ((paint.measureText(str, 0, str.length() - pos) 
							+ paint.measureText(ellipsis)) <= lineWidth) {
						flag = true;
					}
				}
				
				str = str.substring(0, str.length() - pos) + ellipsis;
				// end now counts the ellipsis as one character, so the color ranges cover it.
				end = start + str.length();
			}
		}
		
		ArrayList colorInfo = isOutOfRange(start, end);
		
		float width = 0.0f;
		
		for (int i = 0; i < colorInfo.size(); ++i) {
			// Segment offsets are relative to start, matching str.
			paint.setColor(((ColorSegment)colorInfo.get(i)).color);
			
			float strWidth = paint.measureText(str, ((ColorSegment)colorInfo.get(i)).start - start, 
					((ColorSegment)colorInfo.get(i)).end - start);
			canvas.drawText(str, ((ColorSegment)colorInfo.get(i)).start - start, 
					((ColorSegment)colorInfo.get(i)).end - start, x + width, y, paint);
			paint.setColor(normalColor);// 重置成normal颜色
			
			width += strWidth;
		}
	}
	
	/**
	 * 标识符检测
	 */
	private void parseMarkers(String text) {
		int nextPos = 0;
		int endPos = 0;

		// For "a #tag# b", the first # is at 2 and the closing # at 6, so [2, 7) is stored and the
		// next search starts at 7; the loop ends at the first # without a partner. The closing
		// search starts two characters after the opening #, so two adjacent '#' do not pair with
		// each other.
		while (endPos != -1 && nextPos != -1) {
			try {
				int beginPos = text.indexOf("#", endPos);// 从endPos开始找第一个#
				
				// 找到配对的第二个#（从beginPos+"#".length() + 1开始）
				int closePos = text.indexOf("#", beginPos + "#".length() + 1);
				
				if (beginPos != -1 && closePos != -1) {
					endPos = closePos + "#".length();
					
					segments.add(new TextLine(this, beginPos, endPos));
					nextPos = endPos + "#".length() + 1;
					continue;
				}
			}
			catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		
		for (int i = 0; i < lineCount; ++i) {
			// The baseline of row i is paddingTop + lineHeight + (lineHeight + lineSpacing) * i:
			// with 3, 40 and 6, row 2 sits at 135.
			if (i == 0) {
				drawSegment(canvas, text, ((TextLine) lines.get(i)).start, 
						((TextLine) lines.get(i)).end, paddingLeft, paddingTop + lineHeight, paint, i);
			} else {
				drawSegment(canvas, text, ((TextLine) lines.get(i)).start, 
						((TextLine) lines.get(i)).end, paddingLeft, 
						paddingTop + lineHeight + (lineHeight + lineSpacing) * i, paint, i);
			}
		}
	}

	@Override
	public void setText(String text) {
		this.text = text;
		
		// Cleared first so markers from the previous text do not color the new one.
		segments.clear();// 清空，存储切片数据
		parseMarkers(this.text);
		
		requestLayout();
		invalidate();
	}
}
