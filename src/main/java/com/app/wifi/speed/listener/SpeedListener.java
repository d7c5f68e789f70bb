package com.app.wifi.speed.listener;

public interface SpeedListener {
    /**
     * Both speeds in bytes per second.
     */
    void finishSpeed(long downloadBandwidth, long uploadBandwidth);

    /**
     * One sample of the running phase.
     */
    void speeding(long bandwidthKb, long bandwidthMb);
}
