package com.cyvaren.mobile.sdk._internal.extraction.id;

/** Finds fields by name, as the stages that take fields from a list use it. */
public class FieldSource extends FieldFinder {
}
