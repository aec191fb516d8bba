/*
 * Holds the ThreatDetails list of a locked report status; the getter returns the same list
 * reference the constructor stored, uncopied.
 */
package com.rsa.mfasecuridlib.model.report;

import java.util.List;

/**
 * Extends the MfaAuthReportStatus class for a threat state.
 */
public class ThreatDefendLockedStatus extends MfaAuthReportStatus {
    public List<ThreatDetails> threatDetails;

    public ThreatDefendLockedStatus(List<ThreatDetails> threatDetails) {
        this.threatDetails = threatDetails;
    }

    public List<ThreatDetails> getThreatDetailsList() {
        return threatDetails;
    }
}
