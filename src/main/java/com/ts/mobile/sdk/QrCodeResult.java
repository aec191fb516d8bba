package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.sdkfactory.QrCodeResultImpl;

/**
 * {@link QrCodeResult} provides the result of QR code scanning.
 * It has QR code string representation and format.
 */
public abstract class QrCodeResult {

    /**
     * The setters are protected, so outside this package the fields can be set only from a
     * subclass; other callers build instances through this factory.
     */
    public static QrCodeResult createQrCodeResult(String qrCode, QrCodeFormat qrCodeFormat) {

        return QrCodeResultImpl.create(qrCode, qrCodeFormat);

    }
    /**
     * String representation of a QR code obtained after QR code scanning.
     * @return QR Code string.
     */
    public String getQrCode() {
        return mQrCode;
    }

    /**
     * Format of the QR code.
     * @return QR Code format.
     */
    public QrCodeFormat getQrCodeFormat() {
        return mQrCodeFormat;
    }

    protected void setQrCode(String qrCode) {
        mQrCode = qrCode;
    }

    protected void setQrCodeFormat(QrCodeFormat qrCodeFormat) {
        mQrCodeFormat = qrCodeFormat;
    }


    /**
     * Both fields stay null until they are set.
     */
    private String mQrCode;

    private QrCodeFormat mQrCodeFormat;

    public static String __tarsusInterfaceName = "QrCodeResult";

}
