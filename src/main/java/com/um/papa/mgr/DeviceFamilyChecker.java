/*
 * Reports whether this device's build fingerprint equals any of the known hashes chosen by the
 * indices in deviceHashesAlt, fetched through DeviceFingerprint.getKnownHash. Either value of the
 * argument selects the same list.
 */
package com.um.papa.mgr;

public class DeviceFamilyChecker {
    /**
     * These are indices into DeviceFingerprint's table of known hashes, not hashes themselves.
     */
    static int[] deviceHashesAlt = new int[] {0, 1, 3, 11};
    
    public static boolean isDeviceFamilyListed(boolean returnBool) {
        boolean result = false;
        int[] listToCheck = (returnBool) ? deviceHashesAlt : deviceHashesAlt;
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
