package com.cyvaren.mobile.sdk.extract.id.bundle;

import java.io.File;

/** Keeps downloaded model bundles on disk; a getter gives null when the bundle is not cached. */
public interface IBundleCacheProvider {
    File getProject(String project, String version);

    File getVariant(String project, String variant, String version);

    String getLatestVersionForProject(String project);

    String getLatestModelDataBuildInfo(String project);

    File cacheProject(String project, ZipInputStreamBundle bundle, String version) throws java.io.IOException;

    File cacheVariant(String project, String variant, ZipInputStreamBundle bundle, String version) throws java.io.IOException;
}
