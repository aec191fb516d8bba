package com.rsa.asn1;

/** Stand-in for the crypto library's legacy ASN.1 containers: the end of the SEQUENCE or CHOICE last opened. */
public class EndContainer extends ASN1Container {
    public EndContainer() {
        super(0);
    }

    @Override
    int universalIdentifier() {
        return -1;
    }

    @Override
    ASN1Container copyTemplate() {
        return new EndContainer();
    }
}
