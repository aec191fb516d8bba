package com.cyvaren.mobile.sdk._internal.dagger;

import android.content.Context;
import android.net.ConnectivityManager;

import com.cyvaren.android.abc.image_classification.ImageClassifier;
import com.cyvaren.mobile.sdk._internal.Base64Decoder;
import com.cyvaren.mobile.sdk._internal.ProcessingContext;
import com.cyvaren.mobile.sdk._internal.extraction.id.BarCodeParser;
import com.cyvaren.mobile.sdk._internal.extraction.id.BarCodeSource;
import com.cyvaren.mobile.sdk._internal.extraction.id.DocumentSource;
import com.cyvaren.mobile.sdk._internal.extraction.id.FieldFinder;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractionConfig;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractorEngine;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdNormalizer;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdValidator;
import com.cyvaren.mobile.sdk._internal.extraction.id.QuickExtractSource;
import com.cyvaren.mobile.sdk._internal.impl.extraction.ExtractorSource;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.BarCodeFieldExtractorFactory;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.CaptureSessionFactory;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.DataFieldMergerFactory;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.ExtractionHelperFactory;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.ExtractionModule;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.ExtractionPipeline;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.ExtractionPipelineFactory;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.ExtractorFactory2;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.FieldMatchScorerFactory;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.IdExtractorProviderFactory;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.IdNormalizerFactory;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.IdScanResultProviderFactory;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.IdValidatorFactory;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.ImageClassifierFactory;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.LocalProjectProviderFactory;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OcrDocumentSource;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OcrEngineFactory;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OcrFieldSource;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OcrRecognizer;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.StringSimilarityFactory;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.SyncImageProcessorFactory;
import com.cyvaren.mobile.sdk.actions.AustriaTitleFullNameAction;
import com.cyvaren.mobile.sdk.actions.ConvertUsHeightAction;
import com.cyvaren.mobile.sdk.actions.ExtendPhlDl2001FullNameAction;
import com.cyvaren.mobile.sdk.actions.FilterFieldsAction;
import com.cyvaren.mobile.sdk.actions.SetImageHolderAction;
import com.cyvaren.mobile.sdk.actions.StripCpfFieldAction;
import com.cyvaren.mobile.sdk.actions.StripIdNumberAction;
import com.cyvaren.mobile.sdk.actions.StripLicenseFieldAction;
import com.cyvaren.mobile.sdk.actions.StripRfcFieldAction;
import com.cyvaren.mobile.sdk.actions.SvkMrzFieldAction;
import com.cyvaren.mobile.sdk.barcodeimpl.AtalabarEngine;
import com.cyvaren.mobile.sdk.barcodeimpl.DefaultBarCodeReader;
import com.cyvaren.mobile.sdk.barcodeimpl.ManateeEngine;
import com.cyvaren.mobile.sdk.captureimpl.ImageData;
import com.cyvaren.mobile.sdk.context.ExtractionContext;
import com.cyvaren.mobile.sdk.decorators.DetectionSettings;
import com.cyvaren.mobile.sdk.decorators.IdSettings;
import com.cyvaren.mobile.sdk.detection.DocumentClassifier;
import com.cyvaren.mobile.sdk.detectionimpl.ClassifyingDocumentDetectorSource;
import com.cyvaren.mobile.sdk.extract.id.IProjectProvider;
import com.cyvaren.mobile.sdk.idcorrection.CityFieldRemovalAction;
import com.cyvaren.mobile.sdk.idcorrection.ExtractionSettings;
import com.cyvaren.mobile.sdk.idcorrection.UsIdNumberFixer;
import com.cyvaren.mobile.sdk.sources.AnalyzerSource;
import com.cyvaren.mobile.sdk.sources.BackBarcodeSource;
import com.cyvaren.mobile.sdk.sources.BackBarcodeStringSource;
import com.cyvaren.mobile.sdk.sources.BackImageCallbackSource;
import com.cyvaren.mobile.sdk.sources.BackImageFieldSource;
import com.cyvaren.mobile.sdk.sources.BackImageProcessor;
import com.cyvaren.mobile.sdk.sources.BackQuickClassifySource;
import com.cyvaren.mobile.sdk.sources.BackQuickExtractSource;
import com.cyvaren.mobile.sdk.sources.ConfidenceSource;
import com.cyvaren.mobile.sdk.sources.CountrySource;
import com.cyvaren.mobile.sdk.sources.ExtractorConfig;
import com.cyvaren.mobile.sdk.sources.FrontBarcodeSource;
import com.cyvaren.mobile.sdk.sources.FrontBarcodeStringSource;
import com.cyvaren.mobile.sdk.sources.FrontImageCallbackSource;
import com.cyvaren.mobile.sdk.sources.FrontImageFieldSource;
import com.cyvaren.mobile.sdk.sources.FrontImageProcessor;
import com.cyvaren.mobile.sdk.sources.FrontQuickClassifySource;
import com.cyvaren.mobile.sdk.sources.FrontQuickExtractSource;
import com.cyvaren.mobile.sdk.sources.ImageHolder;
import com.cyvaren.mobile.sdk.sources.MatcherSource;
import com.cyvaren.mobile.sdk.sources.NameOrderSource;
import com.cyvaren.mobile.sdk.sources.OcrBackSource;
import com.cyvaren.mobile.sdk.sources.OcrBarcodeMergeSource;
import com.cyvaren.mobile.sdk.sources.OcrFrontSource;
import com.cyvaren.mobile.sdk.sources.OcrMergeSource;
import com.cyvaren.mobile.sdk.sources.PostOcrSource;
import com.cyvaren.mobile.sdk.sources.QuickMergeSource;
import com.cyvaren.mobile.sdk.sources.QuickResultMergeSource;
import com.cyvaren.mobile.sdk.sources.ReprocessBackSource;
import com.cyvaren.mobile.sdk.sources.ReprocessFrontSource;
import com.cyvaren.mobile.sdk.sources.ScannerSource;
import com.cyvaren.mobile.sdk.sources.SideDocumentSource;
import com.cyvaren.mobile.sdk.stages.ExtractionInput;
import com.cyvaren.mobile.sdk.stages.FilterStage;
import com.cyvaren.mobile.sdk.stages.OcrBarcodeInput;
import com.cyvaren.mobile.sdk.stages.ProcessImageStage;
import com.cyvaren.mobile.sdk.stages.QuickExtractImageStage;
import com.cyvaren.mobile.sdk._internal.IServiceComponent;
import com.cyvaren.mobile.sdk._internal.impl.ServiceComponent;
import com.cyvaren.mobile.sdk._internal.impl.camera.CameraPreviewImpl;
import com.cyvaren.mobile.sdk.capturing.Capture;
import com.cyvaren.mobile.sdk.injection.CameraPreviewProviderFactory;
import com.cyvaren.mobile.sdk.injection.CaptureFactory;
import com.cyvaren.mobile.sdk.injection.ContextProviderFactory;
import com.cyvaren.mobile.sdk.injection.OverlayViewFactory;
import com.cyvaren.mobile.sdk.injection.ServiceComponentFactory;
import com.cyvaren.mobile.sdk.injection.ServiceModule;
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

    /**
     * The on-device ID extractor: the extraction module's stages, in the order the pipeline runs
     * them, over the native engines' stand-ins. A new pipeline each call.
     */
    public ExtractionPipeline getOnDeviceIdExtractor() {
        ExtractionModule m = new ExtractionModule();
        FieldFinder finder = new FieldFinder();
        ProcessingContext processing = new ProcessingContext();
        IdNormalizer syncNormalizer = m.provideIdNormalizer(SyncImageProcessorFactory.newProcessor(
                ExtractorFactory2.provideExtractor(m, new ExtractorSource())));
        IdNormalizer normalizer = IdNormalizerFactory.provideIdNormalizer(m, new IdSettings(syncNormalizer), syncNormalizer);
        IdExtractorEngine ocr = IdExtractorProviderFactory.provideIdExtractor(m, CaptureSessionFactory.provideSession(
                new ExtractionContext(), OcrEngineFactory.provideOcrEngine(m, OcrRecognizer::new, () -> null), new IdExtractionConfig()));
        DocumentClassifier undecoratedClassifier = m.provideDocumentClassifier(
                new ClassifyingDocumentDetectorSource(ImageClassifierFactory.provideImageClassifier(m)));
        DocumentClassifier classifier = m.provideDocumentClassifier(new DetectionSettings(undecoratedClassifier), undecoratedClassifier);
        BarCodeSource barcode = m.provideBarCodeSource(BarCodeFieldExtractorFactory.newInstance(
                m.provideBarCodeReader(new DefaultBarCodeReader(m.provideAtalabarEngine(new AtalabarEngine()),
                        m.provideManateeEngine(new ManateeEngine()))), new BarCodeParser(), new Base64Decoder()));
        DocumentSource merger = IdScanResultProviderFactory.provideIdScanResult(m, DataFieldMergerFactory.newMerger());
        IdValidator validator = IdValidatorFactory.provideIdValidator(m, StringSimilarityFactory.createCalculator());
        QuickExtractSource quick = m.provideQuickExtractSource(ExtractionHelperFactory.newHelper(context));
        return ExtractionPipelineFactory.newPipeline(
                m.provideSetImageHolderStage(new SetImageHolderAction()),
                m.provideProcessImageStage(new ProcessImageStage(
                        m.provideProcessFrontImageStage(new FrontImageProcessor(), normalizer, processing),
                        m.provideProcessBackImageStage(new BackImageProcessor(), normalizer, processing))),
                m.provideClassifyImageStage(classifier, new SideDocumentSource(), new ImageHolder(), m.provideImageDataProvider(new ImageData())),
                m.provideReProcessFrontImageStage(new ReprocessFrontSource(), normalizer, processing),
                m.provideReProcessBackImageStage(new ReprocessBackSource(), normalizer, processing),
                m.provideProcessFrontImageCallBackStage(new FrontImageCallbackSource()),
                m.provideProcessBackImageCallBackStage(new BackImageCallbackSource()),
                m.provideQuickExtractImageStage(new QuickExtractImageStage(
                        m.provideFrontQuickExtract(quick, new FrontQuickExtractSource()),
                        m.provideBackQuickExtract(quick, new BackQuickExtractSource()),
                        m.provideFrontQuickAdjustClassification(new FrontQuickClassifySource()),
                        m.provideBackQuickAdjustClassification(new BackQuickClassifySource()),
                        m.provideMergeQuickExtract(merger, new QuickMergeSource()))),
                m.provideOcrBarcodeImageStage(new OcrBarcodeInput(
                        m.provideFrontOcr(ocr, new OcrFrontSource()),
                        m.provideBackOcr(ocr, new OcrBackSource()),
                        m.provideVerticalOcr(ocr, new ExtractorConfig()),
                        m.provideSetFrontImageFieldsStage(new FrontImageFieldSource(), m.provideFieldSource(new OcrFieldSource())),
                        m.provideSetBackImageFieldsStage(new BackImageFieldSource(), m.provideFieldSource(new OcrFieldSource())),
                        m.provideMergeOcr(m.provideOcrDocumentSource(new OcrDocumentSource()), new OcrMergeSource()),
                        m.providePostOcr(new PostOcrSource()),
                        m.ineNameSwap(validator, m.provideOrderHost(new NameOrderSource())),
                        m.provideConvertUsHeightFieldStage(new ConvertUsHeightAction())),
                        new ExtractionInput(
                                m.provideFrontBarcodeStage(barcode, new FrontBarcodeSource()),
                                m.provideFrontBarcodeStringStage(barcode, new FrontBarcodeStringSource()),
                                m.provideBackBarcodeStage(barcode, new BackBarcodeSource()),
                                m.provideBackBarcodeStringStage(barcode, new BackBarcodeStringSource()),
                                m.provideMergeFrontBarcodeStage(merger, new ScannerSource()),
                                m.provideMergeBackBarcodeStage(merger, new AnalyzerSource()),
                                m.provideMergeBarcodeStage(merger, new MatcherSource()))),
                m.provideMergeOcrBarcodeStage(merger, new OcrBarcodeMergeSource()),
                m.provideMergeQuickResultsStage(merger, new QuickResultMergeSource()),
                m.provideDocumentConfidenceStage(m.provideDocumentConfidenceSource(FieldMatchScorerFactory.create(finder, validator)),
                        new ConfidenceSource()),
                m.provideFilterFieldsStage(new FilterStage(
                        m.provideDeriveCountryFieldStage(new CountrySource()),
                        m.provideRemoveAadharCityStage(new CityFieldRemovalAction(finder)),
                        m.provideSvkMrzFieldStage(new SvkMrzFieldAction()),
                        m.provideStripCpfFieldStage(new StripCpfFieldAction()),
                        m.provideStripIdNumberStage(new StripIdNumberAction()),
                        m.provideStripLicenseFieldStage(new StripLicenseFieldAction()),
                        m.provideStripRfcFieldStage(new StripRfcFieldAction()),
                        m.provideCopyIdToLicenseFieldStage(new UsIdNumberFixer(finder)),
                        m.provideFilterFieldsStage(new FilterFieldsAction()))),
                m.provideAustriaTitleFullNameFieldStage(new AustriaTitleFullNameAction()),
                m.provideExtendPhlDl2001FullNameFieldStage(new ExtendPhlDl2001FullNameAction()),
                new ExtractionSettings());
    }

    /** The model bundles already cached on the device. */
    public IProjectProvider getLocalProjectProvider() {
        return LocalProjectProviderFactory.provideLocalProjectProvider(new ExtractionModule(), context);
    }

    /**
     * The capture services for a host app, wired through the service module's factories in the
     * host's context: the camera preview, its overlay and the check presenter make the capture.
     */
    public IServiceComponent getServiceComponent(ServiceModule module) {
        Context host = ContextProviderFactory.provideContext(module);
        return ServiceComponentFactory.provideServiceComponent(module, new ServiceComponent(CaptureFactory.provideCapture(module,
                new Capture(CameraPreviewProviderFactory.provideCameraPreview(module, new CameraPreviewImpl(host)),
                        OverlayViewFactory.provideOverlayView(module, new com.cyvaren.mobile.sdk._internal.impl.view.OverlayView(host)),
                        new CheckCapturePresenter(CheckCaptureModule_GetICheckDetectorFactory.create(checkCaptureModule, CheckDetector::new).get())))));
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

    /** The check extractor on the servers the settings name (RTTI, or KTA for parameters with a login). */
    public CheckExtractor checkExtractor() {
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
