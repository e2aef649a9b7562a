/*
 * Deferred task that hands a stored pressed flag to the button's notifyPressed when run.
 */
package com.um.ui;

class PressedStateRunnable implements Runnable
{
    final FlashButton button;
    private final boolean enabled;

    PressedStateRunnable(final FlashButton _button, final boolean _enabled)
    {
        button = _button;
        enabled = _enabled;
    }

    @Override
    public void run()
    {
    	button.notifyPressed(enabled);
    }
}
