package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.QrCodeFormat;
import com.ts.mobile.sdk.QrCodeResult;

/**
 * Implementation of QrCodeResult.
 */
public class QrCodeResultImpl extends QrCodeResult {

    /**
     * Both values are stored as given; no check is made on the code text or on its format.
     */
    public QrCodeResultImpl(String qrCode, QrCodeFormat qrCodeFormat) {
        setQrCode(qrCode);
        setQrCodeFormat(qrCodeFormat);
    }

    /**
     * Factory function to create a QrCodeResultImpl instance.
     *
     * @param qrCode       The qr code string.
     * @param qrCodeFormat The qr code format.
     *
     * @return QrCodeResult instance
     */
    public static QrCodeResult create(String qrCode, QrCodeFormat qrCodeFormat) {
        return new QrCodeResultImpl(qrCode, qrCodeFormat);
    }
}
