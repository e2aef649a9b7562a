package com.um.ui;

/**
 * Click and long-press callbacks for the highlights of FreePuzzleImageView and ScrawImageView.
 */
public interface HighlightClickListener {
	/** A tap that neither moved nor became a long press; the highlight may be null. */
	void onHighlightClick(HighlightView view, int hit, int modifier, Object object);

	/** The finger stayed down on a highlight past the long-press timeout. */
	void onLongPress(HighlightView view, int hit, int modifier, Object object);
}
