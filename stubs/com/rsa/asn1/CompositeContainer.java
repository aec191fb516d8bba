package com.rsa.asn1;

import java.util.IdentityHashMap;
import java.util.Map;

/** Stand-in for the crypto library's legacy ASN.1 containers: a group of containers that an OF container takes as one element. */
public class CompositeContainer extends ASN1Container {
    private final ASN1Container[] containers;

    public CompositeContainer(ASN1Container[] containers) {
        super(0, true, 0, null, 0, 0);
        this.containers = containers;
    }

    public ASN1Container[] getContainers() {
        return containers;
    }

    @Override
    int universalIdentifier() {
        return containers.length == 0 ? -1 : containers[0].universalIdentifier();
    }

    @Override
    boolean matches(int id) {
        return containers.length > 0 && containers[0].matches(id);
    }

    @Override
    ASN1Container copyTemplate() {
        Map<ASN1Container, ASN1Container> copies = new IdentityHashMap<>();
        ASN1Container[] copy = new ASN1Container[containers.length];
        for (int i = 0; i < copy.length; i++) {
            copy[i] = copies.computeIfAbsent(containers[i], ASN1Container::copyTemplate);
        }
        return new CompositeContainer(copy);
    }
}
