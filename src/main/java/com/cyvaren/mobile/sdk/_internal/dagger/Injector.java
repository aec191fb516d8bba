package com.cyvaren.mobile.sdk._internal.dagger;

import android.content.Context;
import android.net.ConnectivityManager;

import com.cyvaren.kmc.ken.engines.CheckDetector;
import com.cyvaren.kmc.ken.engines.ForcedIsgDocumentDetector_Factory;
import com.cyvaren.kmc.ken.engines.GpuDetectionModule;
import com.cyvaren.kmc.ken.engines.GpuDetectionModule_GetCombinedDocumentDetectionFactory;
import com.cyvaren.kmc.ken.engines.GpuDetectionModule_GetDocumentDetectorFactory;
import com.cyvaren.kmc.ken.engines.GpuDocumentDetector;
import com.cyvaren.kmc.ken.engines.IDocumentDetector;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;
import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyCombinedEdgeDetection;
import com.cyvaren.mobile.sdk.isg.IsgDocumentEngine;
import com.cyvaren.mobile.sdk._internal.IImageToByteArray;
import com.cyvaren.mobile.sdk._internal.impl.ImageToByteArray;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.DefaultKtaSessionIdProviderFactory;
import com.cyvaren.mobile.sdk.capture.CaptureActivity;
import com.cyvaren.mobile.sdk.capture.CaptureActivity_MembersInjector;
import com.cyvaren.mobile.sdk.capture.check.CheckCaptureActivity;
import com.cyvaren.mobile.sdk.capture.check.CheckCaptureActivity_MembersInjector;
import com.cyvaren.mobile.sdk.capture.check.CheckCaptureModule;
import com.cyvaren.mobile.sdk.capture.check.CheckCaptureModule_GetICheckDeserializerKtaFactory;
import com.cyvaren.mobile.sdk.capture.check.CheckCaptureModule_GetICheckDeserializerRttiFactory;
import com.cyvaren.mobile.sdk.capture.check.CheckCaptureModule_GetICheckDetectorFactory;
import com.cyvaren.mobile.sdk.capture.check.CheckCaptureModule_GetIExceptionResponseDeserializerKtaFactory;
import com.cyvaren.mobile.sdk.capture.check.CheckCaptureModule_GetIExceptionResponseDeserializerRttiFactory;
import com.cyvaren.mobile.sdk.capture.check.CheckCaptureModule_GetIExtractionServerKtaFactory;
import com.cyvaren.mobile.sdk.capture.check.CheckCaptureModule_GetIExtractionServerRttiFactory;
import com.cyvaren.mobile.sdk.capture.check.CheckCaptureModule_GetUriKtaFactory;
import com.cyvaren.mobile.sdk.capture.check.CheckCaptureModule_GetUriRttiFactory;
import com.cyvaren.mobile.sdk.capture.check.CheckCaptureModule_KtaExceptionResponseDeserializer_Factory;
import com.cyvaren.mobile.sdk.capture.check.CheckCaptureModule_RttiExceptionResponseDeserializer_Factory;
import com.cyvaren.mobile.sdk.capture.check.CheckExtractActivity;
import com.cyvaren.mobile.sdk.capture.check.CheckExtractActivity_MembersInjector;
import com.cyvaren.mobile.sdk.capture.check.CheckExtractor;
import com.cyvaren.mobile.sdk.capture.check.CheckExtractor_Factory;
import com.cyvaren.mobile.sdk.capture.check.KtaCheckExtractor_Factory;
import com.cyvaren.mobile.sdk.capture.check.RttiCheckExtractor;
import com.cyvaren.mobile.sdk.presenter.CheckCapturePresenter;
import com.cyvaren.kmc.kut.utilities.AppContextProvider;
import com.cyvaren.mobile.sdk._internal.ImageParamsStore;
import com.cyvaren.mobile.sdk._internal.StringIdGenerator;
import com.cyvaren.mobile.sdk._internal.capture.CaptureController;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.KtaJsonExactionHelper;
import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.RttiJsonExactionHelperFactory;
import com.cyvaren.mobile.sdk._internal.view.ButtonsBarView;
import com.cyvaren.mobile.sdk._internal.view.OverlayView;
import com.cyvaren.mobile.sdk.adapter.CaptureAdapter;
import com.cyvaren.mobile.sdk.capture.IImageStorage;
import com.cyvaren.mobile.sdk.capture.MemoryImageStorage;
import com.cyvaren.mobile.sdk.capture.bill.BillCaptureActivity;
import com.cyvaren.mobile.sdk.capture.bill.BillCaptureActivity_MembersInjector;
import com.cyvaren.mobile.sdk.capture.bill.BillCaptureModule;
import com.cyvaren.mobile.sdk.capture.bill.BillCaptureModule_GetIJsonExactionHelperKtaFactory;
import com.cyvaren.mobile.sdk.capture.bill.BillCaptureModule_GetIJsonExactionHelperRttiFactory;
import com.cyvaren.mobile.sdk.capture.bill.KtaJsonBill;
import com.cyvaren.mobile.sdk.capture.bill.KtaJsonBill_MembersInjector;
import com.cyvaren.mobile.sdk.capture.bill.RttiJsonBill;
import com.cyvaren.mobile.sdk.capture.bill.RttiJsonBill_MembersInjector;
import com.cyvaren.mobile.sdk.extract.id.ServerProjectProvider;
import com.cyvaren.mobile.sdk.extract.id.ServerProjectProvider_MembersInjector;
import com.cyvaren.mobile.sdk.extract.id.bundle.FileBundleCacheProvider;
import com.cyvaren.mobile.sdk.extract.id.bundle.IBundleCacheProvider;
import com.cyvaren.mobile.sdk.permission.PermissionChecker;

import java.io.File;

/**
 * The SDK's component, written by hand where the generated one is missing: one per application,
 * it fills the SDK classes' injected members through their generated injectors and factories.
 */
public final class Injector {
    private static Injector instance;

    private final Context context;
    private final IBundleCacheProvider bundleCacheProvider;
    private final IImageStorage imageStorage = new MemoryImageStorage();
    private final ImageParamsStore imageParamsStore = new ImageParamsStore();
    private final StringIdGenerator stringIdGenerator = new StringIdGenerator();
    private final BillCaptureModule billCaptureModule = new BillCaptureModule();
    private final IImageToByteArray imageToByteArray = new ImageToByteArray();
    /** The check servers' URLs are settings: the system properties cyvaren.uri.rtti and cyvaren.uri.kta. */
    private final CheckCaptureModule checkCaptureModule = new CheckCaptureModule(
            System.getProperty("cyvaren.uri.rtti", ""), System.getProperty("cyvaren.uri.kta", ""));

    private Injector(Context context) {
        this.context = context;
        this.bundleCacheProvider = new FileBundleCacheProvider(new File(context.getFilesDir(), "cyvaren-bundles"));
    }

    public static synchronized Injector getInjector(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            AppContextProvider.setContext(context);
            instance = new Injector(context.getApplicationContext());
        }
        return instance;
    }

    public IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> getGpuDocumentDetector() {
        GpuDetectionModule module = new GpuDetectionModule();
        return GpuDetectionModule_GetDocumentDetectorFactory.getDocumentDetector(module, new GpuDocumentDetector(context,
                GpuDetectionModule_GetCombinedDocumentDetectionFactory.getCombinedDocumentDetection(module,
                        new GPUStrategyCombinedEdgeDetection())));
    }

    public IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> getIsgDocumentDetector() {
        return ForcedIsgDocumentDetector_Factory.newInstance(new IsgDocumentEngine());
    }

    public void inject(ServerProjectProvider provider) {
        ServerProjectProvider_MembersInjector.injectMembers(provider, bundleCacheProvider,
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    public void inject(BillCaptureActivity activity) {
        BillCaptureActivity_MembersInjector.create(PermissionChecker::new, () -> imageStorage, () -> imageParamsStore,
                CaptureController::new, () -> new ButtonsBarView(activity), () -> stringIdGenerator,
                CaptureAdapter::new, () -> new OverlayView(activity)).injectMembers(activity);
    }

    private void injectCapture(CaptureActivity activity) {
        CaptureActivity_MembersInjector.inject_permissionChecker(activity, new PermissionChecker());
        CaptureActivity_MembersInjector.inject_imageStorage(activity, imageStorage);
        CaptureActivity_MembersInjector.inject_imageParamsStore(activity, imageParamsStore);
        CaptureActivity_MembersInjector.inject_captureController(activity, new CaptureController());
        CaptureActivity_MembersInjector.inject_buttonsBarView(activity, new ButtonsBarView(activity));
        CaptureActivity_MembersInjector.inject_stringIdGenerator(activity, stringIdGenerator);
    }

    public void inject(CheckCaptureActivity activity) {
        injectCapture(activity);
        CheckCaptureActivity_MembersInjector.inject_overlayView(activity, new OverlayView(activity));
        CheckCaptureActivity_MembersInjector.inject_presenter(activity, new CheckCapturePresenter(
                CheckCaptureModule_GetICheckDetectorFactory.create(checkCaptureModule, CheckDetector::new).get()));
        CheckCaptureActivity_MembersInjector.inject_imageStorage(activity, imageStorage);
    }

    public void inject(CheckExtractActivity activity) {
        CheckExtractActivity_MembersInjector.create(() -> imageStorage, () -> new ButtonsBarView(activity),
                () -> imageParamsStore, this::checkExtractor).injectMembers(activity);
    }

    private CheckExtractor checkExtractor() {
        CheckCaptureModule m = checkCaptureModule;
        javax.inject.Provider<RttiCheckExtractor> rtti = () -> new RttiCheckExtractor(imageToByteArray);
        return CheckExtractor_Factory.create(
                CheckCaptureModule_GetUriRttiFactory.create(m)::get,
                CheckCaptureModule_GetIExtractionServerRttiFactory.create(m, rtti)::get,
                CheckCaptureModule_GetICheckDeserializerRttiFactory.create(m, () -> context, rtti)::get,
                CheckCaptureModule_GetIExceptionResponseDeserializerRttiFactory.create(m,
                        CheckCaptureModule_RttiExceptionResponseDeserializer_Factory::newInstance)::get,
                CheckCaptureModule_GetUriKtaFactory.create(m)::get,
                CheckCaptureModule_GetIExtractionServerKtaFactory.create(m, KtaCheckExtractor_Factory.create(
                        DefaultKtaSessionIdProviderFactory::new, () -> imageToByteArray)::get)::get,
                CheckCaptureModule_GetICheckDeserializerKtaFactory.create(m, () -> context, rtti)::get,
                CheckCaptureModule_GetIExceptionResponseDeserializerKtaFactory.create(m,
                        CheckCaptureModule_KtaExceptionResponseDeserializer_Factory::newInstance)::get).get();
    }

    /** The JSON bills get the helper of their server kind. */
    public void injectMembers(Object target) {
        if (target instanceof RttiJsonBill) {
            RttiJsonBill_MembersInjector.create(() -> BillCaptureModule_GetIJsonExactionHelperRttiFactory
                    .getIJsonExactionHelperRtti(billCaptureModule, RttiJsonExactionHelperFactory.createHelper()))
                    .injectMembers((RttiJsonBill) target);
        } else if (target instanceof KtaJsonBill) {
            KtaJsonBill_MembersInjector.create(() -> BillCaptureModule_GetIJsonExactionHelperKtaFactory
                    .getIJsonExactionHelperKta(billCaptureModule, new KtaJsonExactionHelper()))
                    .injectMembers((KtaJsonBill) target);
        } else {
            throw new IllegalArgumentException("Nothing to inject into " + target.getClass().getName());
        }
    }
}
