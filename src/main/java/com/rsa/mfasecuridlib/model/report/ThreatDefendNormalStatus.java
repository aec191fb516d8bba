package com.rsa.mfasecuridlib.model.report;

/**
 * Threat status when there is no threats detected.
 */
public class ThreatDefendNormalStatus extends MfaAuthReportStatus {
}
