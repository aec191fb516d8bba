package com.talratia.tas;

/** Handed to the native core as its log sink. */
public class LoggerBridge {
}
