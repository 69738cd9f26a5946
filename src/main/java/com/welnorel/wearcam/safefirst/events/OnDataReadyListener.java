/*
 * Listener receiving either a data object or an error, optionally with a message.
 */
package com.welnorel.wearcam.safefirst.events;

public interface OnDataReadyListener {
    void onDataError(Exception e);

    void onDataError(Exception e, String message);

    void onDataReady(Object data);

}
