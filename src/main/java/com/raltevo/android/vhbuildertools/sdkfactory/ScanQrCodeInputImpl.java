/*
 * Wraps a scanned QR code result into the SDK scan input; the static create just calls the public
 * constructor.
 */
package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.QrCodeResult;
import com.ts.mobile.sdk.ScanQrCodeInput;

public class ScanQrCodeInputImpl extends ScanQrCodeInput {

    public ScanQrCodeInputImpl(QrCodeResult qrCodeResult) {
        setQrCodeResult(qrCodeResult);
    }

    public static ScanQrCodeInput create(QrCodeResult qrCodeResult) {
        return new ScanQrCodeInputImpl(qrCodeResult);
    }
}
