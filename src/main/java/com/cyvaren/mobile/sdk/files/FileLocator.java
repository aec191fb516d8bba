package com.cyvaren.mobile.sdk.files;

import java.io.File;

/** Finds a file of the ID models by name and type. */
public interface FileLocator {
    File locate(String fileName, String fileType);
}
