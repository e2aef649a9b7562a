/*
 * Deferred long-press check. If the touch is still down and unmoved, it notifies the click
 * listener with the selected piece and hit mode, then sets longPressed.
 */
package com.um.ui;

/**
 * 长按任务：触摸未松开且未移动时通知监听器，并标记为长按
 */
class PuzzleFadeTask implements Runnable
{
	final FreePuzzleImageView view;
	
	PuzzleFadeTask(FreePuzzleImageView view)
	{
		this.view = view;
	}
	
	@Override
	public void run() 
	{
		if (view.released == false && view.moved == false)
		{
			if (view.clickListener != null)
			{
				view.clickListener.onLongPress(view.selectedPiece, view.hitMode, 0, null);
			}
			view.longPressed = true;
		}
		
	}
}
