/*
 * Shows a background image with a stack of framed, rotatable pieces on top, and lets the user pick
 * and move one piece at a time by touch. The pieces list sets both the draw order and the hit-test
 * order. onDraw paints from the end of the list down to index 0, so index 0 lands on top.
 * onTouchEvent tests from index 0 and moves the piece it hits to index 0, so a piece that is hit
 * becomes the one drawn last. A gesture runs down, then moves, then up or cancel; hitMode,
 * lastX/lastY and selectedPiece carry state between those events, and the optional touch and click
 * listeners are told along the way. setFreeIndex places every piece from fixed presets chosen by
 * piece count and preset index, and onLayout maps each piece through the current image matrix.
 */
package com.um.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * The drawable and image matrix come from ImageViewTouchBase. Every element of pieces must be a
 * RotatableRectShape, because onDraw, onTouchEvent and setFreeIndex cast each element to that type
 * without checking. onLayout also treats the same elements as HighlightView, which works because
 * RotatableRectShape is passed as a HighlightView in activatePiece.
 */
public class FreePuzzleImageView extends ImageViewTouchBase{
	
	/**
	 * Raw list of the pieces. Index 0 is the top of the stack because it is drawn last and
	 * hit-tested first. An element of any other type throws ClassCastException at the first draw.
	 */
	protected ArrayList pieces = new ArrayList();
	/**
	 * The piece that onTouchEvent last locked through activatePiece, or null after a down that hit
	 * nothing. Choosing a new piece unlocks the old one first, so this class keeps at most one
	 * piece locked at a time.
	 */
	protected RotatableRectShape selectedPiece = null;
	/**
	 * Previous touch point in view coordinates. A down that hits a piece sets it, and so does each
	 * move whose point differs, so mode 20 receives consecutive points rather than the point where
	 * the finger went down.
	 */
	protected float lastX, lastY;	
	/**
	 * Fallback of 5 pixels; both constructors replace it with the platform's density-scaled touch
	 * slop before any touch arrives.
	 */
	protected int touchSlop = 5;
	// hit code from RotatableRectShape.hitTest; 1 means no piece was hit
	protected int hitMode = 1;
	/**
	 * Optional listener told of down, move and up; when it is null the calls are skipped.
	 */
	protected HighlightTouchListener touchListener;
	/**
	 * Optional listener told of a click on up, only when the gesture neither set moved nor has
	 * longPressed set.
	 */
	protected HighlightClickListener clickListener;
	/**
	 * released is false from a down until the matching up or cancel. moved is cleared on every
	 * down. longPressed is cleared only on a down that hits a piece. Both are read on up to decide
	 * whether the click fires.
	 */
	protected boolean released, moved, longPressed;
	/**
	 * Preset index last passed to setFreeIndex; it is stored even when no layout matches it.
	 */
	private int freeIndex = 0;
	
	/**
	 * Bitmap last passed to setBackgroundBitmap, kept in this field as well as handed to the base
	 * class.
	 */
	private Bitmap backgroundBitmap;
	
	/**
	 * Constructor for creating the view in code. It installs a PuzzleShowTask as the long-press
	 * runnable, while the attribute-set constructor below installs a PuzzleFadeTask, so what a
	 * long press does depends on which constructor built the view.
	 */
	public FreePuzzleImageView(Context context) {
		super(context);
		// getContext() is usable here because super(context) has already run.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// Built with this view; this is the object onTouchEvent posts on a hit down and removes on
		// up or cancel.
		longPressRunnable = new PuzzleShowTask(this);
	}
	
	/**
	 * Constructor used when inflating from layout attributes. It sets up the slop the same way as
	 * the one above, but with PuzzleFadeTask as the long-press runnable.
	 */
	public FreePuzzleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		longPressRunnable = new PuzzleFadeTask(this);
	}
	
	/**
	 * setFreeIndex picks its preset table from this value, and each preset reads pieces.get(0) up
	 * to pieces.get(count - 1).
	 */
	public int getPieceCount(){
		return pieces.size();
	}
	
	/**
	 * invalidate runs even when the piece was already locked, so the new stacking order set by
	 * onTouchEvent is still painted.
	 */
	protected void activatePiece(HighlightView piece) {
		if(!piece.getLocked())piece.setLocked(true);
		invalidate();
	}
	
	/**
	 * The base class draws the image first. The pieces then go from the last index down to 0, so
	 * the piece painted over all others is the same one hit testing checks first.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = pieces.size() - 1; i >= 0; i--) {
			RotatableRectShape crop = (RotatableRectShape) pieces.get(i);
        	crop.draw(canvas);
        }
	}

	/**
	 * After the base layout, each piece gets the image matrix as it stands now, so pieces keep
	 * following the displayed image when the view is laid out again.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// Until a drawable is set, pieces are not re-mapped to the image matrix
		// on layout.
		if (getDrawable() == null)return;
		
		// Each element is cast to HighlightView here, not RotatableRectShape; setMatrix comes
		// before updateRect for each piece.
		for(final Object piece : pieces){
			((HighlightView)piece).setMatrix(getImageMatrix());
			((HighlightView)piece).updateRect();
		}
	}
	
	/**
	 * Posted when a down hits a piece and removed on up or cancel. It only runs if the finger stays down
	 * past the long-press timeout.
	 */
	protected Runnable longPressRunnable;
	/**
	 * Tracks one pointer only. It reads getX and getY of the first pointer and compares the
	 * unmasked getAction value. A second finger's pointer-down or pointer-up action matches no
	 * case and reaches the final return true with no effect.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the event to other views and changes no state when the view is
		// disabled, hidden or not clickable.
		if (!this.isEnabled() || !this.isShown() || !this.isClickable()) return false;
		// With no pieces the event is consumed but ignored: no listener fires and no long-press is
		// posted.
		if(pieces.size() == 0) return true;
		// hitTest and handleAction receive these raw view coordinates, not drawable pixels.
		float x = event.getX(), y = event.getY();

		switch (event.getAction()) { 	  
	        case MotionEvent.ACTION_DOWN:
	        	// Reset before hit testing, so even a down that misses clears moved left over from
	        	// the last gesture.
	        	released = false;
	        	moved = false;
	        	// Testing starts at index 0, the top piece, so where pieces overlap the piece
	        	// drawn on top wins.
	        	for(final Object piece : pieces){
	        		// This local shadows the hitMode field; the field is written only once this
	        		// piece reports a hit.
	        		final int hitMode = ((RotatableRectShape)piece).hitTest(x, y);
	    			// A code of 1 means this piece was missed, so the loop goes on to the piece
	    			// below it.
	    			if(hitMode != 1){
	    				this.hitMode = hitMode;
	    				lastX = x;
	    				lastY = y;
	    				// A second down on the piece already selected skips the unlock, the
	    				// reorder and the lock, keeping its place at the top.
	    				if(!piece.equals(selectedPiece)){
	    					// The old piece is unlocked before the new one is locked, which keeps
	    					// at most one piece locked.
	    					if(selectedPiece != null)selectedPiece.setLocked(false);
	    					selectedPiece = ((RotatableRectShape)piece);
	    					// The list is changed inside the for-each loop. This works only
	    					// because the method returns below before the iterator moves on again.
	    					pieces.remove(piece);
	    					pieces.add(0, piece);
	    					// activatePiece sets the lock and requests the redraw that shows the
	    					// new stacking order.
	    					activatePiece(selectedPiece);
	    				}
	    				// Called after the reorder, so the listener sees the chosen piece already
	    				// at index 0, along with the hit code from this down.
	    				if(touchListener!=null)touchListener.onTouchDown(event, selectedPiece, hitMode, 0, null);
	    				// Cleared here and read on up, so a long press from an earlier gesture
	    				// cannot block this gesture's click.
	    				longPressed = false;
	    				// Every hit down posts a fresh callback, including a down on the piece
	    				// already selected; a down that misses posts none.
	    				postDelayed(longPressRunnable , ViewConfiguration.getLongPressTimeout());
	    				// Returning here ends the loop, so a down picks at most one piece even
	    				// when several overlap the point.
	    				return true;
	    			}
				}
	        	// A down that misses every piece deselects: the former piece is unlocked and
	        	// redrawn. hitMode keeps its old value, which is 1 after any gesture that ended in
	        	// up or cancel.
	        	if(selectedPiece != null){
	        		selectedPiece.setLocked(false);
	        		selectedPiece = null;
	        		invalidate();
	        	}
	        	// The miss is still consumed, so up and cancel for this gesture reach this view
	        	// too.
	        	return true;
	        case MotionEvent.ACTION_MOVE:
	        	// A move that reports exactly the previous point is ignored, so handleAction never
	        	// receives a zero step.
	        	if(x != lastX || y != lastY){
	        		// hit code 32 takes the movement delta, 20 takes the previous and the current point
	        		if(this.hitMode == 32){
	        			// Mode 32 example: previous point (100, 200) and new point (112, 195) give
	        			// handleAction(32, 12, -5, 0, 0). In the usual down, move, up order
	        			// selectedPiece is non-null here, because hitMode becomes 32 or 20 only on
	        			// a hit down and goes back to 1 on up and cancel.
	        			selectedPiece.handleAction(this.hitMode, x-lastX, y-lastY, 0, 0);
	        		}else if(this.hitMode == 20){
	        			// Slop is checked per step, against the previous event rather than the
	        			// down point. With a slop of 8, a drag made of 6-pixel steps never sets
	        			// moved, however far it goes. Movement in mode 32 never sets moved, so it
	        			// does not stop the click on up.
	        			if(Math.abs(lastX - x) > touchSlop || Math.abs(lastY - y) > touchSlop){
	        				moved = true;
	        			}
	        			// Mode 20 example: last point (50, 50) and new point (60, 40) give
	        			// handleAction(20, 50, 50, 60, 40).
	        			selectedPiece.handleAction(this.hitMode, lastX, lastY, x, y);
	        		}
	        		// The previous point updates even when hitMode is 1 and no piece is handled.
	        		// The move listener below then fires with selectedPiece null after a down that
	        		// missed.
	        		lastX = x;
	    			lastY = y;
	    			if(touchListener != null)touchListener.onTouchMove(event, selectedPiece, 0, 0, null);
	        	}
	            // Consumed even when nothing changed.
	            return true;
	        // Cancel ends the gesture without calling any listener or firing a click, and drops a
	        // pending long-press.
	        case MotionEvent.ACTION_CANCEL:
	        	released = true;
	            removeCallbacks(longPressRunnable);
	            // Back to 1, so later moves touch no piece until the next hit down.
	            hitMode = 1;
	            return true;
	        // Up can follow a down that missed, so onTouchUp and onHighlightClick may receive a
	        // null piece with hit code 1.
	        case MotionEvent.ACTION_UP:
	        	released = true;
	            if(touchListener != null)touchListener.onTouchUp(event, selectedPiece, 0, 0, null);
	            // The click reports the hitMode recorded on the down, so it must run before the
	            // reset below.
	            if(!moved && !longPressed && clickListener != null)clickListener.onHighlightClick(selectedPiece, hitMode, 0, null);
	            // Removed after the listeners run; a long-press that has not yet started will no
	            // longer run once up is handled.
	            removeCallbacks(longPressRunnable);
	            hitMode = 1;
	            return true;
		}

	    // Any other action, such as a second pointer going down or up, is consumed with no effect.
	    return true;
	}
	
	/**
	 * The bitmap goes to the base class with the reset flag true and is also kept in
	 * backgroundBitmap.
	 */
	public void setBackgroundBitmap(Bitmap bitmap){
		backgroundBitmap = bitmap;
		setImageBitmapResetBase(backgroundBitmap , true);
	}
	
	/**
	 * Places every piece by piece count (2 to 9) and freeIndex. A drawable must be set first,
	 * since w and h come from it, and all positions are in the drawable's intrinsic pixels, not
	 * view pixels. A count or index without a case leaves bounds and angles as they were but still
	 * refreshes cropRect.
	 */
	public void setFreeIndex(int freeIndex){
		// Stored before the drawable is read, so even if getDrawable() returns null and throws
		// NullPointerException, the new index is already in freeIndex.
		this.freeIndex = freeIndex;
		// The worked examples below take a 720 x 1280 background, so w / 2 is 360 and h / 2 is
		// 640.
		final int w = getDrawable().getIntrinsicWidth();
		final int h = getDrawable().getIntrinsicHeight();
		// Each piece in every preset follows the same recipe. Read its frame drawable and set a
		// fixed angle. Cap the width at half the frame's intrinsic width or at a limit for that
		// slot, whichever is smaller. Derive the height from the frame's aspect ratio. Place the
		// rect by offsets from an image edge or from its center line.
		switch(getPieceCount()){
			case 2:
				// Two pieces. Presets 0 and 1 mirror each other by swapping which piece sits on
				// the left and which on the right. In both, the first piece's bottom is at h / 2
				// and the second's top is at h / 2 - 72, so the pair overlaps in height.
				switch(this.freeIndex){
					case 0:{
						RotatableRectShape piece = ((RotatableRectShape)pieces.get(0));
						Drawable frame = piece.getFrame();
						piece.rotateTo(-5f, false);
						// Example: a 600 x 800 frame gives mw = min(300, 200) = 200 and mh = (800
						// / 600) * 200 = 266.67, cut to 266. With h = 1280 the rect spans 72 to
						// 272 across and 374 to 640 down.
						int mw = Math.min(frame.getIntrinsicWidth() / 2 , 200);
						// The ratio is worked out in float so its fraction is kept. A frame whose
						// getIntrinsicWidth is -1, the value Drawable returns when it has no
						// intrinsic size, gives mw = 0 by integer division, and so a rect with no
						// width.
						int mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.bounds.set(72, h / 2 - mh , mw + 72, h / 2);
						
						piece = ((RotatableRectShape)pieces.get(1));
						frame = piece.getFrame();
						// This slot allows up to 226 wide against 200 for the first, so with
						// frames of equal size the second piece can be the larger one.
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 226);
						final int mmh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(3f, false);
						// Right-aligned placement: with w = 720 and mw = 226, left is 720 - 226 -
						// 72 = 422 and right is 648, leaving a 72-pixel margin.
						piece.bounds.set(w - mw - 72, h / 2 - 72, w - 72, h / 2 - 72 + mmh);
					}
					break;
					case 1:{
						RotatableRectShape piece = ((RotatableRectShape)pieces.get(0));
						Drawable frame = piece.getFrame();
						int mw = Math.min(frame.getIntrinsicWidth() / 2 , 200);
						int mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(6f, false);
						// Mirror of preset 0's first piece: a 72-pixel right margin instead of a
						// left one, the same bottom at h / 2, and an angle of the opposite sign.
						piece.bounds.set(w - mw - 72, h / 2 - mh , w - 72, h / 2);
						
						piece = ((RotatableRectShape)pieces.get(1));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 226);
						final int mmh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-8f, false);
						piece.bounds.set(72, h / 2 - 72, mw + 72, h / 2 - 72 + mmh);
					}
					break;
				}
			// An unmatched freeIndex reaches this outer break with every bound and angle for this
			// count left as it was.
			break;	
			case 3:
				// Three pieces. Preset 0 puts two across the top and one centered just below the
				// middle. Preset 1 puts one vertically centered on the left and two stacked on the
				// right. Preset 2 puts one near the top center and two side by side just below the
				// middle.
				switch(this.freeIndex){
					case 0:{
						RotatableRectShape piece = ((RotatableRectShape)pieces.get(0));
						Drawable frame = piece.getFrame();
						piece.rotateTo(3f, false);
						int mw = Math.min(frame.getIntrinsicWidth() / 2 , 165);
						final int ah = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.bounds.set(72, 108, mw + 72, ah + 108);
						
						piece = ((RotatableRectShape)pieces.get(1));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 180);
						int mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(5f, false);
						piece.bounds.set(w / 2 - 36, 72, mw + w / 2 - 36, mh + 72);
						
						piece = ((RotatableRectShape)pieces.get(2));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 226);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-5f, false);
						// Horizontal centering: w = 720 and mw = 226 give left (720 - 226) / 2 =
						// 247 and right (720 + 226) / 2 = 473. Integer division drops half a pixel
						// when the sum is odd.
						piece.bounds.set((w - mw) / 2, h / 2, (w + mw) / 2, h / 2 + mh);
					}
					break;
					case 1:{
						RotatableRectShape piece = ((RotatableRectShape)pieces.get(0));
						Drawable frame = piece.getFrame();
						piece.rotateTo(-5f, false);
						int mw = Math.min(frame.getIntrinsicWidth() / 2 , 226);
						final int ah = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						// Vertical centering: (h - ah) / 2 and (ah + h) / 2 put the piece's middle
						// at h / 2. For example h = 1280 and ah = 300 give 490 to 790.
						piece.bounds.set(54, (h - ah) / 2, mw + 54, (ah + h) / 2);
						
						piece = ((RotatableRectShape)pieces.get(1));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 180);
						int mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(0f, false);
						// An angle of 0 leaves this piece square to the image.
						piece.bounds.set(w - mw - 36, 54, w - 36, mh + 54);
						
						piece = ((RotatableRectShape)pieces.get(2));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 226);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(5f, false);
						piece.bounds.set(w - mw - 72, h / 2, w - 72, h / 2 + mh);
					}
					break;
					case 2:{
						RotatableRectShape piece = ((RotatableRectShape)pieces.get(0));
						Drawable frame = piece.getFrame();
						piece.rotateTo(0f, false);
						int mw = Math.min(frame.getIntrinsicWidth() / 2 , 210);
						final int ah = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.bounds.set((w - mw) / 2 - 36, 72, (w + mw) / 2 - 36, ah + 72);
						
						piece = ((RotatableRectShape)pieces.get(1));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 180);
						int mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-5f, false);
						// Placed by its right edge: the piece ends 36 pixels left of the center
						// line, and its top is 18 above the middle, so it hangs just below
						// mid-height.
						piece.bounds.set(w / 2 - mw - 36, h / 2 - 18, w / 2 - 36, mh + h / 2 - 18);
						
						piece = ((RotatableRectShape)pieces.get(2));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 165);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(5f, false);
						piece.bounds.set(w / 2 + 36, h / 2 - 12, w / 2 + 36 + mw, h / 2 - 12 + mh);
					}
					break;
				}
					break;
			case 4:
				// Four pieces. Preset 0 groups a two-by-two cluster around the center. Preset 1
				// puts one large piece on the left and three down the right side. Preset 2 puts
				// one centered at the top and three along the bottom.
				switch(this.freeIndex){
					case 0:{
						RotatableRectShape piece = ((RotatableRectShape)pieces.get(0));
						Drawable frame = piece.getFrame();
						piece.rotateTo(-3f, false);
						int mw = Math.min(frame.getIntrinsicWidth() / 2 , 180);
						final int ah = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						// Placed by its bottom-right corner: with w = 720 and h = 1280 that corner
						// is (324, 604), and the rect grows up and to the left by mw and ah.
						piece.bounds.set(w / 2 - mw - 36, h / 2 - ah - 36, w / 2 - 36, h / 2 - 36);
						
						piece = ((RotatableRectShape)pieces.get(1));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 180);
						int mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(3f, false);
						piece.bounds.set(w / 2, h / 2 - mh - 54, mw + w / 2, h / 2 - 54);
						
						piece = ((RotatableRectShape)pieces.get(2));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 165);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(3f, false);
						piece.bounds.set(w / 2 - mw, h / 2 - 18, w / 2, mh + h / 2 - 18);
						
						piece = ((RotatableRectShape)pieces.get(3));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 165);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-5f, false);
						piece.bounds.set(w / 2, h / 2, w / 2 + mw, h / 2 + mh);
					}
					break;
					case 1:{
						RotatableRectShape piece = ((RotatableRectShape)pieces.get(0));
						Drawable frame = piece.getFrame();
						int mw = Math.min(frame.getIntrinsicWidth() / 2 , 230);
						piece.rotateTo(-3f, false);
						final int ah = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						// The widest slot of this preset, capped at 230, vertically centered 36
						// pixels in from the left edge.
						piece.bounds.set(36, (h - ah) / 2, mw + 36, (ah + h) / 2);
						
						piece = ((RotatableRectShape)pieces.get(1));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 140);
						int mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw);
						piece.rotateTo(-8f, false);
						piece.bounds.set(w - mw - 72, 36, w - 72, mh + 36);
						
						piece = ((RotatableRectShape)pieces.get(2));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 165);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(3f, false);
						piece.bounds.set(w - mw - 36, (h - mh) / 2, w - 36, (mh + h) / 2);
						
						piece = ((RotatableRectShape)pieces.get(3));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 140);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-2f, false);
						// Placed by its bottom edge at h - 18: with h = 1280 and mh = 200 the rect
						// runs from 1062 to 1262 down.
						piece.bounds.set(w - mw - 108, h - mh - 18, w - 108, h - 18);
					}
					break;
					case 2:{
						RotatableRectShape piece = ((RotatableRectShape)pieces.get(0));
						Drawable frame = piece.getFrame();
						piece.rotateTo(-3f, false);
						int mw = Math.min(frame.getIntrinsicWidth() / 2 , 212);
						final int ah = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.bounds.set((w - mw) / 2, 72, (w + mw) / 2, ah + 72);
						
						piece = ((RotatableRectShape)pieces.get(1));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 165);
						int mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(0f, false);
						// Top at h - 72 - mh and bottom at h - 72 keep the height at exactly mh
						// for any image height.
						piece.bounds.set(36, h - 72 - mh, mw + 36, h - 72);
						
						piece = ((RotatableRectShape)pieces.get(2));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 140);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-2f, false);
						piece.bounds.set((w - mw) / 2, h - mh - 54, (w + mw) / 2, h - 54);
						
						piece = ((RotatableRectShape)pieces.get(3));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 140);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-8f, false);
						piece.bounds.set(w - mw - 90, h - 36 - mh, w - 90, h - 36);
					}
					break;
				}
			break;
			case 5:
				// Five pieces. Preset 0 puts two in the top corners, one at the exact center, one
				// low on the left and one on the right just below the middle. Preset 1 puts two
				// down the left and three down the right. Preset 2 puts three across the top and
				// two just below the middle.
				switch(this.freeIndex){
					case 0:{
						RotatableRectShape piece = ((RotatableRectShape)pieces.get(0));
						Drawable frame = piece.getFrame();
						piece.rotateTo(5f, false);
						int mw = Math.min(frame.getIntrinsicWidth() / 2 , 148);
						final int ah = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.bounds.set(72, 72, mw + 72, ah + 72);
						
						piece = ((RotatableRectShape)pieces.get(1));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 130);
						int mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(0f, false);
						piece.bounds.set(w - mw - 72, 54, w - 72, mh + 54);
						
						piece = ((RotatableRectShape)pieces.get(2));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 212);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(3f, false);
						// Centered on both axes, so its middle is (w / 2, h / 2) up to integer
						// rounding.
						piece.bounds.set((w - mw) / 2, (h - mh) / 2, (w + mw) / 2, (mh + h) / 2);
						
						piece = ((RotatableRectShape)pieces.get(3));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 145);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-8f, false);
						piece.bounds.set(72, h - mh - 90, mw + 72, h - 90);
						
						piece = ((RotatableRectShape)pieces.get(4));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 130);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(5f, false);
						piece.bounds.set(w - mw - 72, h / 2 + 36, w - 72, mh + h / 2 + 36);
					}
					break;
					case 1:{
						RotatableRectShape piece = ((RotatableRectShape)pieces.get(0));
						Drawable frame = piece.getFrame();
						piece.rotateTo(5f, false);
						int mw = Math.min(frame.getIntrinsicWidth() / 2 , 180);
						final int ah = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.bounds.set(72, 108, mw + 72, ah + 108);
						
						piece = ((RotatableRectShape)pieces.get(1));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 195);
						int mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-5f, false);
						// mh + +h / 2 is mh plus h / 2; the second plus is a unary plus and
						// changes nothing.
						piece.bounds.set(72, h / 2, 72 + mw, mh + +h / 2);
						
						piece = ((RotatableRectShape)pieces.get(2));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 148);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(5f, false);
						piece.bounds.set(w - mw - 72, 36, w - 72, mh + 36);
						
						piece = ((RotatableRectShape)pieces.get(3));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 145);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-8f, false);
						piece.bounds.set(w - mw - 36, (h - mh) / 2, w - 36, (mh + h) / 2);
						
						piece = ((RotatableRectShape)pieces.get(4));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 130);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(5f, false);
						piece.bounds.set(w - mw - 54, h - mh - 54, w - 54, h - 54);
					}
					break;
					case 2:{
						RotatableRectShape piece = ((RotatableRectShape)pieces.get(0));
						Drawable frame = piece.getFrame();
						piece.rotateTo(-5f, false);
						int mw = Math.min(frame.getIntrinsicWidth() / 2 , 145);
						final int ah = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.bounds.set(54, 54, mw + 54, ah + 54);
						
						piece = ((RotatableRectShape)pieces.get(1));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 130);
						int mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(5f, false);
						piece.bounds.set((w - mw) / 2, 72, (mw + w) / 2, mh + 72);
						
						piece = ((RotatableRectShape)pieces.get(2));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 148);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(5f, false);
						piece.bounds.set(w - mw - 54, 54, w - 54, mh + 54);
						
						piece = ((RotatableRectShape)pieces.get(3));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 190);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-5f, false);
						piece.bounds.set(54, h / 2, mw + 54, mh + h / 2);
						
						piece = ((RotatableRectShape)pieces.get(4));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 180);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(5f, false);
						// Top-left corner just up and left of the center, at (w / 2 - 12, h / 2 -
						// 12). With w = 720 and h = 1280 that is (348, 628).
						piece.bounds.set(w / 2 - 12, h / 2 - 12, w / 2 - 12 + mw, h / 2 - 12 + mh);
					}
					break;
				}
			break;
			case 6:
				// Six pieces. Preset 0 puts three down the left and three down the right. Preset 1
				// puts two side by side at the top and four along the bottom. Preset 2 puts two at
				// the top, one at the center and three along the bottom.
				switch(this.freeIndex){
					case 0:{
						RotatableRectShape piece = ((RotatableRectShape)pieces.get(0));
						Drawable frame = piece.getFrame();
						int mw = Math.min(frame.getIntrinsicWidth() / 2 , 130);
						// The height variable's name changes between slots (mh, ah, mh2), but each
						// one is the aspect-ratio height of the piece just measured.
						final int mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(5f, false);
						piece.bounds.set(36, 108, mw + 36, mh + 108);
						
						piece = ((RotatableRectShape)pieces.get(1));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 135);
						final int ah = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						piece.bounds.set(108, (h - ah) / 2, mw + 108, (ah + h) / 2);
						
						piece = ((RotatableRectShape)pieces.get(2));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 130);
						int mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(3f, false);
						piece.bounds.set(72, h - mh2 - 72, mw + 72, h - 72);
						
						piece = ((RotatableRectShape)pieces.get(3));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 160);
						mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-5f, false);
						// Placed from the center line rather than an edge: left is w / 2 + 90, so
						// on a 720-pixel-wide image the piece starts at 450 whatever its width.
						piece.bounds.set(w / 2 + 90, 72, w / 2 + 90 + mw, 72 + mh2);
						
						piece = ((RotatableRectShape)pieces.get(4));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 170);
						mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(5f, false);
						piece.bounds.set(w - mw - 108, (h - mh2) / 2, w - 108, (mh2 + h) / 2);
						
						piece = ((RotatableRectShape)pieces.get(5));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 160);
						mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(5f, false);
						piece.bounds.set(w - mw - 24, h - mh2 - 72, w - 24, h - 72);
					}
					break;
					case 1:{
						RotatableRectShape piece = ((RotatableRectShape)pieces.get(0));
						Drawable frame = piece.getFrame();
						piece.rotateTo(-3f, false);
						int mw = Math.min(frame.getIntrinsicWidth() / 2 , 200);
						final int mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						// Ends 12 pixels left of the center line, while the next piece starts at w
						// / 2, leaving a 12-pixel gap before any rotation.
						piece.bounds.set(w / 2 - mw - 12, 72, w / 2 - 12, mh + 72);
						
						piece = ((RotatableRectShape)pieces.get(1));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 180);
						final int ah = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(3f, false);
						piece.bounds.set(w / 2, 90, mw + w / 2, ah + 90);
						
						piece = ((RotatableRectShape)pieces.get(2));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 118);
						int mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						piece.bounds.set(54, h - mh2 - 90, mw + 54, h - 90);
						
						piece = ((RotatableRectShape)pieces.get(3));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 130);
						mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(3f, false);
						piece.bounds.set(w / 2 - mw , h - mh2 - 108, w / 2, h - 108);
						
						piece = ((RotatableRectShape)pieces.get(4));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 120);
						mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						piece.bounds.set(w / 2 + 18, h - mh2 - 90, w / 2 + 18 + mw, h - 90);
						
						piece = ((RotatableRectShape)pieces.get(5));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 120);
						mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(5f, false);
						piece.bounds.set(w - mw - 36, h - mh2 - 108, w - 36, h - 108);
					}
					break;
					case 2:{
						RotatableRectShape piece = ((RotatableRectShape)pieces.get(0));
						Drawable frame = piece.getFrame();
						piece.rotateTo(3f, false);
						int mw = Math.min(frame.getIntrinsicWidth() / 2 , 140);
						final int mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.bounds.set(72, 54, mw + 72, mh + 54);
						
						piece = ((RotatableRectShape)pieces.get(1));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 145);
						final int ah = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-5f, false);
						piece.bounds.set(w - mw - 72, 72, w - 72, ah + 72);
						
						piece = ((RotatableRectShape)pieces.get(2));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 170);
						int mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						piece.bounds.set((w - mw) / 2, (h - mh2) / 2, (mw + w) / 2, (mh2 + h) / 2);
						
						piece = ((RotatableRectShape)pieces.get(3));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 130);
						mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						piece.bounds.set(54, h - mh2 - 54, mw + 54, h - 54);
						
						piece = ((RotatableRectShape)pieces.get(4));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 130);
						mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(5f, false);
						piece.bounds.set((w - mw) / 2, h - mh2 - 54, (mw + w) / 2, h - 54);
						
						piece = ((RotatableRectShape)pieces.get(5));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 130);
						mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						piece.bounds.set(w - mw - 72, h - mh2 - 54, w - 72, h - 54);
					}
					break;
				}
			break;
			case 7:
				// Seven pieces. Preset 0 puts three across the top, one just left of center and
				// three along the bottom. Preset 1 puts two near the top, one left of center, one
				// right of center and three along the bottom.
				switch(this.freeIndex){
					case 0:{
						RotatableRectShape piece = ((RotatableRectShape)pieces.get(0));
						Drawable frame = piece.getFrame();
						piece.rotateTo(3f, false);
						int mw = Math.min(frame.getIntrinsicWidth() / 2 , 125);
						final int mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.bounds.set(54, 54, mw + 54, mh + 54);
						
						piece = ((RotatableRectShape)pieces.get(1));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 120);
						final int ah = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						piece.bounds.set((w - mw) / 2, 36, (mw + w) / 2, ah + 36);
						
						piece = ((RotatableRectShape)pieces.get(2));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 125);
						int mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(3f, false);
						piece.bounds.set(w - mw - 54, 54, w - 54, mh2 + 54);
						
						piece = ((RotatableRectShape)pieces.get(3));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 200);
						mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(3f, false);
						piece.bounds.set((w - mw) / 2 - 18, (h - mh2) / 2, (mw + w) / 2 - 18, (mh2 + h) / 2);
						
						piece = ((RotatableRectShape)pieces.get(4));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 118);
						mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						piece.bounds.set(72, h - mh2 - 54, mw + 72, h - 54);
						
						piece = ((RotatableRectShape)pieces.get(5));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 126);
						mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(3f, false);
						piece.bounds.set((w - mw) / 2 + 36, h - mh2 - 54, (mw + w) / 2 + 36, h - 54);
						
						piece = ((RotatableRectShape)pieces.get(6));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 116);
						mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						piece.bounds.set(w - mw - 72, h - mh2 - 54, w - 72, h - 54);
					}
					break;
					case 1:{
						RotatableRectShape piece = ((RotatableRectShape)pieces.get(0));
						Drawable frame = piece.getFrame();
						piece.rotateTo(3f, false);
						int mw = Math.min(frame.getIntrinsicWidth() / 2 , 140);
						final int mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.bounds.set(54, 108, mw + 54, mh + 108);
						
						piece = ((RotatableRectShape)pieces.get(1));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 200);
						final int ah = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						piece.bounds.set(w / 2, 36, mw + w / 2, ah + 36);
						
						//3
						piece = ((RotatableRectShape)pieces.get(2));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 120);
						int mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						// Moved from the exact center by 54 left and 18 down: w = 720, h = 1280,
						// mw = 120 and mh2 = 160 give left 246 and top 578.
						piece.bounds.set((w - mw) / 2 - 54, (h - mh2) / 2 + 18, (mw + w) / 2 - 54, (mh2 + h) / 2 + 18);
						
						//4
						piece = ((RotatableRectShape)pieces.get(3));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 115);
						mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(3f, false);
						piece.bounds.set(w - mw - 72, (h - mh2) / 2 + 36, w - 72, (mh2 + h) / 2 + 36);
						
						//5
						piece = ((RotatableRectShape)pieces.get(4));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 120);
						mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						piece.bounds.set(72, h - mh2 - 54, mw + 72, h - 54);
						
						//6
						piece = ((RotatableRectShape)pieces.get(5));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 130);
						mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(3f, false);
						piece.bounds.set((w - mw) / 2 + 36, h - mh2 - 54, (mw + w) / 2 + 36, h - 54);
						
						//7
						piece = ((RotatableRectShape)pieces.get(6));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 120);
						mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						piece.bounds.set(w - mw - 72, h - mh2 - 54, w - 72, h - 54);
					}
					break;
				}
			break;
			case 8:
				// Eight pieces. Preset 0 puts three across the top, three in a middle row and two
				// in the bottom corners. Preset 1 puts two at the top, two in the middle and four
				// along the bottom.
				switch(this.freeIndex){
					case 0:{
						RotatableRectShape piece = ((RotatableRectShape)pieces.get(0));
						Drawable frame = piece.getFrame();
						piece.rotateTo(-3f, false);
						int mw = Math.min(frame.getIntrinsicWidth() / 2 , 120);
						int mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.bounds.set(36, 72, mw + 36, mh + 72);
						
						piece = ((RotatableRectShape)pieces.get(1));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 140);
						final int ah = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						piece.bounds.set((w - mw) / 2, 36, (mw + w) / 2, ah + 36);

						piece = ((RotatableRectShape)pieces.get(2));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 120);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(3f, false);
						piece.bounds.set(w - mw - 36, 72, w - 36, mh + 72);
						
						piece = ((RotatableRectShape)pieces.get(3));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 130);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(3f, false);
						piece.bounds.set(54, (h - mh) / 2 + 18, mw + 54, (mh + h) / 2 + 18);
						
						piece = ((RotatableRectShape)pieces.get(4));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 200);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						// The widest slot of this preset (200): it starts 72 above the middle line
						// and extends down by mh.
						piece.bounds.set((w - mw) / 2, h / 2 - 72, (mw + w) / 2, mh + h / 2 - 72);
						
						piece = ((RotatableRectShape)pieces.get(5));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 120);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						piece.bounds.set(w - mw - 54, (h - mh) / 2 + 18, w - 54, (mh + h) / 2 + 18);
						
						piece = ((RotatableRectShape)pieces.get(6));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 120);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						piece.bounds.set(36, h - mh - 54, mw + 36, h - 54);
						
						piece = ((RotatableRectShape)pieces.get(7));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 120);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						piece.bounds.set(w - mw - 72, h - mh - 54, w - 72, h - 54);
					}
					break;
					case 1:{
						RotatableRectShape piece = ((RotatableRectShape)pieces.get(0));
						Drawable frame = piece.getFrame();
						piece.rotateTo(3f, false);
						int mw = Math.min(frame.getIntrinsicWidth() / 2 , 130);
						final int mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.bounds.set(w / 2 - mw - 18, 18, w / 2 - 18, mh + 18);
						
						piece = ((RotatableRectShape)pieces.get(1));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 120);
						final int ah = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						piece.bounds.set(w / 2 + 18, 36, mw + w / 2 + 18, ah + 36);
						
						//3
						piece = ((RotatableRectShape)pieces.get(2));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 200);
						int mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						piece.bounds.set(54, (h - mh2) / 2, mw + 54, (mh2 + h) / 2);
						
						//4
						piece = ((RotatableRectShape)pieces.get(3));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 180);
						mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(3f, false);
						piece.bounds.set(w / 2 + 18, (h - mh2) / 2, w / 2 + 18 + mw, (mh2 + h) / 2);
						
						//5
						piece = ((RotatableRectShape)pieces.get(4));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 120);
						mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						piece.bounds.set(36, h - mh2 - 54, mw + 36, h - 54);
						
						//6
						piece = ((RotatableRectShape)pieces.get(5));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 120);
						mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(3f, false);
						piece.bounds.set(w / 2 - mw, h - mh2 - 72, w / 2, h - 72);
						
						//7
						piece = ((RotatableRectShape)pieces.get(6));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 120);
						mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						// (w - 36) / 2 equals w / 2 - 18 after truncation. For w = 720 the left
						// edge is 342, just left of the center line.
						piece.bounds.set((w - 36) / 2, h - mh2 - 54, mw + (w - 36) / 2, h - 54);
						
						//8
						piece = ((RotatableRectShape)pieces.get(7));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 130);
						mh2 = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(3f, false);
						piece.bounds.set(w - mw - 36, h - mh2 - 36, w - 36, h - 36);
					}
					break;
				}
			break;
			case 9:
				// Nine pieces. Preset 0 is a three-by-three grid whose middle cell is centered and
				// widest. Preset 1 puts three down the left, a wide piece near the top center, one
				// at the top right, one low in the center and three stacked on the right.
				switch(this.freeIndex){
					case 0:{
						//1
						RotatableRectShape piece = ((RotatableRectShape)pieces.get(0));
						Drawable frame = piece.getFrame();
						piece.rotateTo(-3f, false);
						int mw = Math.min(frame.getIntrinsicWidth() / 2 , 120);
						int mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.bounds.set(36, 54, mw + 36, mh + 54);
						
						//2
						piece = ((RotatableRectShape)pieces.get(1));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 120);
						final int ah = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(3f, false);
						piece.bounds.set((w - mw) / 2 - 18, 36, (mw + w) / 2 - 18, ah + 36);
						
						//3
						piece = ((RotatableRectShape)pieces.get(2));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 130);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(3f, false);
						piece.bounds.set(w - mw - 36, 36, w - 36, mh + 36);
						
						//4
						piece = ((RotatableRectShape)pieces.get(3));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 120);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(3f, false);
						piece.bounds.set(36, (h - mh) / 2, mw + 36, (mh + h) / 2);
						
						//5
						piece = ((RotatableRectShape)pieces.get(4));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 200);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						piece.bounds.set((w - mw) / 2, (h - mh) / 2, (mw + w) / 2, (mh + h) / 2);
						
						//6
						piece = ((RotatableRectShape)pieces.get(5));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 120);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						piece.bounds.set(w - mw - 54, (h - mh) / 2, w - 54, (mh + h) / 2);
						
						//7
						piece = ((RotatableRectShape)pieces.get(6));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 120);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						piece.bounds.set(36, h - mh - 36, mw + 36, h - 36);
						
						//8
						piece = ((RotatableRectShape)pieces.get(7));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 120);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(3f, false);
						piece.bounds.set((w - mw) / 2, h - mh - 36, (mw + w) / 2, h - 36);
						
						//9
						piece = ((RotatableRectShape)pieces.get(8));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 130);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(3f, false);
						// The bottom margin here is 24, against 36 for the other bottom-row slots
						// of this preset, so the last cell sits a little lower.
						piece.bounds.set(w - mw - 36, h - mh - 24, w - 36, h - 24);
					}
					break;
					case 1:{
						RotatableRectShape piece = ((RotatableRectShape)pieces.get(0));
						Drawable frame = piece.getFrame();
						piece.rotateTo(3f, false);
						int mw = Math.min(frame.getIntrinsicWidth() / 2 , 126);
						int mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.bounds.set(12, 54, mw + 12, mh + 54);
						
						piece = ((RotatableRectShape)pieces.get(1));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 200);
						final int ah = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						piece.bounds.set((w - mw) / 2 + 18, 72, (mw + w) / 2 + 18, ah + 72);
						
						piece = ((RotatableRectShape)pieces.get(2));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 112);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(3f, false);
						piece.bounds.set(w - mw - 54, 18, w - 54, mh + 18);
						
						piece = ((RotatableRectShape)pieces.get(3));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 116);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						piece.bounds.set(18, (h - mh) / 2, mw + 18, (mh + h) / 2);
						
						piece = ((RotatableRectShape)pieces.get(4));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 126);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(3f, false);
						piece.bounds.set(36, h - mh - 54, mw + 36, h - 54);
						
						piece = ((RotatableRectShape)pieces.get(5));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 180);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(0f, false);
						piece.bounds.set((w - mw) / 2, h - mh - 108, (mw + w) / 2, h - 108);
						
						piece = ((RotatableRectShape)pieces.get(6));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 118);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						// Pieces 6 and 7 share the right column and meet at h / 2: piece 6 ends
						// there and piece 7 starts there, so their rects touch before any
						// rotation.
						piece.bounds.set(w - mw - 36, h / 2 - mh, w - 36, h / 2);
						
						piece = ((RotatableRectShape)pieces.get(7));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 112);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(3f, false);
						piece.bounds.set(w - mw - 36, h / 2, w - 36, mh + h / 2);
						
						piece = ((RotatableRectShape)pieces.get(8));
						frame = piece.getFrame();
						mw = Math.min(frame.getIntrinsicWidth() / 2 , 118);
						mh = (int) ((float) frame.getIntrinsicHeight() / (float) frame.getIntrinsicWidth() * mw); 
						piece.rotateTo(-3f, false);
						piece.bounds.set(w - mw - 36, h - mh - 18, w - 36, h - 18);
					}
					break;
				}
			break;
		}
		// Refresh cropRect for every piece once all bounds and angles are set, including
		// counts with no preset.
		for(final Object piece : pieces)((RotatableRectShape)piece).cropRect = ((RotatableRectShape)piece).computeRect();
		// The redraw is requested even when no preset matched, since cropRect was still refreshed
		// for every piece.
		invalidate();
	}
	
	/**
	 * Replaces any earlier click listener; null turns clicks off, because onTouchEvent checks for
	 * null before calling it.
	 */
	public void setOnHighlightViewClickEvent(HighlightClickListener listener){
		clickListener = listener;
	}
	
	/**
	 * Replaces any earlier touch listener; null stops the down, move and up calls.
	 */
	public void setOnHighlightViewTouchEvent(HighlightTouchListener listener){
		touchListener = listener;
	}
	
}
