/*
 * Pairs a bitmap with a rotation in degrees. From these it derives the rotated width and height
 * and a Matrix that draws the bitmap rotated about its centre into the rotated bounds. Rotation
 * starts at 0, which yields the identity matrix, and every getter reads the current fields, so
 * setBitmap and setRotation change later results.
 */
package com.um.papa.mgr;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatableBitmap {
    private Bitmap bitmap;
    private int rotation;

    
    public RotatableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }
    
    public int getRotation() {
        return this.rotation;
    }
    
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
    public Bitmap getBitmap() {
        return this.bitmap;
    }
    
    /**
     * Moves the bitmap centre to the origin, rotates, then moves it to the centre of the rotated
     * bounds. Example: a 400x300 bitmap at 90 degrees is translated by (-200,-150), rotated, then
     * translated by (150,200), filling a 300x400 area. Odd sizes lose half a pixel to integer
     * division.
     */
    public Matrix getRotationMatrix() {
    	Matrix matrix = new Matrix();
    	
        if (this.getRotation() != 0) {
            matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
            matrix.postRotate(this.getRotation());
            matrix.postTranslate(this.getRotatedWidth() / 2, this.getRotatedHeight() / 2);
        }  
        
        return matrix;
    }
    
    /**
     * True for odd multiples of 90, including -90 because -1 % 2 is -1. Other angles are truncated
     * toward zero first, so 45 counts as upright.
     */
    public boolean isSideways() {
        return (this.getRotation() / 90) % 2 != 0;        
    }
    
    public int getRotatedHeight() {
        if (this.isSideways())
            return this.bitmap.getWidth();
        else
            return this.bitmap.getHeight();
            
    }

    public int getRotatedWidth() {
        if (this.isSideways())
            return this.bitmap.getHeight();
        else
            return this.bitmap.getWidth();
            
    }
}
