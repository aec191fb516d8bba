package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.async.Promise;

import java.util.Map;

/**
 * A session for scanning a QR code.
 */
public interface ScanQrSession {
    /**
     * Start scanning input session.
     * @param options options for this scanning session.
     * @param action action applied to this scanning session.
     */
    void startSession(Map<String, Object> options, PolicyAction action);

    /**
     * End the scanning session.
     */
    void endSession();

    /**
     * Returns the scanning response promise.
     * @param fragmentId identifier passed with the request.
     * @param format requested QR code format. See more at {@link QrCodeFormat}.
     * @return promise of the scanning response.
     */
    Promise<InputOrControlResponse<ScanQrCodeInput>, Void> getScanQrResponse(String fragmentId, QrCodeFormat format);

    /**
     * Implicitly public static final. Scan results come back only through the promise from
     * getScanQrResponse, because startSession and endSession return nothing.
     */
    String __tarsusInterfaceName = "ScanQrSession";

}
