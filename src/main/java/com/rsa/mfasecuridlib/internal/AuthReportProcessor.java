/*
 * Turns a threat-defend report status into a report sent through a ThreatReportCommand. process()
 * checks which subtype it holds. The normal path builds the command with no device id and no
 * threat list. The locked path first turns every ThreatDetails into a ThreatInfo with a UTC time
 * string. Both paths pass the shared storage, registry, transport and session, plus a
 * StatusCallbackAdapter built around this processor, and run the command by calling reset().
 * process() then returns whatever resultCode holds, inside an MfaStatus.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.MfaException;
import com.rsa.mfasecuridlib.model.MfaStatus;
import com.rsa.mfasecuridlib.model.report.MfaAuthReportStatus;
import com.rsa.mfasecuridlib.model.report.ThreatDefendLockedStatus;
import com.rsa.mfasecuridlib.model.report.ThreatDefendNormalStatus;
import com.rsa.mfasecuridlib.model.report.ThreatDetails;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AuthReportProcessor {

    public final EncryptedKeyStore storage;
    public final SecurIdCore accountRegistry;
    public final UserEntity session;
    public final HttpRequestQueue transport;
    public final MfaAuthReportStatus reportStatus;
    public static final int DEFAULT_STATUS = 0;
    /**
     * Read by process() right after the command runs. It starts at DEFAULT_STATUS, is set only in
     * the constructor here and is public, so a reused processor can return a value left by an
     * earlier run.
     */
    public int resultCode;
    private static final String TAG = "com.rsa.mfasecuridlib.internal.bb";


    public AuthReportProcessor(EncryptedKeyStore store, SecurIdCore registry,
                               UserEntity session, MfaAuthReportStatus param, HttpRequestQueue transport) {
        storage = store;
        accountRegistry = registry;
        this.session = session;
        this.transport = transport;
        reportStatus = param;
        resultCode = DEFAULT_STATUS;
    }

    /**
     * A null status and an unknown subtype each fail with their own error code before any command
     * is built. The subtypes are tested with instanceof, so a subclass of either takes that
     * branch.
     */
    public MfaStatus process() throws MfaException {
        LogHelper.logVerbose(TAG, "process", "start report status for authenticator");
        MfaStatus status = null;
        if (reportStatus == null) {
            throw MfaExceptionFactory.createMfaException(TAG, "process", "report status is null", 0x640);
        }
        if (reportStatus instanceof ThreatDefendNormalStatus) {
            processNormalReportStatus((ThreatDefendNormalStatus) reportStatus);
            status = new MfaStatus(null, resultCode);
        } else if (reportStatus instanceof ThreatDefendLockedStatus) {
            processLockedReportStatus((ThreatDefendLockedStatus) reportStatus);
            status = new MfaStatus(null, resultCode);
        } else {
            throw MfaExceptionFactory.createMfaException(TAG, "process", "report status is invalid", 0x642);
        }
        return status;
    }

    private void processNormalReportStatus(
            final ThreatDefendNormalStatus status) throws MfaException {

        LogHelper.logVerbose(TAG, "processNormalReportStatus", "start process");
        // A NORMAL report carries no device id and no threat list, so both are passed as null.
        ThreatReportCommand command = new ThreatReportCommand(storage, accountRegistry, transport, session, "NORMAL", null, null, new StatusCallbackAdapter(this));
        command.reset();
        LogHelper.logVerbose(TAG, "processNormalReportStatus", "end process");
    }

    private void processLockedReportStatus(final ThreatDefendLockedStatus status) throws MfaException {

        LogHelper.logVerbose(TAG, "processLockedReportStatus", "start process");

        String deviceId = null;
        List<ThreatInfo> threatInfoList = null;

        // At least one ThreatDetails entry is required because the device id comes from the first
        // entry only; device ids in later entries are never read.
        if (status.getThreatDetailsList() == null || status.getThreatDetailsList().size() == 0) {
            throw MfaExceptionFactory.createMfaException(TAG, "processLockedReportStatus", "status is empty", 0x644);
        } else {
            deviceId = status.getThreatDetailsList().get(0).getDeviceId();
            if (deviceId == null) {
                throw MfaExceptionFactory.createMfaException(TAG, "processLockedReportStatus", "device id is invalid", 0x645);
            }
        }

        threatInfoList = new ArrayList<>();

        ThreatInfo threatInfo;
        for (ThreatDetails details : status.getThreatDetailsList()) {
            threatInfo = new ThreatInfo();
            threatInfo.setThreatId(details.getThreatId());
            threatInfo.setThreatName(details.getThreatName());

            // new Date takes the timestamp as milliseconds since the epoch, so a value of 0
            // formats as 1970-01-01T00:00:00Z.
            Date time = new Date(details.getTimestamp());
            TimeZone tz = TimeZone.getTimeZone("UTC");
            // The pattern writes a literal Z instead of the real offset, which matches the time
            // only because the zone is set to UTC below.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            df.setTimeZone(tz);
            String nowAsISO = df.format(time);
            threatInfo.setThreatTime(nowAsISO);

            threatInfoList.add(threatInfo);
        }

        // A LOCKED report sends the first entry's device id with the full converted list, in the
        // same order as getThreatDetailsList().
        ThreatReportCommand command = new ThreatReportCommand(storage, accountRegistry, transport, session, "LOCKED", deviceId, threatInfoList, new StatusCallbackAdapter(this));
        command.reset();
        LogHelper.logVerbose(TAG, "processLockedReportStatus", "end process");
    }
}
