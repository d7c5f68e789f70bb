/*
 * Callback for transfer progress: the bytes so far, the total length and a finished flag.
 */
package com.app.wifi.speed.listener;

public interface ProgressListener {
    void onProgress(long currentBytes, long contentLength, boolean done);
}
