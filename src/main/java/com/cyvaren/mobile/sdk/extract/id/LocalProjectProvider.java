package com.cyvaren.mobile.sdk.extract.id;

import android.content.Context;

import com.cyvaren.mobile.sdk.extract.id.bundle.FileBundleCacheProvider;
import com.cyvaren.mobile.sdk.extract.id.bundle.IBundleCacheProvider;

import java.io.File;

/**
 * The model bundles already on the device: what the server provider cached, asked for without a
 * network. A bundle that was never cached is an error.
 */
public class LocalProjectProvider implements IProjectProvider {
    static final String PROJECT = "CombinedIDs";

    private final IBundleCacheProvider cache;

    public LocalProjectProvider(Context context) {
        this.cache = new FileBundleCacheProvider(new File(context.getFilesDir(), "cyvaren-bundles"));
    }

    @Override
    public void getHighestVersion(String project, String sdkVersion, ICompletionListener<String> callback) {
        String version = cache.getLatestVersionForProject(project);
        callback.onComplete(version, version == null ? new ProjectProviderException("No cached version of " + project) : null);
    }

    @Override
    public void getHighestVersion(String sdkVersion, ICompletionListener<String> callback) {
        getHighestVersion(PROJECT, sdkVersion, callback);
    }

    @Override
    public String getLatestCachedModelDataBuildInfo(String project) {
        return cache.getLatestModelDataBuildInfo(project);
    }

    @Override
    public String getLatestCachedModelDataBuildInfo() {
        return getLatestCachedModelDataBuildInfo(PROJECT);
    }

    @Override
    public void getProject(String project, String versionName, ICompletionListener<File> completion) {
        File file = cache.getProject(project, versionName);
        completion.onComplete(file, file == null ? new ProjectProviderException("Project " + project + " " + versionName + " is not cached") : null);
    }

    @Override
    public void getProject(String versionName, ICompletionListener<File> completion) {
        getProject(PROJECT, versionName, completion);
    }

    @Override
    public void getVariant(String project, String variantName, String versionName, ICompletionListener<File> completion) {
        File file = cache.getVariant(project, variantName, versionName);
        completion.onComplete(file, file == null ? new ProjectProviderException("Variant " + variantName + " " + versionName + " is not cached") : null);
    }

    @Override
    public void getVariant(String variantName, String versionName, ICompletionListener<File> completion) {
        getVariant(PROJECT, variantName, versionName, completion);
    }
}
