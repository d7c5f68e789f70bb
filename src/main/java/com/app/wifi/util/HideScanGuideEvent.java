package com.app.wifi.util;

/**
 * Tells the WiFi list to hide its scan guide.
 */
public class HideScanGuideEvent {
}
