/*
 * Maps an integer code to a fixed URL piece: code 1 gives the scheme, and codes 2 to 12 give paths
 * under /mas/4.
 */
package com.rsa.mfasecuridlib.internal;

public final class ApiEndpoints {

    public static String getEndpoint(int endpoint) {
        switch (endpoint) {
            case 1: return "https";
            case 2: return "/mas/4/verification/approve";
            case 3: return "/mas/4/verification/biometric";
            case 4: return "/mas/4/verification/qrcode";
            case 5: return "/mas/4/notification/notifications";
            case 6: return "/mas/4/server/key";
            case 7: return "/mas/4/server/time";
            case 8: return "/mas/4/factorpolicy";
            case 9: return "/mas/4/enrollment/enroll";
            case 10: return "/mas/4/enrollment/unenroll";
            case 11: return "/mas/4/enrollment/update";
            case 12: return "/mas/4/defend/report";
            // Any other code, including 0 and negative values, throws NullPointerException instead
            // of returning null.
            default: throw new NullPointerException();
        }
    }
}
