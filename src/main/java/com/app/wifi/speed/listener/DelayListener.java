/*
 * Callback for a delay measurement, giving the delay as text and whether the ping succeeded.
 */
package com.app.wifi.speed.listener;

public interface DelayListener {
    void succ(String delayTime, boolean pingSucc);
}
