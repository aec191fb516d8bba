/*
 * Builds a fixed feature policy from a stored server record when it is constructed. Four flags
 * come from parsing record fields with FlagConverter.parseFlag, and any value above zero counts as
 * enabled. The ThreatDefend id and timeout are copied as they are. isFeatureEnabled maps each
 * feature to one of these booleans, and getFeatureProperties returns details only for
 * ThreatDefend.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.authenticator.policy.FeaturePolicy;
import com.rsa.mfasecuridlib.authenticator.policy.FeatureProperties;
import com.rsa.mfasecuridlib.authenticator.policy.ThreatDefendProperties;

public class ServerFeaturePolicy extends FeaturePolicy {
    public final boolean defendUnlockEnabled;
    public final boolean fidoEnabled;
    public final boolean qrCodeEnabled;
    public final boolean threatDefendEnabled;
    public final String threatDefendId;
    public final long threatDefendTimeout;
    public final boolean threatShieldEnabled;

    public ServerFeaturePolicy(ServerRecord serverRecord) {
        // Each flag comes from a specific record field: Fido from issuer, ThreatDefend from extra,
        // ThreatShield from session and QR code from deviceName.
        this.fidoEnabled = FlagConverter.parseFlag(serverRecord.issuer) > 0;
        this.threatDefendEnabled = FlagConverter.parseFlag(serverRecord.extra) > 0;
        this.threatShieldEnabled = FlagConverter.parseFlag(serverRecord.session) > 0;
        this.qrCodeEnabled = FlagConverter.parseFlag(serverRecord.deviceName) > 0;
        this.threatDefendId = serverRecord.flag;
        this.threatDefendTimeout = serverRecord.expiryTime;
        String str = serverRecord.checksum;
        // A null checksum leaves DefendUnlock off without calling parseFlag.
        if (str != null) {
            this.defendUnlockEnabled = FlagConverter.parseFlag(str) > 0;
        } else {
            this.defendUnlockEnabled = false;
        }
    }

    @Override // com.rsa.mfasecuridlib.authenticator.policy.FeaturePolicy
    public FeatureProperties getFeatureProperties(FeaturePolicy.Feature feature) {
        // Any feature other than ThreatDefend returns null, so callers must check the result
        // before using it.
        switch (feature) {
            case ThreatDefend:
                return new ThreatDefendProperties(this.threatDefendTimeout, this.threatDefendId, this.defendUnlockEnabled);
            default:
                return null;
        }
    }

    @Override // com.rsa.mfasecuridlib.authenticator.policy.FeaturePolicy
    public boolean isFeatureEnabled(FeaturePolicy.Feature feature) {
        switch (feature) {
            case Fido:
                return this.fidoEnabled;
            case QRCode:
                return this.qrCodeEnabled;
            case ThreatDefend:
                return this.threatDefendEnabled;
            case ThreatShield:
                return this.threatShieldEnabled;
            case DefendUnlock:
                return this.defendUnlockEnabled;
            // Features not listed here report disabled.
            default:
                return false;
        }
    }
}
