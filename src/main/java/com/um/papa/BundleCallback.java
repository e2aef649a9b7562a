/*
 * Listener handed a Bundle; VoiceActionReceiver drops it once consume returns true.
 */
package com.um.papa;

import android.os.Bundle;

public interface BundleCallback{
	boolean consume(Bundle bundle);
}
