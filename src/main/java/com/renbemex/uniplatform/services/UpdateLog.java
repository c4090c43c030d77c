package com.renbemex.uniplatform.services;

/**
 * When the last update ran, in milliseconds since 1970. A new log holds 0, so an update is due.
 */
public class UpdateLog {
    private long lastUpdate;

    public UpdateLog() {
        this(0);
    }

    public UpdateLog(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
