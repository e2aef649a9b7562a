package com.ixbevo.share.ui;

import android.view.MotionEvent;

import com.um.ui.HighlightView;
import com.um.ui.HighlightTouchListener;

class PhotoEngineTouchListener implements HighlightTouchListener
{
    final TakePhotoActivity owner;

    PhotoEngineTouchListener(TakePhotoActivity takephotoactivity)
    {
        owner = takephotoactivity;
    }

    @Override
    public void onTouchUp(MotionEvent event, HighlightView cropshape, int k, int l, Object obj)
    {
    }

    @Override
    public void onTouchMove(MotionEvent event, HighlightView cropshape, int k, int l, Object obj)
    {
        // Moving a touch reapplies the smooth-beauty filter. Nothing happens before the filter
        // manager exists, and touch down and up are ignored.
        if(owner.filterManager != null)
            owner.filterManager.applyFilter(TakePhotoActivity.DEPLOY_ITEM_SMOOTHBEAUTY);
    }

    @Override
    public void onTouchDown(MotionEvent event, HighlightView cropshape, int k, int l, Object obj)
    {
    }
}
