package com.cyvaren.mobile.sdk._internal.extraction.id;

/** A similarity score of two strings, from 0 (unlike) to 1 (equal), with the edit distances. */
public interface IStringSimilarity extends IdValidator {
    double similarity(String typicalCaseString, String inputString);
}
