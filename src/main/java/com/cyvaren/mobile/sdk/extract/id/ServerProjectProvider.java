/*
 * Supplies ID bundle projects and variants by checking the bundle cache first and, on a miss,
 * downloading from the server and caching the result. Each public call runs as a chain of bolts
 * Tasks: a network gate, a signed OkHttp request through one process-wide client, copying the body
 * into a MemoryFile, and parsing it into the cache. The highest version for a project and SDK
 * version is kept in an in-memory map, with the newest cached bundle version used when the server
 * can't be reached. Background downloads are tracked so that cancelLoadAllVariants can stop them,
 * and completion listeners are always called on the UI thread.
 */
package com.cyvaren.mobile.sdk.extract.id;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.MemoryFile;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;

import com.raltevo.android.vhbuildertools.la.IOUtils;
import com.raltevo.android.vhbuildertools.sa.StringUtils;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.cyvaren.R;
import com.cyvaren.kmc.kut.utilities.CertificateValidatorListener;
import com.cyvaren.kmc.kut.utilities.SdkVersion;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.SdkComponent;
import com.cyvaren.mobile.sdk._internal.dagger.Injector;
import com.cyvaren.mobile.sdk.extract.id.bundle.IBundleCacheProvider;
import com.cyvaren.mobile.sdk.extract.id.bundle.ZipInputStreamBundle;
import com.raltevo.android.vhbuildertools.network.RequestSigner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Supplies ID bundle projects and variants, using the cached copy when present and
 * otherwise downloading a fresh copy from the server and caching it.
 */
@SdkComponent
public class ServerProjectProvider implements IProjectProvider {

    /**
     * Path segment appended to baseUrl for project bundle requests; the variant and
     * highest-version endpoints below are used the same way.
     */
    private static final String projectEndpoint = "getProject";

    private static final String variantEndpoint = "getVariant";

    private static final String highestVersionEndpoint = "GetHighestVersion";

    /**
     * Query parameter names shared by the URL builders; each request sends only the parameters its
     * endpoint takes.
     */
    private static final String projectParam = "project";

    private static final String variantParam = "variant";

    private static final String versionParam = "version";

    private static final String sdkVersionParam = "sdkVersion";

    /**
     * JSON file inside a cached project folder that holds a string array of variant names, read by
     * readVariantNames.
     */
    private static final String VARIANTS_LIST_FILE_NAME = "VariantsList.json";

    /**
     * Filled by the injector in the Context-only constructor, or passed in directly by the
     * four-argument constructor.
     */
    @Inject
    IBundleCacheProvider bundleCacheProvider;

    @Inject
    ConnectivityManager connectivityManager;

    /**
     * Always ends with "/" because the constructor appends one, and it is checked to parse as an
     * HttpUrl before any request is built.
     */
    private final String baseUrl;

    /**
     * Localized message for the ProjectProviderException raised by NetworkAvailabilityCheck when
     * there is no usable connection.
     */
    private final String noNetworkMessage;

    /**
     * Fallback error text for a non-200 response whose JSON has neither a message nor a Message
     * field.
     */
    private final String unparsableMessage;

    /**
     * Holds only downloads enqueued with isBackgroundTask true; a copy-on-write list lets
     * cancelLoadAllVariants iterate while finished downloads remove themselves from other threads.
     */
    private final List<HttpDownloadTask> activeDownloads = new CopyOnWriteArrayList<>();

    /**
     * Maps project to (sdkVersion to highest version). It is in memory and per instance, and every
     * read and write synchronizes on the map itself.
     */
    private final Map<String, Map<String, String>> highestVersionCache = new HashMap<>();

    /**
     * Static, so it serializes changes to the shared HttpClientHolder across every provider
     * instance.
     */
    private static final Object certificateLock = new Object();

    /**
     * @param context    Used to read resource strings and to inject dependencies
     * @param certValUrl The base url of the project server, also used for certificate validation
     * @throws MalformedURLException This exception is thrown when the url is invalid
     */
    public ServerProjectProvider(Context context, String certValUrl) throws MalformedURLException {
        // Passes null for the cache provider and connectivity manager; the injection on the next
        // line must run after this so that it fills those fields instead of being overwritten by
        // them.
        this(context, null, certValUrl, null);

        Injector.getInjector(context).inject(this);
    }

    /**
     * A null file from the cache counts as a miss and becomes a faulted task with an empty
     * Exception, which getVariantWithFallback treats as the signal to download.
     */
    private Task<File> getCachedVariant(String project, String variantName,
                                        String productionVersion) {
        File file = bundleCacheProvider.getVariant(project, variantName, productionVersion);
        if (file == null) {
            return Task.forError(new Exception());
        }
        return Task.forResult(file);
    }

    /**
     * Same miss convention as getCachedVariant, used by getProjectWithFallback.
     */
    private Task<File> getCachedProject(String project, String productionVersion) {
        File file = bundleCacheProvider.getProject(project, productionVersion);
        if (file == null) {
            return Task.forError(new Exception());
        }
        return Task.forResult(file);
    }

    /**
     * Appends the endpoint as a new path segment under baseUrl; parse can't return null here
     * because the constructor already rejected a base URL that doesn't parse.
     */
    private HttpUrl.Builder newApiUrlBuilder(String endpoint) {
        return HttpUrl.parse(baseUrl).newBuilder()
                .addPathSegment(endpoint);
    }

    /**
     * Parses the project's VariantsList.json as a JSON string array. A missing file or invalid
     * JSON throws, which faults the calling task, and an empty array yields no variant downloads.
     */
    private String[] readVariantNames(File projectFolder) throws IOException {
        File listFile = new File(projectFolder, VARIANTS_LIST_FILE_NAME);
        TypeAdapter<String[]> adapter = new Gson().getAdapter(String[].class);
        try (InputStream stream = new FileInputStream(listFile)) {
            String variantsListJson = IOUtils.toString(stream);
            return adapter.fromJson(variantsListJson);
        }
    }

    /**
     * Every request accepts JSON, asks for identity encoding and is signed by RequestSigner only
     * after the URL and headers are set on the builder.
     */
    private Request buildRequest(HttpUrl url) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.addHeader("Accept", "application/json");
        builder.addHeader("Accept-Encoding", "identity");
        RequestSigner.sign(builder);
        return builder.build();
    }

    /**
     * The network check runs in the background first, and onSuccessTask starts the download only
     * if the check passes. Without a connection the task faults with noNetworkMessage and no
     * request is sent.
     */
    private Task<File> fetchProject(final String projectName, final String versionName,
                                    boolean isBackgroundTask) {
        return Task.callInBackground(new NetworkAvailabilityCheck<File>())
                .onSuccessTask(new Continuation<File, Task<File>>() {
                    @Override
                    public Task<File> then(Task<File> task) throws Exception {
                        return new ProjectDownloadTask(projectName, versionName)
                                .enqueue(isBackgroundTask);
                    }
                });
    }

    /**
     * Produces endpoint getProject with query parameters project and version, in that order.
     */
    private HttpUrl buildProjectUrl(String projectName, String versionName) {
        return newApiUrlBuilder(projectEndpoint)
                .addQueryParameter(projectParam, projectName)
                .addQueryParameter(versionParam, versionName)
                .build();
    }

    /**
     * Same gate-then-download shape as fetchProject, but for one variant of a project version.
     */
    private Task<File> fetchVariant(String projectName, String variantName, String versionName,
                                    boolean isBackgroundTask) {
        return Task.callInBackground(new NetworkAvailabilityCheck<File>())
                .onSuccessTask(new Continuation<File, Task<File>>() {
                    @Override
                    public Task<File> then(Task<File> task) throws Exception {
                        return new VariantDownloadTask(projectName, variantName, versionName)
                                .enqueue(isBackgroundTask);
                    }
                });
    }

    /**
     * Produces endpoint getVariant with project, variant and version query parameters.
     */
    private HttpUrl buildVariantUrl(String project, String variantName, String versionName) {
        return newApiUrlBuilder(variantEndpoint)
                .addQueryParameter(projectParam, project)
                .addQueryParameter(variantParam, variantName)
                .addQueryParameter(versionParam, versionName)
                .build();
    }

    /**
     * Cancels all pending requests to the server. Note the callbacks will still be invoked after cancellation,
     * but will return {@link KmcRuntimeException} with {@link ErrorInfo#KMC_EV_CANCEL_OPERATION_SUCCESS} as the error
     */
    public void cancelLoadAllVariants() {
        // Cancelling sets the download's task to cancelled and cancels its OkHttp call; only
        // background downloads are in activeDownloads, so downloads started by getProject or
        // getVariant are not reached here.
        for (HttpDownloadTask download : activeDownloads) {
            download.cancel();
        }
    }

    /**
     * Asks the server for the highest version once the network check passes; the response body is
     * turned into a version string by HighestVersionFetchTask.
     */
    private Task<String> fetchHighestVersion(final String project, final String sdkVersion,
                                             boolean isBackgroundTask) {
        return Task.callInBackground(new NetworkAvailabilityCheck<String>())
                .onSuccessTask(new Continuation<String, Task<String>>() {
                    @Override
                    public Task<String> then(Task<String> task) throws Exception {
                        return new HighestVersionFetchTask(project, sdkVersion)
                                .enqueue(isBackgroundTask);
                    }
                });
    }

    /**
     * Produces endpoint GetHighestVersion with project and sdkVersion query parameters.
     */
    private HttpUrl buildHighestVersionUrl(String project, String sdkVersion) {
        return newApiUrlBuilder(highestVersionEndpoint)
                .addQueryParameter(projectParam, project)
                .addQueryParameter(sdkVersionParam, sdkVersion)
                .build();
    }

    /**
     * Resolves the version in three stages: the in-memory map, then the server on a miss, then the
     * newest cached bundle version if the server fails. Any value that comes through, including
     * the cache fallback, is stored back in the map, so a second call for the same project and SDK
     * version needs no network. When all three stages fail, the server's error is passed on.
     */
    protected Task<String> getHighestVersionAsync(final String project, final String sdkVersion,
                                                  final boolean isBackgroundTask) {
        return getCachedHighestVersion(project, sdkVersion).continueWithTask(
                new Continuation<String, Task<String>>() {
                    @Override
                    public Task<String> then(Task<String> task) throws Exception {
                        if (task.isFaulted()) {
                            return fetchHighestVersion(project, sdkVersion, isBackgroundTask);
                        }
                        return task;
                    }
                }).continueWithTask(new Continuation<String, Task<String>>() {
            @Override
            public Task<String> then(Task<String> task) throws Exception {
                if (task.isFaulted()) {
                    return latestVersionOrFallback(project, sdkVersion, task);
                }
                return task;
            }
        }).onSuccess(new Continuation<String, String>() {
            @Override
            public String then(Task<String> task) throws Exception {
                String version = task.getResult();
                cacheHighestVersion(project, sdkVersion, version);
                return version;
            }
        });
    }

    /**
     * Returns the original faulted task unchanged when the cache provider has no version for the
     * project, so the caller sees the server error rather than a new one.
     */
    private Task<String> latestVersionOrFallback(String project, String sdkVersion,
                                                 Task<String> fallback) {
        String latest = bundleCacheProvider.getLatestVersionForProject(project);
        if (StringUtils.isEmpty(latest)) {
            return fallback;
        }
        return Task.forResult(latest);
    }

    /**
     * Empty or null versions are never stored, so a blank server answer does not block a later
     * lookup.
     */
    private void cacheHighestVersion(String project, String sdkVersion, String highestVersion) {
        if (StringUtils.isEmpty(highestVersion)) {
            return;
        }

        // Creates the inner map on the first store for a project; a repeat store for the same SDK
        // version overwrites the earlier value.
        synchronized (highestVersionCache) {
            Map<String, String> mapping = highestVersionCache.get(project);
            if (mapping == null) {
                mapping = new HashMap<>(1);
                highestVersionCache.put(project, mapping);
            }
            mapping.put(sdkVersion, highestVersion);
        }
    }

    /**
     * Runs the lookup in the background so the following continuations run off the caller's
     * thread, and throws on a miss so the next continuation sees a faulted task and fetches from
     * the server.
     */
    private Task<String> getCachedHighestVersion(final String project,
                                                 final String sdkVersion) {
        return Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String version;
                synchronized (highestVersionCache) {
                    Map<String, String> mapping = highestVersionCache.get(project);
                    version = mapping != null ? mapping.get(sdkVersion) : null;
                }
                if (version != null) {
                    return version;
                }

                throw new Exception();
            }
        });
    }

    /**
     * Cache first, then download. A download stores the project through the cache provider, so the
     * next call finds it in the cache.
     */
    private Task<File> getProjectWithFallback(final String projectName, final String versionName,
                                              final boolean isBackgroundTask) {
        return getCachedProject(projectName, versionName).continueWithTask(
                new Continuation<File, Task<File>>() {
                    @Override
                    public Task<File> then(Task<File> task) throws Exception {
                        if (task.isFaulted()) {
                            return fetchProject(projectName, versionName, isBackgroundTask);
                        }
                        return task;
                    }
                });
    }

    /**
     * Variant version of getProjectWithFallback, keyed by project, variant and version.
     */
    private Task<File> getVariantWithFallback(final String projectName, final String variantName,
                                              final String versionName,
                                              final boolean isBackgroundTask) {
        return getCachedVariant(projectName, variantName, versionName)
                .continueWithTask(new Continuation<File, Task<File>>() {
                    @Override
                    public Task<File> then(Task<File> task) throws Exception {
                        if (task.isFaulted()) {
                            return fetchVariant(projectName, variantName, versionName,
                                    isBackgroundTask);
                        }
                        return task;
                    }
                });
    }

    /**
     * A null context is rejected, and a base URL that HttpUrl can't parse raises
     * MalformedURLException after the trailing slash is added. The cache provider and connectivity
     * manager are stored as given, and the first constructor passes null for both before injection
     * fills them.
     */
    public ServerProjectProvider(Context context, IBundleCacheProvider cacheProvider, String certValUrl,
                                 ConnectivityManager connectivityManager) throws MalformedURLException {
        if (context == null) {
            throw new KmcRuntimeException(ErrorInfo.KMC_GN_ILLEGAL_ARGUMENT_EXCEPTION);
        }

        // Adds the trailing slash so that baseUrl, and the URL later passed to certificate
        // validation, always end with "/".
        if (!certValUrl.endsWith("/")) {
            certValUrl = certValUrl + "/";
        }
        this.baseUrl = certValUrl;
        if (HttpUrl.parse(this.baseUrl) == null) throw new MalformedURLException();
        this.noNetworkMessage = context.getString(R.string.ProjectProvider_NoNetworkConnection);
        this.unparsableMessage = context.getString(R.string.ProjectProvider_UnparsableError);

        this.bundleCacheProvider = cacheProvider;
        this.connectivityManager = connectivityManager;
    }

    /**
     * Gets the highest version for the given sdkVersion
     *
     * @param project             The project name as a string
     * @param sdkVersion The SDK version
     * @param callback  A callback which will be invoked when the operation is completed
     */
    @Override
    public void getHighestVersion(String project, String sdkVersion, ICompletionListener<String> callback) { getHighestVersion(sdkVersion, callback); }

    /**
     * @param project             The project name as a string
     */
    @Override
    public String getLatestCachedModelDataBuildInfo(String project) { return getLatestCachedModelDataBuildInfo(); }

    /**
     * @param project             The project name as a string
     * @param versionName Version identifier as a String
     * @param completion  A completion block which will be invoked when the method completes
     */
    @Override
    public void getProject(String project, String versionName, ICompletionListener<File> completion) { getProject(versionName, completion); }

    /**
     * @param variantName    Desired variant as a String
     * @param versionName Version identifier as a String
     * @param completion  A completion block which will be invoked when the method completes
     */
    @Override
    public void getVariant(String project, String variantName, String versionName, ICompletionListener<File> completion) { getVariant(variantName, versionName, completion); }

    /**
     * @return The current SDK version, sent to the server when asking for the highest version
     */
    protected String sdkVersion() {
        // Used by loadAllVariantsForProject as the sdkVersion key for both the server request and
        // the in-memory version map.
        return SdkVersion.getSdkVersion();
    }

    /**
     * @param sdkVersion The SDK version
     * @param listener   A completion block which will be invoked when the method completes
     */
    @Override
    public void getHighestVersion(String sdkVersion, final ICompletionListener<String> listener) {
        // With a null listener nothing is started. Otherwise the version is resolved for the
        // project name CombinedIDs as a foreground request, and the listener gets either a result
        // or an error on the UI thread.
        if (listener != null) {
            getHighestVersionAsync("CombinedIDs", sdkVersion, false).continueWith(new Continuation<String, Void>() {
                @Override
                public Void then(Task<String> task) throws Exception {
                    listener.onComplete(task.getResult(), task.getError());
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Gets the model data build info from the latest cached copy of the ID bundle
     *
     * @return The build info of the cached project, or null without a cache provider
     */
    @Override
    public String getLatestCachedModelDataBuildInfo() {
        // Reads the build info of the newest cached CombinedIDs bundle and returns null when no
        // cache provider was set.
        if (bundleCacheProvider != null) {
            return bundleCacheProvider.getLatestModelDataBuildInfo("CombinedIDs");
        } else {
            return null;
        }
    }

    /**
     * @param versionName Version identifier as a String
     * @param completion  A completion block which will be invoked when the method completes
     */
    @Override
    public void getProject(String versionName, final ICompletionListener<File> completion) {
        // With a null completion no lookup or download starts. On failure getResult is null and
        // getError holds the cause, and both are delivered on the UI thread.
        if (completion != null) {
            getProjectWithFallback("CombinedIDs", versionName, false)
                    .continueWith(new Continuation<File, Void>() {
                        @Override
                        public Void then(Task<File> task) throws Exception {
                            completion.onComplete(task.getResult(), task.getError());
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * @param variantName    Desired variant as a String
     * @param versionName Version identifier as a String
     * @param completion  A completion block which will be invoked when the method completes
     */
    @Override
    public void getVariant(String variantName, String versionName, final ICompletionListener<File> completion) {
        // Same shape as getProject, for a single variant of the CombinedIDs project.
        if (completion != null) {
            getVariantWithFallback("CombinedIDs", variantName, versionName, false)
                    .continueWith(new Continuation<File, Void>() {
                        @Override
                        public Void then(Task<File> task) throws Exception {
                            completion.onComplete(task.getResult(), task.getError());
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Loads all the variants of the project's highest version for the current SDK version
     *
     * @param project  The project name as a string
     * @param callback A completion block which will be invoked when the method completes
     */
    public void loadAllVariantsForProject(String project, final ICompletionListener<Void> callback) {
        // Nothing runs without a callback. The chain resolves the highest version, gets the
        // project for it, reads its variant list and fetches every variant in parallel, running
        // all of it as background downloads that cancelLoadAllVariants can cancel.
        if (callback != null) {
            final String sdkVersion = sdkVersion();
            // The next continuation receives only the project File, so the resolved version is
            // kept here for the variant downloads.
            final Capture<String> versionCapture = new Capture<String>();
            getHighestVersionAsync(project, sdkVersion, true)
                    .onSuccessTask(new Continuation<String, Task<File>>() {
                        @Override
                        public Task<File> then(Task<String> task) throws Exception {
                            versionCapture.set(task.getResult());
                            return getProjectWithFallback(project,
                                    task.getResult(), true);
                        }
                    }).onSuccessTask(new Continuation<File, Task<Void>>() {
                @Override
                public Task<Void> then(Task<File> task) throws Exception {
                    String version = versionCapture.get();
                    String[] variantNames = readVariantNames(task.getResult());
                    List<Task<File>> downloadTasks = new ArrayList<>();
                    for (String variantName : variantNames) {
                        downloadTasks.add(getVariantWithFallback(project, variantName, version,
                                true));
                    }
                    // whenAll completes after every variant task ends. It faults if any variant
                    // faulted, is cancelled if any was cancelled and none faulted, and finishes at
                    // once for an empty list.
                    return Task.whenAll(downloadTasks);
                }
            }).continueWithTask(new RetryOnFailureContinuation<Void>())
                    .continueWith(new Continuation<Void, Void>() {
                        @Override
                        public Void then(Task<Void> task) throws Exception {
                            // The callback's result is always null. A cancelled chain is reported
                            // as KMC_EV_CANCEL_OPERATION_SUCCESS, and otherwise the error is null
                            // on success or the failure cause.
                            if (task.isCancelled()) {
                                callback.onComplete(null, new KmcRuntimeException(
                                        ErrorInfo.KMC_EV_CANCEL_OPERATION_SUCCESS));
                            } else {
                                callback.onComplete(null, task.getError());
                            }
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
        }
    }

    public void setCertificateValidatorListener(CertificateValidatorListener certificateValidator) {
        // Rebuilds the process-wide client with this provider's baseUrl, so the last call from any
        // instance decides the socket factory used by every provider.
        synchronized (certificateLock) {
            HttpClientHolder.getInstance()
                    .updateCertificateValidator(baseUrl, certificateValidator);
        }
    }

    public void setRequestTimeout(long timeOut, TimeUnit timeUnit) {
        // Rebuilds the shared client with the new timeout for connect, read and write while
        // keeping the current certificate validator.
        synchronized (certificateLock) {
            HttpClientHolder.getInstance().updateTimeout(timeOut, timeUnit);
        }
    }

    @SdkComponent
    static class HttpClientHolder {

        private static final TimeUnit DEFAULT_TIME_UNIT = TimeUnit.SECONDS;

        private static final long DEFAULT_TIMEOUT = 10L;

        private static HttpClientHolder instance;

        OkHttpClient client;

        long timeout;

        TimeUnit timeUnit;

        String validatorUrl;

        CertificateValidatorListener certificateValidator;

        /**
         * Builds a new client and records its settings only after the build succeeds. If the
         * validator throws, the exception is wrapped in a ProjectProviderException and the
         * previous client and settings stay in place.
         */
        private void configure(long timeout, TimeUnit timeUnit, String certValUrl,
                               CertificateValidatorListener certificateValidator) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(timeout, timeUnit);
            builder.writeTimeout(timeout, timeUnit);
            builder.readTimeout(timeout, timeUnit);
            // The validator's socket factory is used only when both a validator and a URL are
            // given and the URL scheme is https; the factory is requested for that URL's host.
            if (certificateValidator != null && certValUrl != null) {
                try {
                    URL url = new URL(certValUrl);
                    if (url.getProtocol().equalsIgnoreCase("https")) {
                        SSLSocketFactory factory = certificateValidator
                                .getSSLSocketFactory(url.getHost());
                        builder.sslSocketFactory(factory);
                    }
                } catch (Exception e) {
                    throw new ProjectProviderException(e);
                }
            }

            // Calls already enqueued keep the old client, and only requests created after this
            // assignment use the new one.
            client = builder.build();
            this.timeout = timeout;
            this.timeUnit = timeUnit;
            this.validatorUrl = certValUrl;
            this.certificateValidator = certificateValidator;
        }

        void updateCertificateValidator(String certValUrl,
                                        CertificateValidatorListener certificateValidator) {
            // Keeps the current timeout and time unit and replaces only the URL and validator.
            this.configure(timeout, timeUnit, certValUrl, certificateValidator);
        }

        private HttpClientHolder(long timeout, TimeUnit timeUnit, String certValUrl,
                                 CertificateValidatorListener certificateValidator) {
            this.configure(timeout, timeUnit, certValUrl, certificateValidator);
        }

        static HttpClientHolder getInstance() {
            // Both setters already hold certificateLock when they call this; Java monitors are
            // reentrant, so taking it again does not block.
            synchronized (certificateLock) {
                if (ServerProjectProvider.HttpClientHolder.instance == null) {
                    ServerProjectProvider.HttpClientHolder.instance = new ServerProjectProvider.HttpClientHolder(
                            DEFAULT_TIMEOUT, DEFAULT_TIME_UNIT, null, null);
                }
                return ServerProjectProvider.HttpClientHolder.instance;
            }
        }

        void updateTimeout(long timeout, TimeUnit timeUnit) {
            // Keeps the recorded validator URL and validator, so changing the timeout doesn't drop
            // certificate validation.
            this.configure(timeout, timeUnit, this.validatorUrl, this.certificateValidator);
        }
    }

    @SdkComponent
    public static class Error {
        public String message;

        public String Message;
    }

    /**
     * On failure, rechecks the network after a short delay so that a lost connection is
     * reported as such, otherwise passes the original error on.
     */
    private class RetryOnFailureContinuation<T> implements Continuation<T, Task<T>> {
        @Override
        public Task<T> then(Task<T> task) throws Exception {
            // Only faulted tasks are handled; successful and cancelled tasks pass through
            // unchanged.
            if (task.isFaulted()) {
                final Exception lastError = task.getError();
                // Checks the network, waits 20 ms and checks again. If either check fails, its
                // no-network error replaces lastError; if both pass, the original error is
                // returned.
                return Task.callInBackground(new NetworkAvailabilityCheck<T>())
                        .onSuccessTask(new Continuation<T, Task<Void>>() {
                            @Override
                            public Task<Void> then(Task<T> task) throws Exception {
                                return Task.delay(20);
                            }
                        })
                        .onSuccessTask(new Continuation<Void, Task<Void>>() {
                            @Override
                            public Task<Void> then(Task<Void> task) throws Exception {
                                return Task.callInBackground(new NetworkAvailabilityCheck<Void>());
                            }
                        })
                        .onSuccessTask(new Continuation<Void, Task<T>>() {
                            @Override
                            public Task<T> then(Task<Void> task) throws Exception {
                                return Task.forError(lastError);
                            }
                        });
            }
            return task;
        }
    }

    /**
     * Used only as a gate: it returns null when the active network is connected or connecting, and
     * otherwise throws a ProjectProviderException with noNetworkMessage.
     */
    private class NetworkAvailabilityCheck<T> implements Callable<T> {
        @Override
        public T call() throws Exception {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {
                throw new ProjectProviderException(noNetworkMessage);
            }

            return null;
        }
    }

    /**
     * Bridges one OkHttp call to a bolts Task. Subclasses build the Request and turn the response
     * body into a result, usually by writing it to the cache.
     */
    private abstract class HttpDownloadTask<T> implements Callback {

        /**
         * Completed by the first trySet call; a later cancel, error or result after that is
         * ignored, so OkHttp callbacks racing with cancel can't complete it twice.
         */
        private final Task.TaskCompletionSource resultSource = Task.create();

        private final Request request;

        public HttpDownloadTask(Request request) {
            this.request = request;
        }

        protected abstract T parseResponse(InputStream inputStream) throws Exception;

        /**
         * The cancelled state is set before the call is cancelled, so the onFailure that follows
         * can't turn the outcome into an error.
         */
        public void cancel() {
            resultSource.trySetCancelled();
            activeCall.cancel();
        }

        private void fail(ProjectProviderException error) {
            resultSource.trySetError(error);
        }

        @Override
        public void onFailure(Call call, IOException e) {
            fail(new ProjectProviderException(e));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            MemoryFile memoryFile = null;
            try (ResponseBody responseBody = response.body()) {
                // For a non-200 response the body is parsed as Error JSON, so a body that is not
                // JSON throws and is reported through the catch below as a wrapped exception.
                if (response.code() != 200) {
                    TypeAdapter<ServerProjectProvider.Error> adapter = new Gson().getAdapter(ServerProjectProvider.Error.class);
                    ServerProjectProvider.Error err = adapter.fromJson(responseBody.string());
                    String errorMsg = !StringUtils.isEmpty(err.message) ? err.message :
                            !StringUtils.isEmpty(err.Message) ? err.Message : unparsableMessage;
                    fail(new ProjectProviderException(errorMsg));
                } else {
                    // A random UUID names the MemoryFile so that parallel downloads never share a
                    // name.
                    String fileName = UUID.randomUUID().toString();
                    // Sized from the Content-Length header, which stays meaningful because
                    // buildRequest asks for no compression. Without that header the body is
                    // read first and its length is used.
                    long length = responseBody.contentLength();
                    byte[] body = length < 0 ? responseBody.bytes() : null;
                    memoryFile = new MemoryFile(fileName, body != null ? body.length : (int) length);
                    // The whole body is copied into the MemoryFile before parsing, and
                    // parseResponse must read all of the stream before returning because the
                    // finally block closes the MemoryFile.
                    try (OutputStream outputStream = memoryFile.getOutputStream()) {
                        InputStream inputStream = body != null ? new ByteArrayInputStream(body)
                                : responseBody.byteStream();
                        IOUtils.copy(inputStream, outputStream);
                        InputStream storedStream = memoryFile.getInputStream();
                        T result = parseResponse(storedStream);
                        resultSource.trySetResult(result);
                    }
                }
            } catch (Exception e) {
                fail(new ProjectProviderException(e));
            } finally {
                if (memoryFile != null) {
                    memoryFile.close();
                }
            }
        }

        /**
         * Set in enqueue, so cancel relies on enqueue having run first.
         */
        private Call activeCall;

        public Task<T> enqueue(boolean isBackgroundTask) {
            // Uses the client held at this moment; a later change to the timeout or certificate
            // validator does not affect this call.
            activeCall = HttpClientHolder.getInstance().client.newCall(request);
            activeCall.enqueue(this);

            // Only background downloads are registered, so only they can be cancelled by
            // cancelLoadAllVariants.
            if (isBackgroundTask) {
                activeDownloads.add(this);
            }

            // Whatever the outcome, the download removes itself from activeDownloads before the
            // retry continuation reruns the network checks on a failure.
            return resultSource.getTask().continueWithTask(new Continuation<T, Task<T>>() {
                @Override
                public Task<T> then(Task<T> task) throws Exception {
                    activeDownloads.remove(HttpDownloadTask.this);
                    return task;
                }
            }).continueWithTask(new RetryOnFailureContinuation<T>());
        }
    }

    /**
     * Stores the downloaded zip as a variant through the cache provider and returns the File the
     * cache provider gives back.
     */
    private class VariantDownloadTask extends HttpDownloadTask {

        private final String projectName;

        private final String variantName;

        private final String versionName;

        public VariantDownloadTask(String projectName, String variantName, String versionName) {
            super(buildRequest(buildVariantUrl(projectName, variantName, versionName)));
            this.projectName = projectName;
            this.variantName = variantName;
            this.versionName = versionName;
        }

        @Override
        protected Object parseResponse(InputStream inputStream) throws Exception {
            return cacheVariant(inputStream);
        }

        /**
         * Wraps the body stream as a ZipInputStreamBundle and lets the cache provider extract and
         * store it under project, variant and version.
         */
        protected File cacheVariant(InputStream inputStream) throws Exception {
            return bundleCacheProvider.cacheVariant(projectName, variantName,
                    new ZipInputStreamBundle(inputStream), versionName);
        }
    }

    /**
     * Same as VariantDownloadTask, for a whole project bundle at one version.
     */
    private class ProjectDownloadTask extends HttpDownloadTask {

        private final String projectName;

        private final String versionName;

        public ProjectDownloadTask(String projectName, String versionName) {
            super(buildRequest(buildProjectUrl(projectName, versionName)));
            this.projectName = projectName;
            this.versionName = versionName;
        }

        @Override
        protected Object parseResponse(InputStream inputStream) throws Exception {
            return cacheProject(inputStream);
        }

        protected File cacheProject(InputStream inputStream) throws Exception {
            return bundleCacheProvider.cacheProject(projectName,
                    new ZipInputStreamBundle(inputStream), versionName);
        }
    }

    /**
     * Returns the highest version as a string instead of caching a file.
     */
    private class HighestVersionFetchTask extends HttpDownloadTask<String> {
        public HighestVersionFetchTask(String project, String sdkVersion) {
            super(buildRequest(buildHighestVersionUrl(project, sdkVersion)));
        }

        @Override
        protected String parseResponse(InputStream inputStream) throws Exception {
            return parseHighestVersion(inputStream);
        }

        /**
         * The body is read as text with every double quote removed, so a JSON string such as "1.2"
         * becomes 1.2.
         */
        protected String parseHighestVersion(InputStream inputStream) throws Exception {
            String versionName = IOUtils.toString(inputStream);
            return versionName.replace("\"", "");
        }
    }
}
