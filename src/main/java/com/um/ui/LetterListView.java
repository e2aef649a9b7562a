/*
 * Draws a vertical index strip of "#" and A to Z, highlights one entry, and reports the entry
 * under the finger while it is pressed or dragged. A touch maps to a letter by splitting the view
 * height into equal slots. The chosen index is kept in choose and repainted by onDraw, and the
 * setChoose methods move the highlight without any callback.
 */
package com.um.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.um.papa.PaPaApp;
import com.um.papa.R;

public class LetterListView extends View {
	private StringCallback listener;
	private String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	/**
	 * Index into letters of the highlighted entry; it starts at 0, the "#" slot.
	 */
	private int choose = 0;
	private Paint paint;
	private int textHeight;
	private int textSize;
	
	public LetterListView(Context context) {
		super(context);
		init();
	}

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public LetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		// Text size in pixels: 16 when the app's screen width is under 480, otherwise 24.
		textSize = PaPaApp.screenWidth<480?16:24;
        paint = new Paint();
        paint.setAntiAlias(true); 
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative and descent positive, so this is the height above the baseline minus
        // the part below it; onDraw uses it to centre each letter vertically.
        textHeight = (int)Math.abs(paint.ascent()+paint.descent());
		setBackgroundResource(R.drawable.img_choosepeople_letter_rightbar);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		final StringCallback listener = this.listener;
		// Slot under the finger: with height 540 and y 100, 100/540*27 is 5.0, which gives "E". A
		// small drag above the top, such as y -10, gives -0.5, and the int cast truncates that to
		// 0 ("#"). A y at or past the bottom gives 27 or more and is rejected below.
		final int c = (int) (y / getHeight() * letters.length);
		switch (action) {
		case MotionEvent.ACTION_UP:
			invalidate();
			break;
		case MotionEvent.ACTION_DOWN:
			if (oldChoose != c) {
				if (c >= 0 && c < letters.length) {
					// The highlight only moves when a listener is set; without one, touches leave
					// choose unchanged.
					if (listener != null) {
						listener.onStringReady(letters[c]);
						choose = c;
						invalidate();
					}
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (oldChoose != c) {
				if (c >= 0 && c < letters.length) {
					if (listener != null) {
						listener.onStringReady(letters[c]);
						choose = c;
						invalidate();
					}
				}
			}
			break;
		}
		// Super is not called and true is returned, so this view consumes every gesture and
		// onTouchEvent is not reached from here.
		return true; 
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 获取焦点改变背景颜色.
		final int height = getHeight();
		final int width = getWidth();
		// Integer division: with height 540 each slot is 20 px, and any remainder stays blank at
		// the bottom.
		final int singleHeight = height / letters.length;
		for (int i = 0; i < letters.length; i++) {
			final float xPos = width / 2 - paint.measureText(letters[i])	/ 2;
			final float yPos = singleHeight * i;
			if (i == choose) {
				paint.setColor(Color.rgb(0x7f, 0x6b, 0x60));
				paint.setAlpha(120);
				canvas.drawRect(0, yPos, width, yPos + singleHeight, paint); // 选中的背景颜色
				// The paint is shared, so alpha is restored here and the shadow cleared after the
				// text, leaving later letters opaque and unshadowed.
				paint.setAlpha(255);
				paint.setShadowLayer(0.1F, 0F, 1.0F, Color.rgb(0x7f, 0x6b, 0x60));
				// The paint is centre-aligned, so x is width/2; a baseline at the slot top plus
				// (textHeight+singleHeight)/2 puts the glyph midway in its slot.
				canvas.drawText(letters[i], width / 2, yPos+(textHeight+singleHeight)/2, paint);
				paint.setShadowLayer(0F, 0F, 0F, 0);
			} else {
				paint.setColor(Color.rgb(0x99, 0x8b, 0x83)); // 不响应事件的时候,背景字体的颜色
				canvas.drawText(letters[i], width / 2, yPos+(textHeight+singleHeight)/2, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setChoose(int index) {
		if (index >= 0 && index < letters.length) {
			choose = index;
			invalidate();
		}
	}
	
	/**
	 * The match is exact and case-sensitive. Null or an unknown string leaves the highlight
	 * unchanged, and no listener is called.
	 */
	public void setChoose(String str) {
		if (str != null) {
			for(int i=0;i<letters.length;i++) {
				if (letters[i].equals(str)) {
					choose = i;
					invalidate();
				}
			}
		}
	}

	public void setOnTouchingLetterChangedListener(
			StringCallback listener) {
		this.listener = listener;
	}

}
