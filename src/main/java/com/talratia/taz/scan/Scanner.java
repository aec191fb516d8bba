package com.talratia.taz.scan;

/** A package scanner plug-in, named in the app's manifest meta-data. */
public interface Scanner {
}
