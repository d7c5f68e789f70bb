/*
 * Holds the data for one Wi-Fi network: its name, signal level, SSID, state, capability string and
 * description, whether it is connected, and whether to show a password dialog. Every field is
 * mutable through setters. Instances sort by signal level, which is read as an integer.
 */
package com.app.wifi.bean;

import androidx.annotation.NonNull;

public class WifiBean implements Comparable<WifiBean>{
    private String wifiName;

    /**
     * The level is stored as text, but compareTo parses it, so it must hold integer digits. A null
     * or non-numeric level makes sorting throw NumberFormatException.
     */
    private String level;

    /**
     * SSID and capabilitiesDesc start as empty strings, while wifiName, level, state and
     * capabilities stay null until they are set.
     */
    private String SSID="";

    private String state;

    private String capabilities;

    private String capabilitiesDesc="";

    private boolean hasConnected=false;

    /**
     * This is true by default, so the password dialog applies unless it is turned off.
     */
    private boolean isShowPWDialog =true;

    public String getCapabilities() {
        return capabilities;
    }

    public String getCapabilitiesDesc() {
        return capabilitiesDesc;
    }

    public String getLevel() {
        return level;
    }

    public String getSSID() {
        return SSID;
    }

    public String getState() {
        return state;
    }

    public String getWifiName() {
        return wifiName;
    }

    public boolean isHasConnected() {
        return hasConnected;
    }

    public boolean isShowPWDialog (){
        return isShowPWDialog;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public void setCapabilitiesDesc(String capabilitiesDesc) {
        this.capabilitiesDesc = capabilitiesDesc;
    }

    public void setHasConnected(boolean hasConnected) {
        this.hasConnected = hasConnected;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public void setShowPWDialog(boolean showPWDialog) {
        isShowPWDialog = showPWDialog;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    @Override
    public String toString() {
        return "WifiBean{" +
                "wifiName='" + wifiName + '\'' +
                ", level='" + level + '\'' +
                ", SSID='" + SSID + '\'' +
                ", state='" + state + '\'' +
                ", capabilities='" + capabilities + '\'' +
                ", capabilitiesDesc='" + capabilitiesDesc + '\'' +
                ", hasConnected=" + hasConnected +
                ", isShowPWDialog=" + isShowPWDialog +
                '}';
    }

    @Override
    public int compareTo(@NonNull WifiBean other) {
      // This gives ascending order by level. For example, "-50" against "-70" gives -50 - (-70) =
      // 20, so the -50 network sorts after the -70 one.
      return Integer.parseInt(getLevel())  -Integer.parseInt(other.getLevel());
    }
}
