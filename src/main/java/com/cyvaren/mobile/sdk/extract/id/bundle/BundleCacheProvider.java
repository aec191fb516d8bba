package com.cyvaren.mobile.sdk.extract.id.bundle;

import java.io.File;

/** The bundle cache that the extraction module binds: bundles kept as files under a folder. */
public class BundleCacheProvider extends FileBundleCacheProvider {
    public BundleCacheProvider(File root) {
        super(root);
    }
}
