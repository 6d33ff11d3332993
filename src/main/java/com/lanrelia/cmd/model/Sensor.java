/*
 * Holds one sensor device as strings: its code, when it was added and its id. Being Serializable,
 * it can travel in an Intent extra or a Bundle.
 */
package com.lanrelia.cmd.model;

import java.io.Serializable;

public class Sensor implements Serializable {

    private String deviceCode;
    /**
     * Kept as text; nothing here parses it as a date or time.
     */
    private String deviceAddedOn;
    private String deviceId;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceAddedOn() {
        return deviceAddedOn;
    }

    public void setDeviceAddedOn(String deviceAddedOn) {
        this.deviceAddedOn = deviceAddedOn;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
