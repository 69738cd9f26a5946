/*
 * Callback reporting a failed download as an exception message string.
 */
package com.welnorel.wearcam.safefirst.events;

public interface DownloadFileCallback {
    abstract void downloadError(String exception);
}
