/*
 * Reports whether this device's build fingerprint equals any of the known hashes chosen by the
 * indices in deviceHashes, fetched through DeviceFingerprint.getKnownHash. Either value of the
 * argument selects the same list.
 */
package com.um.papa.mgr;

public class DeviceModelChecker {
    /**
     * These are indices into DeviceFingerprint's table of known hashes, not hashes themselves.
     */
    static int[] deviceHashes = new int[] { 2, 4, 5, 6, 8, 10, 13, 14 };
        
    public static boolean isDeviceListed(boolean returnBool) {
        boolean result = false;
        int[] listToCheck = (returnBool) ? deviceHashes : deviceHashes;
        int needle = -1;
        int hash = DeviceFingerprint.getDeviceFingerprint();
                
        for(int i = 0; i < listToCheck.length; i++) {
            int key = listToCheck[i];
            if (hash == DeviceFingerprint.getKnownHash(key)) {
                needle = i;
                break;
            }
        }
        
        if (needle != -1)
            result = true;

        return result;
    }
}
