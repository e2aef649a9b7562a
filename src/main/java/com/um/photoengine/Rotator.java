/*
 * Builds a Matrix that maps points through the inverse of an input rotation about the frame
 * center, for its EffectRenderer owner. configure must run before transformPoints, since reset
 * leaves an identity matrix and zero sizes.
 */
package com.um.photoengine;

import android.graphics.Matrix;

class Rotator {
    final EffectRenderer owner;
    int width = 0;
    int height = 0;
    int rotation = 0;
    int orientation = 0;
    Matrix matrix;


    Rotator(EffectRenderer obj) {
        owner = obj;
        width = 0;
        height = 0;
        rotation = 0;
        orientation = 0;
        reset();
    }

    void reset() {
        width = 0;
        height = 0;
        rotation = 0;
        orientation = 0;
        matrix = new Matrix();
    }

    void configure(int inputHeight, int inputWidth, int inputRotation,
                   int inputOrientation) {
        orientation = inputOrientation;
        width = inputWidth;
        height = inputHeight;
        // Inverts the rotation: 90 becomes 270, and 0 stays 0 because 360 % 360 is 0.
        rotation = (360 - inputRotation) % 360;
        matrix.setRotate(rotation, width / 2, height / 2);
        if (rotation == 90 || rotation == 270) {
            // For quarter turns the centered rotation is shifted back by half the size difference;
            // width 640 and height 480 give ox = -80, a shift of (-80, 80).
            int ox = (height - width) / 2;
            matrix.postTranslate(ox, -ox);
        }
    }

    void transformPoints(float[] coord) {
        matrix.mapPoints(coord);
    }
}
