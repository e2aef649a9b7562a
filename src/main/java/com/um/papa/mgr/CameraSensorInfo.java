/*
 * Holds one camera's sensor mounting angle, its facing and the user's saved angle setting, and
 * combines them in getCorrectedAngle for CameraOrientationManager's rotation math. Facing follows
 * the id (0 is back, any other id is front) and can later be overridden with setFacing.
 */
package com.um.papa.mgr;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

class CameraSensorInfo {
    final CameraOrientationManager owner;
    private int cameraId;
    private int facing;
    private int sensorAngle;
    private int angleSetting;
    
    /**
     * Reads owner.prefs, so the owner's prefs must already be set; a missing key gives a setting
     * of 0.
     */
    CameraSensorInfo(CameraOrientationManager owner, int cameraId) {
        this.owner = owner;
        this.cameraId = cameraId;
        this.sensorAngle = CameraOrientationManager.getCameraOrientation(this.cameraId);
        
        if (this.cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            this.angleSetting = owner.prefs.getInt("camera_back_angle_key", 0);
        } else {
            this.facing = CameraInfo.CAMERA_FACING_FRONT;
            this.angleSetting = owner.prefs.getInt("camera_front_angle_key", 0);
        }
    }
    
    public int getFacing() {
        return facing;
    }
    
    public void setFacing(int facing) {
        this.facing = facing;
    }
    
    public int getCorrectedAngle() {
        int angle = 0;
        
        // The back camera adds the setting; other facings subtract it.
        // Example: sensor 270 with setting 90 on the front camera gives (270+270)%360 = 180.
        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK)
            angle = angleSetting;
        else
            angle = (360 - angleSetting) % 360;
        
        return (sensorAngle + angle) % 360;
    }
}
