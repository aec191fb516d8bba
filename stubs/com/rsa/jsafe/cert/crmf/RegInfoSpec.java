package com.rsa.jsafe.cert.crmf;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Crypto-J's CRMF API (the vendor library can't be had): the regInfo of a certificate request: utf8Pairs name/value pairs, a certReq, and other
 * entries as DER-encoded AttributeTypeAndValue.
 */
public class RegInfoSpec {
    private Map<String, String> nameValuePairs;
    private BigInteger certRequestId;
    private CertTemplateSpec certRequestTemplate;
    private ControlsSpec certRequestControls;
    private List<byte[]> otherRegInfos;

    public void setNameValuePairs(Map<String, String> pairs) {
        nameValuePairs = pairs;
    }

    public Map<String, String> getNameValuePairs() {
        return nameValuePairs;
    }

    public void setCertRequest(BigInteger id, CertTemplateSpec template, ControlsSpec controls) {
        certRequestId = id;
        certRequestTemplate = template;
        certRequestControls = controls;
    }

    public BigInteger getCertRequestID() {
        return certRequestId;
    }

    public CertTemplateSpec getCertRequestTemplate() {
        return certRequestTemplate;
    }

    public ControlsSpec getCertRequestControls() {
        return certRequestControls;
    }

    public void addOtherRegInfo(byte[] encodedInfo) {
        if (otherRegInfos == null) {
            otherRegInfos = new ArrayList<byte[]>();
        }
        otherRegInfos.add(encodedInfo.clone());
    }

    public List<byte[]> getOtherRegInfos() {
        return otherRegInfos;
    }
}
