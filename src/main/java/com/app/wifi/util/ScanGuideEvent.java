package com.app.wifi.util;

/**
 * Tells the WiFi list to show its scan guide.
 */
public class ScanGuideEvent {
}
