package com.cyvaren.kmc.kut.utilities.error;

/** The SDK's error codes, each with its message and, once set, the cause text. */
public enum ErrorInfo {
    KMC_SUCCESS(0, "Success"),
    KMC_GN_UNKNOWN_ERROR(-1000, "Unknown error"),
    KMC_GN_INTERNAL_ERROR(-1001, "Internal error"),
    KMC_GN_ILLEGAL_ARGUMENT_EXCEPTION(-1002, "Illegal argument"),
    KMC_GN_FILE_NOT_FOUND(-1003, "File not found"),
    KMC_GN_DESERIALIZE_OBJECT_ERROR(-1004, "The object could not be deserialized"),
    KMC_GN_BAD_APPLICATION_CONTEXT(-1005, "Bad application context"),
    KMC_EV_CANCEL_OPERATION_SUCCESS(-2000, "The operation was cancelled"),
    KMC_EV_PROCESS_PAGE_BUSY(-2001, "Another extraction is in progress"),
    KMC_UI_INVALID_IMAGES(-3000, "Invalid images"),
    KMC_UT_LICENSE_IMAGE_PROCESSING(-4000, "Image processing is not licensed"),
    KMC_CL_CLASSIFICATION_CONFIDENCE_LOW(-5000, "Classification confidence is too low"),
    KMC_CL_INVALID_BARCODE_STRING(-5001, "Invalid barcode string"),
    KMC_BC_NO_BARCODE_FOUND(-5002, "No barcode found"),
    KMC_EX_PASSPORT_MRZ_DATA_NOT_FOUND(-6000, "Passport MRZ data not found");

    private final int errCode;
    private final String errMsg;
    private String errCause;

    ErrorInfo(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErr() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getErrCause() {
        return errCause;
    }

    public void setErrCause(String errCause) {
        this.errCause = errCause;
    }
}
