package com.cyvaren.kmc.ken.engines.data;

/** The side of a check. */
public enum CheckSide {
    FRONT, BACK
}
