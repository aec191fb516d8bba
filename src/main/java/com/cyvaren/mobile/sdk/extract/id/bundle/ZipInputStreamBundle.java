package com.cyvaren.mobile.sdk.extract.id.bundle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** A model bundle as it is downloaded: a zip stream, unpacked into a folder. */
public class ZipInputStreamBundle {
    private final InputStream inputStream;

    public ZipInputStreamBundle(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /** Unpacks every entry under the folder; an entry that would land outside it is refused. */
    public void extractTo(File folder) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(inputStream)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File target = new File(folder, entry.getName());
                if (!target.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    throw new IOException("Bad bundle entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    Files.copy(zip, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
