/*
 * Holds per-device rotation fixes. findDeviceIndex matches the current fingerprint to a row, and
 * the three tables give per-row switches, preview rotation deltas and correction offsets. An angle
 * picks its column by quadrant, (angle % 360) / 90, so 0..89 read column 0 and 270..359 read
 * column 3. CameraOrientationManager checks a switch with isEnabled before it reads either value
 * table.
 */
package com.um.papa.mgr;

class RotationTable {
    // Indices into DeviceFingerprint's known hashes; the position found is the row used in the tables below.
    static int[] orientationCodes = new int[] {0, 4, 9, 8};
    
    /**
     * Correction offsets for each device row and angle quadrant, read by getOffset.
     */
    static float[][] offsetTable = new float[][]{
    	new float[]{ 0, 0, 0.1f, 0 },
    	new float[]{ 0, 0, 0.1f, 0 },
    	new float[]{ 0, 0, 0.1f, 0 },
    	new float[]{ 0, 0, 0, 0 }		
    };
        
    /**
     * Degrees added to the preview rotation for each row and quadrant. Example: row 3 with
     * rotation 0 gives -90, which getPreviewRotation wraps to 270.
     */
    static int [][] rotationTable = new int[][]{
    	new int[]{ 90, -90, 90, -90 },
    	new int[]{ 0, -180, 0, -180 },
    	new int[]{ 0, 0, 0, 0},
    	new int[]{ -90, 90, -90, 90}    	
    };
    
    /**
     * Switch columns: 0 treats the front camera as back-facing, 1 enables preview deltas, and 2
     * enables correction offsets.
     */
    static boolean[][] enabledTable = new boolean[][]{
    	new boolean[]{ true, true, true },
    	new boolean[]{ false, true, true },
    	new boolean[]{ false, false, true },
    	new boolean[]{ true, true, false }
    };
    
    /**
     * Returns the matching position in orientationCodes, which is also the row in every table, or
     * -1 when nothing matches.
     */
    public static int findDeviceIndex(int name) {
        int index = -1;
        for (int i = 0; i < orientationCodes.length; i++) {
            if (name == DeviceFingerprint.getKnownHash(orientationCodes[i])) {
                index = i;
                break;
            }
        }
        
        return index;
    }
    
    /**
     * Returns false for -1 and for rows past the table, so callers that check this first never
     * index a table with such a row.
     */
    public static boolean isEnabled(int deviceIdx, int settingIdx) {
    	return deviceIdx < enabledTable.length && deviceIdx != -1 ? enabledTable[deviceIdx][settingIdx] : false;    			
    }
    
    /**
     * Example: angle 180 gives column 2, which holds 0.1 in rows 0 to 2.
     */
    public static float getOffset(int deviceIdx, int cameraAngle) {
    	int angleIndex = (cameraAngle % 360) / 90;    	
    	return deviceIdx < offsetTable.length ? offsetTable[deviceIdx][angleIndex] : 0.0f;    	
    }
    
    /**
     * Example: row 1 with angle 90 gives column 1, which holds -180.
     */
    public static int getRotationDelta(int deviceIdx, int cameraAngle) {
    	int angleIndex = (cameraAngle % 360) / 90;    	
    	return deviceIdx < rotationTable.length ? rotationTable[deviceIdx][angleIndex] : 0;    	
    }
}
