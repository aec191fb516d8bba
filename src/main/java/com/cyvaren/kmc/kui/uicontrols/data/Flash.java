package com.cyvaren.kmc.kui.uicontrols.data;

/** The camera flash modes. */
public enum Flash {
    OFF, ON, AUTO, TORCH
}
