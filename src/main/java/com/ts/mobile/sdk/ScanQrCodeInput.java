package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.sdkfactory.ScanQrCodeInputImpl;

/**
 * Provides input to a {@link ScanQrSession} to indicate the result of scanning the QR code.
 */
public abstract class ScanQrCodeInput extends InputResponseType {

    /**
     * Built through ScanQrCodeInputImpl.create. Because setQrCodeResult is public, the stored
     * result can be replaced after creation.
     */
    public static ScanQrCodeInput createScanQrCodeInput(QrCodeResult qrCodeResult) {

        return ScanQrCodeInputImpl.create(qrCodeResult);

    }
    /**
     * The result of the scanning action.
     */
    public QrCodeResult getQrCodeResult() {
        return mQrCodeResult;
    }

    public void setQrCodeResult(QrCodeResult qrCodeResult) {
        mQrCodeResult = qrCodeResult;
    }

    private QrCodeResult mQrCodeResult;

    public static String __tarsusInterfaceName = "ScanQrCodeInput";

}
