package com.cyvaren.mobile.sdk.extract.id;

/** The regions whose IDs the models read. */
public enum IdRegion {
    US, CANADA, EUROPE, ASIA, AUSTRALIA, LATIN_AMERICA, AFRICA, MIDDLE_EAST, INDIA
}
