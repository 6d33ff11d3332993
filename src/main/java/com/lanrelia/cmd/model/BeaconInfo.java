/*
 * Pairs a beacon id with the time of its last notification, with equality decided by the id alone.
 */
package com.lanrelia.cmd.model;

public class BeaconInfo {

    private String beconId;

    private long lastTimeNotification = 0;

    public String getBeconId() {
        return beconId;
    }

    public void setBeconId(String beconId) {
        this.beconId = beconId;
    }

    public long getLastTimeNotification() {
        return lastTimeNotification;
    }

    public void setLastTimeNotification(long lastTimeNotification) {
        this.lastTimeNotification = lastTimeNotification;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BeaconInfo)) return false;

        BeaconInfo beaconInfo = (BeaconInfo) o;

        // lastTimeNotification is ignored, so list lookups find an entry by id; this object's
        // beconId must be non-null or the call throws.
        return beconId.equals(beaconInfo.beconId);
    }
}
