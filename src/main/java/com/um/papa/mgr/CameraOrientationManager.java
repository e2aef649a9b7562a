/*
 * Works out how many degrees camera output and preview must be rotated. It combines each camera's
 * sensor angle and saved angle setting, the device orientation from a sensor listener, the display
 * rotation, and per-device fixes looked up by build fingerprint. The constructor reads
 * preferences, builds one CameraSensorInfo per camera keyed by camera id, and finds the device's
 * row in RotationTable. Callers enable the listener with startListening and call
 * snapshotOrientation to freeze the current device angle. getCameraRotation, getPreviewRotation
 * and getRotationOffset then all use that frozen value, and stopListening disables the listener.
 */
package com.um.papa.mgr;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.view.WindowManager;

import com.um.papa.PaPaApp;

import java.util.HashMap;

public class CameraOrientationManager {
    /**
     * Maps camera id to CameraSensorInfo. The id doubles as the facing constant (back is 0, front
     * is 1), so keys and facings line up.
     */
    private HashMap cameraInfoMap;
    private DeviceOrientationListener orientationListener;
    /**
     * Display rotation in degrees (0, 90, 180 or 270), assigned only in the constructor.
     */
    private int displayRotation = 0;
    /**
     * Device orientation frozen by snapshotOrientation; it is 0 until the first snapshot.
     */
    private int orientationOffset = 0;
    /**
     * Row in RotationTable for this device, or -1 when the fingerprint matches no row;
     * RotationTable.isEnabled returns false for -1.
     */
    private int deviceRow = 0;
        
    /**
     * CameraSensorInfo's constructor reads this through its owner reference, so it must be
     * assigned before any CameraSensorInfo is built.
     */
    SharedPreferences prefs;
    
    public CameraOrientationManager(Context context) {
        prefs = context.getSharedPreferences("renvania", Context.MODE_PRIVATE);
        
        // Created here but not enabled, so no orientation events arrive until startListening.
        orientationListener = new DeviceOrientationListener(this, context);
            
        displayRotation = CameraOrientationManager.getDisplayRotation(context);
        
        this.cameraInfoMap = new HashMap();
        this.cameraInfoMap.put(Camera.CameraInfo.CAMERA_FACING_BACK, new CameraSensorInfo(this, Camera.CameraInfo.CAMERA_FACING_BACK));
        
        // getNumberOfCameras and per-camera info need an API level above Froyo, so older devices
        // get only the back camera entry.
        if (PaPaApp.SDK_VERSION > android.os.Build.VERSION_CODES.FROYO) {
            if (Camera.getNumberOfCameras() > 1)
                this.cameraInfoMap.put(Camera.CameraInfo.CAMERA_FACING_FRONT, new CameraSensorInfo(this, Camera.CameraInfo.CAMERA_FACING_FRONT));        
        }        
        
        deviceRow = RotationTable.findDeviceIndex(DeviceFingerprint.getDeviceFingerprint());
        
        // Null when no front camera entry was added.
        CameraSensorInfo sensorInfo = (CameraSensorInfo) this.cameraInfoMap.get(Camera.CameraInfo.CAMERA_FACING_FRONT);
        
        // Column 0 of the device row makes the front camera count as back-facing.
        // getCameraRotation then adds the offset, getCorrectedAngle adds the saved setting, and
        // isFrontCamera returns false for id 1.
        if (RotationTable.isEnabled(deviceRow, 0)) {
            if(sensorInfo != null)
                sensorInfo.setFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
    }
    
    /**
     * Converts the default display's Surface rotation constant to degrees; an unexpected value
     * falls back to 0.
     */
    public static int getDisplayRotation(Context context) {
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int displayRotation = 0;
        
        switch (rotation) {
            case android.view.Surface.ROTATION_0:
            {
                displayRotation = 0;
                break;                
            }
                
            case android.view.Surface.ROTATION_90:
            {
                displayRotation = 90;
                break;                
            }
                
            case android.view.Surface.ROTATION_180:
            {
                displayRotation = 180;
                break;                
            }
                
            case android.view.Surface.ROTATION_270:
            {
                displayRotation = 270;
                break;                
            }
                
            default: {
                displayRotation = 0;
            }
        }
        
        return displayRotation;
    }
    
    /**
     * Returns the sensor mounting angle in degrees. On API levels up to Froyo it does not query
     * the camera and assumes 90 for camera 0 and 270 for any other id.
     */
    public static int getCameraOrientation(int cameraId) {
        int orientation = 0;
        
        if (PaPaApp.SDK_VERSION > android.os.Build.VERSION_CODES.FROYO) {
            CameraInfo info = new CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            orientation = (info.orientation) % 360;
        } else {
            if (cameraId == 0) {
                orientation = 90;
            } else {
                orientation = 270;
            }
        }
        
        return orientation;
    }
    
    public void startListening() {
        this.orientationListener.enable();
    }
    
    /**
     * Returns false for an unknown id, and also for a front camera whose facing the constructor
     * switched to back.
     */
    public boolean isFrontCamera(int cameraId) {
        boolean isFrontCamera = false;
        
        CameraSensorInfo info = (CameraSensorInfo) cameraInfoMap.get(cameraId);
        if (info != null) {
            isFrontCamera = (info.getFacing() == CameraInfo.CAMERA_FACING_FRONT);
        }
    
        return isFrontCamera;        
    }
    
    /**
     * Example: a back camera with corrected angle 90 and snapshot offset 270 gives (90+270)%360 =
     * 0. A front camera with corrected angle 270 and offset 90 gives (270-90+360)%360 = 180.
     */
    public int getCameraRotation(int cameraId) {
        int rotation = 0;
        
        int facing = 0;
        CameraSensorInfo info = (CameraSensorInfo) this.cameraInfoMap.get(cameraId);
        if (info != null) {
            rotation = info.getCorrectedAngle();
            facing = info.getFacing();
        }
        
        // An unknown id leaves rotation and facing at 0, and 0 is CAMERA_FACING_BACK, so the
        // result is just the offset mod 360.
        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            rotation = (rotation + this.orientationOffset) % 360;
        } else {
            // Adding 360 keeps the sum non-negative before the modulo when the offset exceeds the
            // corrected angle.
            rotation = (rotation - this.orientationOffset + 360) % 360;
        }
        
        return rotation;
    }
    
    public void stopListening() {
        this.orientationListener.disable();
    }
    
    /**
     * Adds the row's delta for the rotation's quadrant, but only for camera id 1 and only when
     * column 1 is enabled. Example: row 0 with rotation 90 falls in quadrant 1, delta -90, giving
     * (90-90+360)%360 = 0.
     */
    public int getPreviewRotation(int cameraId) {
        int rotation = getCameraRotation(cameraId);
        
        if (RotationTable.isEnabled(deviceRow, 1) && cameraId == CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (rotation + RotationTable.getRotationDelta(this.deviceRow, rotation) + 360) % 360;
        }
        
        return rotation;
    }
    
    /**
     * Call this before the rotation getters to use the current device angle; later listener
     * updates don't change their results until the next call.
     */
    public void snapshotOrientation() {
        this.orientationOffset = this.orientationListener.getLastOrientation();
    }
    
    /**
     * Returns RotationTable's offset for this device only when column 2 of its row is enabled,
     * otherwise 0.
     */
    public float getCorrectionFactor(int cameraId) {
        float correction = 0.0f;
        
        if (RotationTable.isEnabled(deviceRow, 2)) {
            correction = RotationTable.getOffset(deviceRow, cameraId);
        }
        
        return correction;
    }
    
    /**
     * Example: offset 90 and display 90 give (360-180)%360 = 180. With both at 0 the inner result
     * is 360, which the outer modulo maps to 0.
     */
    public int getRotationOffset() {
    	return ((360 - (orientationOffset + displayRotation) % 360) % 360);
    }
}
