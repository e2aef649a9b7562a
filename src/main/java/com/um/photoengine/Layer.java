/*
 * Holds one drawable layer: a bitmap plus display attributes such as alpha, hue, saturation,
 * scale, flip, offset, rotation, color and size. The bitmap constructor applies the defaults
 * through reset, while the copy constructor takes every attribute from an existing layer and
 * either shares or duplicates its bitmap. resize rescales the bitmap contents and recycle frees
 * them.
 */
package com.um.photoengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class Layer {
    public int layerId;
    public Bitmap bitmap;
    public int color;
    public int size;
    public String name;
    public int alpha;
    public int hue;
    public int saturation;
    public float scaleX;
    public float scaleY;
    public int flip;
    public float offsetX;
    public float offsetY;
    public float rotation;

    public Layer(int idx, Bitmap bmp) {
        layerId = idx;
        bitmap = bmp;
        reset();
    }

    /**
     * With dup false both layers hold the same Bitmap object, so recycling one also invalidates
     * the other; dup true makes a mutable ARGB_8888 copy.
     */
    public Layer(Layer src, boolean dup) {
        layerId = src.layerId;
        bitmap = dup ? (src.bitmap != null ? src.bitmap.copy(Bitmap.Config.ARGB_8888, true) : null)
                : src.bitmap;
        name = src.name;
        alpha = src.alpha;
        hue = src.hue;
        saturation = src.saturation;
        scaleX = src.scaleX;
        scaleY = src.scaleY;
        flip = src.flip;
        offsetX = src.offsetX;
        offsetY = src.offsetY;
        rotation = src.rotation;
        color = src.color;
        size = src.size;
    }

    /**
     * Restores fully opaque alpha 255, unit scale, mid-gray color 0xff808080 and size 22; layerId,
     * name and bitmap are left as they are.
     */
    public void reset() {
        alpha = 255;
        hue = 0;
        saturation = 0;
        scaleX = 1.0f;
        scaleY = 1.0f;
        flip = 0;
        offsetX = 0.0f;
        offsetY = 0.0f;
        rotation = 0.0f;
        color = 0xff808080;
        size = 22;
    }
    
    /**
     * A missing bitmap becomes a blank one; a size change redraws the old contents stretched, e.g.
     * 100x50 to 200x200 scales x by 2 and y by 4, then recycles the old bitmap. An equal size does
     * nothing.
     */
    public void resize(int newW, int newH) {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888);
        } else if (newW != bitmap.getWidth() || newH != bitmap.getHeight()) {
            Bitmap newBmp = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888);
            Canvas bmpCvs = new Canvas(newBmp);
            Matrix mtr = new Matrix();
            mtr.setScale((float) newW / bitmap.getWidth(), (float) newH / bitmap.getHeight());
            bmpCvs.drawBitmap(bitmap, mtr, null);
            bitmap.recycle();
            bitmap = newBmp;
        }
    }
    
    public int getHeight(){
    	
    	return bitmap != null ? bitmap.getHeight() : 0;
    }
    
    public int getWidth(){
    	return bitmap != null ? bitmap.getWidth() : 0;
    }
    /**
     * Afterwards the width and height getters return 0, and the attributes are back to their
     * defaults.
     */
    public void recycle(){
    	if(bitmap != null && !bitmap.isRecycled()){
    		bitmap.recycle();
    	}
    	bitmap = null;
    	reset();
    }
}
