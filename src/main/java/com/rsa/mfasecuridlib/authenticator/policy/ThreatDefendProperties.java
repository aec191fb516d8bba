package com.rsa.mfasecuridlib.authenticator.policy;

/** ThreatDefend's settings: the report timeout, the defend id and whether defend-unlock is on. */
public class ThreatDefendProperties extends FeatureProperties {
    private final long timeout;
    private final String defendId;
    private final boolean defendUnlockEnabled;

    public ThreatDefendProperties(long timeout, String defendId, boolean defendUnlockEnabled) {
        this.timeout = timeout;
        this.defendId = defendId;
        this.defendUnlockEnabled = defendUnlockEnabled;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getDefendId() {
        return defendId;
    }

    public boolean isDefendUnlockEnabled() {
        return defendUnlockEnabled;
    }
}
