package com.rsa.jcp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the crypto library's certification path API (the vendor library can't be had): OCSP
 * parameters naming the responders (OCSPResponderConfig) to ask.
 */
public class OCSPWithRespondersParameters extends OCSPParameters {
    private final List responders;

    public OCSPWithRespondersParameters(List responders) {
        this.responders = new ArrayList(responders);
    }
}
