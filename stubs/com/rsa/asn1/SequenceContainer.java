package com.rsa.asn1;

/** Stand-in for the crypto library's legacy ASN.1 containers: a SEQUENCE, whose components follow it up to its {@link EndContainer}. */
public class SequenceContainer extends ASN1Container {
    public SequenceContainer(int options) {
        super(options);
    }

    public SequenceContainer(int options, boolean present, int special) {
        super(options, present, special, null, 0, 0);
    }

    @Override
    int universalIdentifier() {
        return 0x30;
    }

    @Override
    ASN1Container copyTemplate() {
        return new SequenceContainer(options);
    }
}
