/*
 * Listener receiving either a result object or an exception.
 */
package com.welnorel.wearcam.safefirst.events;

public interface onRequestApiListerner {

    void onDataError(Exception e);

    void onDataReady(Object data);


}
