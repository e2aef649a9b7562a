/*
 * Waits six seconds, then asks BitmapFactory to cancel any decode that uses the given options. An
 * interrupt during the wait skips the cancel.
 */
package com.um.util;

import android.graphics.BitmapFactory;

class DecodeCancelThread extends Thread {
    private final BitmapFactory.Options options;

    DecodeCancelThread(String tag, BitmapFactory.Options options) {
        super(tag);
        this.options = options;
    }

    @Override
    public void run() {
        try {
            // Six seconds (6000 ms) is the timeout before cancelling.
            Thread.sleep(6000);
            options.requestCancelDecode();
        } catch (InterruptedException e) {
            // interrupted before the timeout: the decode is left running
        }
    }
}
