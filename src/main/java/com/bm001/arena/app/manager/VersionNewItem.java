/*
 * Serializable bean that pairs a force-update flag with LastestVersion details, using plain
 * getters and setters that do no checking.
 */
package com.bm001.arena.app.manager;

import java.io.Serializable;

public class VersionNewItem implements Serializable {
    public boolean isNeedforceUpdate() {
        return needforceUpdate;
    }

    public void setNeedforceUpdate(boolean needforceUpdate) {
        this.needforceUpdate = needforceUpdate;
    }

    public LastestVersion getLastestVersion() {
        return lastestVersion;
    }

    public void setLastestVersion(LastestVersion lastestVersion) {
        this.lastestVersion = lastestVersion;
    }

    /**
     * Starts as false until setNeedforceUpdate is called.
     */
    private boolean needforceUpdate;
    private LastestVersion lastestVersion;
}
