package com.rsa.mfasecuridlib.model.report;

/**
 * Abstract class that defines the device Trust status.
 */
public abstract class MfaAuthReportStatus {
}
