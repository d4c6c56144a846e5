/*
 * Plain data holder for an app's name, internal version number, upgrade policy and upgrade prompt.
 * It has only getters and setters and no checks.
 */
package com.peldetra.bbsq.Data.Entity;

public class InstalledApp {

    String name;
    /**
     * An int, so two versions can be compared numerically; it defaults to 0 when never set.
     */
    int internalVersion;
    String upgradePolicy;
    String upgradePrompt;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getInternalVersion() {
        return internalVersion;
    }

    public void setInternalVersion(int internalVersion) {
        this.internalVersion = internalVersion;
    }

    public String getUpgradePolicy() {
        return upgradePolicy;
    }

    public void setUpgradePolicy(String upgradePolicy) {
        this.upgradePolicy = upgradePolicy;
    }

    public String getUpgradePrompt() {
        return upgradePrompt;
    }

    public void setUpgradePrompt(String upgradePrompt) {
        this.upgradePrompt = upgradePrompt;
    }
}
