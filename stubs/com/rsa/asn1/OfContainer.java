package com.rsa.asn1;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the crypto library's legacy ASN.1 containers: a SEQUENCE OF or SET OF (its
 * identifier octet in bits 8-15 of the second word), each element shaped like the template.
 */
public class OfContainer extends ASN1Container {
    private final int identifier;
    private final ASN1Container template;
    private final List<ASN1Container> elements = new ArrayList<>();

    public OfContainer(int options, int identifierWord, ASN1Container template) {
        super(options);
        this.identifier = (identifierWord >> 8) & 0xFF;
        this.template = template;
    }

    public OfContainer(int options, boolean present, int special, int identifierWord, ASN1Container template) {
        super(options, present, special, null, 0, 0);
        this.identifier = (identifierWord >> 8) & 0xFF;
        this.template = template;
    }

    /** Adds an element to encode. */
    public void addContainer(ASN1Container element) {
        elements.add(element);
        dataPresent = true;
    }

    public int getContainerCount() {
        return elements.size();
    }

    public ASN1Container containerAt(int index) throws ASN_Exception {
        if (index < 0 || index >= elements.size()) {
            throw new ASN_Exception("No element " + index);
        }
        return elements.get(index);
    }

    List<ASN1Container> elements() {
        return elements;
    }

    ASN1Container newElement() {
        return template.copyTemplate();
    }

    boolean isSet() {
        return identifier == 0x31;
    }

    @Override
    int universalIdentifier() {
        return identifier;
    }

    @Override
    void readContents(byte[] buf, int id, int tlvStart, int offset, int len) throws ASN_Exception {
        setData(buf, tlvStart, offset + len - tlvStart);
        elements.clear();
        int pos = offset;
        while (pos < offset + len) {
            ASN1Container element = newElement();
            ASN1Container[] group = element instanceof CompositeContainer
                ? ((CompositeContainer) element).getContainers() : new ASN1Container[] {element};
            pos = ASN1.decode(buf, pos, offset + len, group);
            elements.add(element);
        }
    }

    @Override
    ASN1Container copyTemplate() {
        return new OfContainer(options, identifier << 8, template);
    }
}
