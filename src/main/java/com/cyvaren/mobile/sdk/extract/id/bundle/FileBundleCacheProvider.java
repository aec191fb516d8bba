package com.cyvaren.mobile.sdk.extract.id.bundle;

import java.io.File;
import java.io.IOException;

/**
 * The bundle cache in a folder: a project's version in {root}/{project}/{version}, its variants in
 * {root}/{project}/{version}/variants/{variant}.
 */
public class FileBundleCacheProvider implements IBundleCacheProvider {
    private final File root;

    public FileBundleCacheProvider(File root) {
        this.root = root;
    }

    private static File existing(File folder) {
        return folder.isDirectory() ? folder : null;
    }

    private File projectFolder(String project, String version) {
        return new File(new File(root, project), version);
    }

    private File variantFolder(String project, String variant, String version) {
        return new File(new File(projectFolder(project, version), "variants"), variant);
    }

    @Override
    public File getProject(String project, String version) {
        return version == null ? null : existing(projectFolder(project, version));
    }

    @Override
    public File getVariant(String project, String variant, String version) {
        return version == null ? null : existing(variantFolder(project, variant, version));
    }

    /** The highest cached version, comparing the dotted numbers part by part. */
    @Override
    public String getLatestVersionForProject(String project) {
        String[] versions = new File(root, project).list();
        String latest = null;
        for (String version : versions == null ? new String[0] : versions) {
            if (latest == null || compareVersions(version, latest) > 0) {
                latest = version;
            }
        }
        return latest;
    }

    @Override
    public String getLatestModelDataBuildInfo(String project) {
        return getLatestVersionForProject(project);
    }

    @Override
    public File cacheProject(String project, ZipInputStreamBundle bundle, String version) throws IOException {
        return unpack(bundle, projectFolder(project, version));
    }

    @Override
    public File cacheVariant(String project, String variant, ZipInputStreamBundle bundle, String version)
            throws IOException {
        return unpack(bundle, variantFolder(project, variant, version));
    }

    private static File unpack(ZipInputStreamBundle bundle, File folder) throws IOException {
        if (!folder.mkdirs() && !folder.isDirectory()) {
            throw new IOException("Cannot create " + folder);
        }
        bundle.extractTo(folder);
        return folder;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
