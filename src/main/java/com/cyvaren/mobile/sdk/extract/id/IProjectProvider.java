package com.cyvaren.mobile.sdk.extract.id;

import java.io.File;

/** Supplies the ID model bundles: the highest version for an SDK version, the project and its variants. */
public interface IProjectProvider {
    void getHighestVersion(String project, String sdkVersion, ICompletionListener<String> callback);

    void getHighestVersion(String sdkVersion, ICompletionListener<String> callback);

    String getLatestCachedModelDataBuildInfo(String project);

    String getLatestCachedModelDataBuildInfo();

    void getProject(String project, String versionName, ICompletionListener<File> completion);

    void getProject(String versionName, ICompletionListener<File> completion);

    void getVariant(String project, String variantName, String versionName, ICompletionListener<File> completion);

    void getVariant(String variantName, String versionName, ICompletionListener<File> completion);
}
