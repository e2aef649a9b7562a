package com.um.ui;

/**
 * A character range [start, end) of a BaseTextView's text: one drawn line, or one #marked# span.
 */
class TextLine {
	final BaseTextView owner;
	int start;
	int end;

	TextLine(BaseTextView owner, int start, int end) {
		this.owner = owner;
		this.start = start;
		this.end = end;
	}
}
