package com.rsa.asn1;

/**
 * Stand-in for the crypto library's legacy ASN.1 containers: a CHOICE, whose alternatives follow
 * it up to its {@link EndContainer}; decoding fills the one that is there.
 */
public class ChoiceContainer extends ASN1Container {
    public ChoiceContainer(int options) {
        super(options);
    }

    /** A choice to encode; with no alternative given it writes {@code special} with empty contents (5: NULL). */
    public ChoiceContainer(int options, int special) {
        super(options, true, special, null, 0, 0);
    }

    @Override
    int universalIdentifier() {
        return -1;
    }

    @Override
    ASN1Container copyTemplate() {
        return new ChoiceContainer(options);
    }
}
