/*
 * Computes a device fingerprint as the String hashCode of the brand, board and display id joined
 * together. It also serves a fixed table of known fingerprints by index, returning -1 for any
 * index outside the table.
 */
package com.um.papa.mgr;

import android.os.Build;

public class DeviceFingerprint {
    private static final int[] knownHashes = new int[] { -980615822, 297223651, 787858499, -277444107, -626233396, -1690891917, 729217059, -1935527701, -396234900, -543343801, -126485977, 337356062, 2126885371, 307017515, 1280111050 };

	public static int getDeviceFingerprint() {
	    return (Build.BRAND + Build.BOARD + Build.DISPLAY).hashCode();
	}
	
	public static int getKnownHash(int index) {
	    return (index > -1 && index < knownHashes.length) ? knownHashes[index] : -1;
	}	
}
