package com.rsa.jsafe.cert.crmf;

import java.math.BigInteger;
import java.security.spec.AlgorithmParameterSpec;

/** Stand-in for Crypto-J's CRMF API (the vendor library can't be had): the parts of a CRMF certificate request (CertReqMsg). */
public class CRMFParameterSpec implements AlgorithmParameterSpec {
    private final BigInteger certReqId;
    private final CertTemplateSpec certTemplate;
    private final ProofOfPossessionSpec pop;
    private final RegInfoSpec regInfo;
    private final ControlsSpec controls;

    public CRMFParameterSpec(BigInteger certReqId, CertTemplateSpec certTemplate, ProofOfPossessionSpec pop,
            RegInfoSpec regInfo, ControlsSpec controls) {
        this.certReqId = certReqId;
        this.certTemplate = certTemplate;
        this.pop = pop;
        this.regInfo = regInfo;
        this.controls = controls;
    }

    public BigInteger getCertReqId() {
        return certReqId;
    }

    public CertTemplateSpec getCertTemplate() {
        return certTemplate;
    }

    public ProofOfPossessionSpec getPOP() {
        return pop;
    }

    public RegInfoSpec getRegInfo() {
        return regInfo;
    }

    public ControlsSpec getControls() {
        return controls;
    }
}
