package com.cyvaren.mobile.sdk.fields;

import com.cyvaren.mobile.sdk.scanner.Scanner;

/** Formats field values. */
public interface FormatterSource extends Scanner {
}
