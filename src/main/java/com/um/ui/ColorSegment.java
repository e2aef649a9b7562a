package com.um.ui;

/**
 * A piece [start, end) of a TimeLineTextView line drawn in one color.
 */
class ColorSegment {
	final TimeLineTextView owner;
	int start;
	int end;
	int color;

	ColorSegment(TimeLineTextView owner, int start, int end, int color) {
		this.owner = owner;
		this.start = start;
		this.end = end;
		this.color = color;
	}
}
