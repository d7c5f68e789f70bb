/*
 * Callback that receives one measured network delay as text.
 */
package com.app.wifi.speed.listener;

public interface NetDelayListener {
    void result(String delay);
}
