package com.um.ui;

/**
 * Callback interface that hands a finished String result to its implementer.
 */
public interface StringCallback {
  void onStringReady( String result );
}
