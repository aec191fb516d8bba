/*
 * Maps each interface of the on-device ID extraction graph to the class or assembled object that
 * serves it, so a consumer asks for an interface or a @Named stage key and receives the concrete
 * piece. Most methods hand their argument back unchanged as a narrower type. Others build a stage
 * from injected sources, such as ClassifyAction, FieldExtractionAction, FieldMergeAction,
 * ProcessImageAction or a ResultCompositeImpl holding several stages. Several types have two
 * bindings: an @Undecorated one that yields the inner object, and a plain one whose provider
 * receives that inner object and returns a settings wrapper. The nested Builder keeps the
 * application context weakly and goes to the Injector each time an extractor is requested.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import android.content.Context;

import com.cyvaren.android.abc.image_classification.ImageClassifier;
import com.cyvaren.android.abc.quickextractor.MrzExtractor;
import com.cyvaren.mobile.sdk._internal.ProcessingContext;
import com.cyvaren.mobile.sdk._internal.ProcessingSettings;
import com.cyvaren.mobile.sdk._internal.extraction.id.IBarCodeFieldExtractor;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdCalibration;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdDocument;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdField;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdFormat;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdFormatter;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdLayout;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdMatcher;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdSession;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdTemplate;
import com.cyvaren.mobile.sdk._internal.extraction.id.OcrEngine;
import com.cyvaren.mobile.sdk.barcode.BarCodeEngine;
import com.cyvaren.mobile.sdk.camera.Camera;
import com.cyvaren.mobile.sdk.component.ExtractionComponent;
import com.cyvaren.mobile.sdk.config.ConfigSource;
import com.cyvaren.mobile.sdk.config.ExtractionConfig;
import com.cyvaren.mobile.sdk.configuration.Config;
import com.cyvaren.mobile.sdk.detection.ClassifyingDocumentDetector;
import com.cyvaren.mobile.sdk.engine.EngineSource;
import com.cyvaren.mobile.sdk.engine.ExtractionEngine;
import com.cyvaren.mobile.sdk.idcorrection.FieldExtractionAction;
import com.cyvaren.mobile.sdk.idcorrection.ImagePerfectionAction;
import com.cyvaren.mobile.sdk.imaging.ImageConverter;
import com.cyvaren.mobile.sdk.imaging.ImageScaler;
import com.cyvaren.mobile.sdk.metadata.MetadataSource;
import com.cyvaren.mobile.sdk.ocr.OcrResourceLoader;
import com.cyvaren.mobile.sdk.overrides.CameraOverride;
import com.cyvaren.mobile.sdk.overrides.FrameHandlerOverride;
import com.cyvaren.mobile.sdk.overrides.IdCalibrationOverride;
import com.cyvaren.mobile.sdk.overrides.IdLayoutOverride;
import com.cyvaren.mobile.sdk.overrides.IdSessionOverride;
import com.cyvaren.mobile.sdk.overrides.RegionValidatorOverride;
import com.cyvaren.mobile.sdk.processing.FrameHandler;
import com.cyvaren.mobile.sdk.processing.RegionValidator;
import com.cyvaren.mobile.sdk.rules.FieldRule;
import com.cyvaren.mobile.sdk.rules.FormatRule;
import com.cyvaren.mobile.sdk.rules.MatchRule;
import com.cyvaren.mobile.sdk.rules.RuleSet;
import com.cyvaren.mobile.sdk.scanner.Scanner;
import com.cyvaren.mobile.sdk.settings.RecognizerSettings;
import com.cyvaren.mobile.sdk.settings.SettingsContext;
import com.cyvaren.mobile.sdk.source.ContourSource;
import com.cyvaren.mobile.sdk.source.ImageSource;
import com.cyvaren.mobile.sdk.source.MaskSource;
import com.cyvaren.mobile.sdk.steps.DocumentCheckStep;
import com.cyvaren.mobile.sdk.steps.DocumentCleanupStep;
import com.cyvaren.mobile.sdk.steps.DocumentMergeStep;
import com.cyvaren.mobile.sdk.steps.DocumentReadStep;
import com.cyvaren.mobile.sdk.steps.FieldCheckStep;
import com.cyvaren.mobile.sdk.steps.FieldCleanupStep;
import com.cyvaren.mobile.sdk.steps.FieldMergeStep;
import com.cyvaren.mobile.sdk.steps.ImageCropStep;
import com.cyvaren.mobile.sdk.steps.ImageEnhanceStep;
import com.cyvaren.mobile.sdk._internal.dagger.Cached;
import com.cyvaren.mobile.sdk._internal.dagger.Injector;
import com.cyvaren.mobile.sdk._internal.extraction.Extraction;
import com.cyvaren.mobile.sdk._internal.extraction.ExtractionObserver;
import com.cyvaren.mobile.sdk._internal.extraction.ExtractionRunner;
import com.cyvaren.mobile.sdk._internal.extraction.Extractor;
import com.cyvaren.mobile.sdk._internal.extraction.id.BarCodeSource;
import com.cyvaren.mobile.sdk._internal.extraction.id.DocumentConfidenceSource;
import com.cyvaren.mobile.sdk._internal.extraction.id.DocumentSource;
import com.cyvaren.mobile.sdk._internal.extraction.id.FieldSource;
import com.cyvaren.mobile.sdk._internal.extraction.id.IIdFieldNameConvention;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractorEngine;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractorSource;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdMeta;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdModel;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdNormalizer;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdValidator;
import com.cyvaren.mobile.sdk._internal.extraction.id.ImageProcessingSource;
import com.cyvaren.mobile.sdk._internal.extraction.id.ProcessedImageHolder;
import com.cyvaren.mobile.sdk._internal.extraction.id.QuickExtractSource;
import com.cyvaren.mobile.sdk._internal.extraction.id.RegionHolder;
import com.cyvaren.mobile.sdk._internal.extraction.id.TokenHolder;
import com.cyvaren.mobile.sdk._internal.extraction.id.VrsSource;
import com.cyvaren.mobile.sdk._internal.impl.extraction.DefaultExtraction;
import com.cyvaren.mobile.sdk._internal.impl.extraction.DefaultExtractionObserver;
import com.cyvaren.mobile.sdk._internal.impl.extraction.DefaultExtractionRunner;
import com.cyvaren.mobile.sdk._internal.impl.extraction.DefaultExtractor;
import com.cyvaren.mobile.sdk.actions.AnalyzerAction;
import com.cyvaren.mobile.sdk.actions.AustriaTitleFullNameAction;
import com.cyvaren.mobile.sdk.idcorrection.BackSideClassificationAction;
import com.cyvaren.mobile.sdk.actions.BarCodeScanAction;
import com.cyvaren.mobile.sdk.actions.BarCodeStringAction;
import com.cyvaren.mobile.sdk.idcorrection.CityFieldRemovalAction;
import com.cyvaren.mobile.sdk.actions.ClassifyAction;
import com.cyvaren.mobile.sdk.actions.ClearImagesAction;
import com.cyvaren.mobile.sdk.idcorrection.ConfidenceCalculator;
import com.cyvaren.mobile.sdk.actions.ConvertUsHeightAction;
import com.cyvaren.mobile.sdk.actions.ExtendPhlDl2001FullNameAction;
import com.cyvaren.mobile.sdk.idcorrection.FieldExtractionAction;
import com.cyvaren.mobile.sdk.idcorrection.FieldMergeAction;
import com.cyvaren.mobile.sdk.actions.FilterFieldsAction;
import com.cyvaren.mobile.sdk.actions.ImageCallbackAction;
import com.cyvaren.mobile.sdk.idcorrection.NameOrderCorrector;
import com.cyvaren.mobile.sdk.idcorrection.NameResolver;
import com.cyvaren.mobile.sdk.idcorrection.PhotoSignatureAction;
import com.cyvaren.mobile.sdk.actions.PostOcrAction;
import com.cyvaren.mobile.sdk.actions.ProcessImageAction;
import com.cyvaren.mobile.sdk.actions.QuickAdjustClassificationAction;
import com.cyvaren.mobile.sdk.actions.QuickExtractAction;
import com.cyvaren.mobile.sdk.actions.SetImageHolderAction;
import com.cyvaren.mobile.sdk.actions.StripCpfFieldAction;
import com.cyvaren.mobile.sdk.actions.StripIdNumberAction;
import com.cyvaren.mobile.sdk.actions.StripLicenseFieldAction;
import com.cyvaren.mobile.sdk.actions.StripRfcFieldAction;
import com.cyvaren.mobile.sdk.actions.SvkMrzFieldAction;
import com.cyvaren.mobile.sdk.idcorrection.UsIdNumberFixer;
import com.cyvaren.mobile.sdk.barcode.BarCodeReader;
import com.cyvaren.mobile.sdk.barcode.BarcodeEngine;
import com.cyvaren.mobile.sdk.barcodeimpl.AtalabarEngine;
import com.cyvaren.mobile.sdk.barcodeimpl.DefaultBarCodeReader;
import com.cyvaren.mobile.sdk.barcodeimpl.ManateeEngine;
import com.cyvaren.mobile.sdk.capture.CaptureProvider;
import com.cyvaren.mobile.sdk.capture.FrameProvider;
import com.cyvaren.mobile.sdk.capture.ImageDataProvider;
import com.cyvaren.mobile.sdk.capture.ImageDetector;
import com.cyvaren.mobile.sdk.capture.ImageFrameProvider;
import com.cyvaren.mobile.sdk.captureimpl.CaptureInput;
import com.cyvaren.mobile.sdk.captureimpl.FrameSource;
import com.cyvaren.mobile.sdk.captureimpl.ImageData;
import com.cyvaren.mobile.sdk.captureimpl.ImageDetectorInput;
import com.cyvaren.mobile.sdk.captureimpl.ImageFrame;
import com.cyvaren.mobile.sdk.decorators.BarcodeEngineSettings;
import com.cyvaren.mobile.sdk.decorators.CaptureSettings;
import com.cyvaren.mobile.sdk.decorators.DetectionSettings;
import com.cyvaren.mobile.sdk.decorators.DocumentSettings;
import com.cyvaren.mobile.sdk.decorators.ExtractionSettings;
import com.cyvaren.mobile.sdk.decorators.IdSettings;
import com.cyvaren.mobile.sdk.decorators.ImageSettings;
import com.cyvaren.mobile.sdk.decorators.ProcessedImageSettings;
import com.cyvaren.mobile.sdk.decorators.ProcessorSettings;
import com.cyvaren.mobile.sdk.decorators.RegionSettings;
import com.cyvaren.mobile.sdk.decorators.VrsSettings;
import com.cyvaren.mobile.sdk.detection.DocumentClassifier;
import com.cyvaren.mobile.sdk.detection.DocumentDetector;
import com.cyvaren.mobile.sdk.detection.ResultMapper;
import com.cyvaren.mobile.sdk.detectionimpl.ClassifyingDocumentDetectorSource;
import com.cyvaren.mobile.sdk.detectionimpl.DocumentDetectorSource;
import com.cyvaren.mobile.sdk.detectionimpl.ResultSource;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;
import com.cyvaren.mobile.sdk.extract.id.IProjectProvider;
import com.cyvaren.mobile.sdk.extract.id.LocalProjectProvider;
import com.cyvaren.mobile.sdk.extract.id.OnDeviceIdExtractor;
import com.cyvaren.mobile.sdk.extract.id.bundle.BundleCacheProvider;
import com.cyvaren.mobile.sdk.extract.id.bundle.IBundleCacheProvider;
import com.cyvaren.mobile.sdk.fields.CleanerSource;
import com.cyvaren.mobile.sdk.fields.FormatterSource;
import com.cyvaren.mobile.sdk.fields.TransformerSource;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.pipeline.ResultComposite;
import com.cyvaren.mobile.sdk.pipelineimpl.ResultCompositeImpl;
import com.cyvaren.mobile.sdk.qualifiers.Undecorated;
import com.cyvaren.mobile.sdk.sources.AnalyzerSource;
import com.cyvaren.mobile.sdk.sources.BackBarcodeSource;
import com.cyvaren.mobile.sdk.sources.BackBarcodeStringSource;
import com.cyvaren.mobile.sdk.sources.BackImageCallbackSource;
import com.cyvaren.mobile.sdk.sources.BackImageFieldSource;
import com.cyvaren.mobile.sdk.sources.BackImageProcessor;
import com.cyvaren.mobile.sdk.sources.BackQuickClassifySource;
import com.cyvaren.mobile.sdk.sources.BackQuickExtractSource;
import com.cyvaren.mobile.sdk.sources.ClassifierSource;
import com.cyvaren.mobile.sdk.sources.CombinedSource;
import com.cyvaren.mobile.sdk.sources.ConfidenceSource;
import com.cyvaren.mobile.sdk.sources.CountrySource;
import com.cyvaren.mobile.sdk.sources.DocumentAnalyzer;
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
import com.cyvaren.mobile.sdk.stages.ClassifyPipeline;
import com.cyvaren.mobile.sdk.stages.ExtractionInput;
import com.cyvaren.mobile.sdk.stages.FilterStage;
import com.cyvaren.mobile.sdk.stages.OcrBarcodeInput;
import com.cyvaren.mobile.sdk.stages.ProcessImageStage;
import com.cyvaren.mobile.sdk.stages.QuickExtractImageStage;

import dagger.Lazy;
import java.io.File;
import java.lang.ref.WeakReference;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Dependency bindings for on-device ID extraction. Methods taking a decorator together with an
 * {@link Undecorated} instance return the decorator.
 */
public class ExtractionModule {

    /**
     * DefaultExtraction is handed back as the Extraction interface. The instance's lifetime is
     * whatever the graph gives DefaultExtraction itself, because nothing is built here.
     */
    public Extraction provideExtraction(DefaultExtraction extractionStrategy) {
        return extractionStrategy;
    }

    /**
     * OnDeviceIdExtractorEngine serves IdExtractorEngine. That engine is what the front, back and
     * vertical OCR stages, createExtractor and buildResult below receive as their first argument.
     */
    public IdExtractorEngine provideIdExtractorEngine(OnDeviceIdExtractorEngine extractor) {
        return extractor;
    }

    /**
     * DefaultExtractor serves the Extractor interface. It is passed through without wrapping.
     */
    public Extractor provideExtractor(DefaultExtractor extractionSource) {
        return extractionSource;
    }

    /**
     * DefaultBarCodeReader is the BarCodeReader that this binding hands out, returned as received.
     */
    public BarCodeReader provideBarCodeReader(DefaultBarCodeReader source) {
        return source;
    }

    /**
     * DefaultExtractionRunner serves ExtractionRunner and is passed through unchanged.
     */
    public ExtractionRunner provideExtractionRunner(DefaultExtractionRunner extractionHandler) {
        return extractionHandler;
    }

    @Undecorated
    public IIdExtractor provideIdExtractor(OnDeviceIdExtractor extractor) {
        return extractor;
    }

    /**
     * DefaultExtractionObserver serves ExtractionObserver as is.
     */
    public ExtractionObserver provideExtractionObserver(DefaultExtractionObserver extractionListener) {
        return extractionListener;
    }

    /**
     * BundleCacheProvider serves the IBundleCacheProvider interface without wrapping.
     */
    public IBundleCacheProvider provideBundleCacheProvider(BundleCacheProvider provider) {
        return provider;
    }

    /**
     * FieldNameSource is the field-name convention that this module hands out for
     * IIdFieldNameConvention.
     */
    public IIdFieldNameConvention provideIdFieldNameConvention(FieldNameSource source) {
        return source;
    }

    /**
     * BarCodeFieldExtractor serves BarCodeSource, the source that every front and back barcode
     * scan and string stage below receives. provideIdDocument hands the same class out again as
     * IdDocument.
     */
    public BarCodeSource provideBarCodeSource(BarCodeFieldExtractor barCodeFieldExtractor) {
        return barCodeFieldExtractor;
    }

    /**
     * ExtractionHelper serves QuickExtractSource for both quick-extract stages. provideIdField
     * also exposes it as IdField, so one class backs two unrelated interfaces.
     */
    public QuickExtractSource provideQuickExtractSource(ExtractionHelper extractionHelper) {
        return extractionHelper;
    }

    public DocumentSource provideDocumentSource(DataFieldMerger dataFieldMerger) {
        return dataFieldMerger;
    }

    @Named("OCR")
    public DocumentSource provideOcrDocumentSource(OcrDocumentSource ocrDocumentSource) {
        return ocrDocumentSource;
    }

    /**
     * FieldMatchScorer serves DocumentConfidenceSource, which the document confidence stage passes
     * to ConfidenceCalculator. Its similarity field is also exposed as an IdValidator further
     * down.
     */
    public DocumentConfidenceSource provideDocumentConfidenceSource(FieldMatchScorer scorer) {
        return scorer;
    }

    /**
     * OcrFieldSource serves FieldSource. The front and back photo-signature stages both take this
     * FieldSource, so they write through the same kind of source.
     */
    public FieldSource provideFieldSource(OcrFieldSource ocrFieldSource) {
        return ocrFieldSource;
    }

    /**
     * TokenSource is handed back as the TokenHolder interface.
     */
    public TokenHolder provideTokenHolder(TokenSource tokenSource) {
        return tokenSource;
    }

    /**
     * RegionSource is handed back as the RegionHolder interface.
     */
    public RegionHolder provideRegionHolder(RegionSource regionSource) {
        return regionSource;
    }

    @Undecorated
    public VrsSource provideVrsSource(VrsDocumentExtractor vrsDocumentExtractor) {
        return vrsDocumentExtractor;
    }

    public VrsSource provideVrsSource(VrsSettings vrsSettings, @Undecorated VrsSource holder) {
        return vrsSettings;
    }

    @Undecorated
    public ProcessedImageHolder provideProcessedImageHolder(ProcessedImageSource processedImageSource) {
        return processedImageSource;
    }

    /**
     * Plain ProcessedImageHolder requests receive ProcessedImageSettings rather than
     * ProcessedImageSource.
     */
    public ProcessedImageHolder provideProcessedImageHolder(ProcessedImageSettings settings,
                                                            @Undecorated ProcessedImageHolder holder) {
        return settings;
    }

    @Undecorated
    public IdExtractorSource provideIdExtractorSource(DefaultIdExtractorSource source) {
        return source;
    }

    public IdExtractorSource provideIdExtractorSource(RegionSettings settings,
                                                      @Undecorated IdExtractorSource source) {
        return settings;
    }

    /**
     * IdModel is the nested Builder. Its getIdExtractor goes back to the Injector on each call
     * instead of holding an extractor.
     */
    public IdModel provideIdModel(Builder builder) {
        return builder;
    }

    /**
     * XmlFieldCodeExtractor serves the IdMeta interface unchanged.
     */
    public IdMeta provideIdMeta(XmlFieldCodeExtractor fieldCodeExtractor) {
        return fieldCodeExtractor;
    }

    @Undecorated
    public IdNormalizer provideIdNormalizer(SyncImageProcessor imageProcessor) {
        return imageProcessor;
    }

    /**
     * Plain IdNormalizer requests get IdSettings. Every ProcessImageAction and
     * ImagePerfectionAction built below takes the plain IdNormalizer, so all of them receive
     * IdSettings.
     */
    public IdNormalizer provideIdNormalizer(IdSettings settings, @Undecorated IdNormalizer normalizer) {
        return settings;
    }

    /**
     * StringSimilarityCalculator is handed out as IdValidator here. The INE name-swap stage and
     * the FrameSource-based createExtractor take an IdValidator.
     */
    public IdValidator provideIdValidator(StringSimilarityCalculator similarityCalculator) {
        return similarityCalculator;
    }

    /**
     * captureimpl FrameSource serves FrameProvider as is.
     */
    public FrameProvider provideFrameProvider(FrameSource frameSource) {
        return frameSource;
    }

    public CaptureProvider provideCaptureProvider(CaptureSettings captureSettings, CaptureInput
            provider) {
        return captureSettings;
    }

    @Undecorated
    public CaptureProvider provideCaptureProvider(CaptureInput captureInput) {
        return captureInput;
    }

    public ImageDetector provideImageDetector(ImageSettings imageSettings, @Undecorated ImageDetector detector) {
        return imageSettings;
    }

    @Undecorated
    public ImageDetector provideImageDetector(ImageDetectorInput imageDetectorInput) {
        return imageDetectorInput;
    }

    @Cached
    public ImageFrameProvider provideImageFrameProvider(ImageFrame imageFrame) {
        return imageFrame;
    }

    /**
     * captureimpl ImageData serves ImageDataProvider. That is the clr argument passed into the
     * back-side classification action.
     */
    public ImageDataProvider provideImageDataProvider(ImageData imageData) {
        return imageData;
    }

    public DocumentDetector provideDocumentDetector(DocumentSettings settings, @Undecorated DocumentDetector detector) {
        return settings;
    }

    @Undecorated
    public DocumentDetector provideDocumentDetector(DocumentDetectorSource documentDetectorSource) {
        return documentDetectorSource;
    }

    /**
     * Plain DocumentClassifier injections, including the one the classify stage uses, get
     * DetectionSettings wrapping ClassifyingDocumentDetectorSource.
     */
    public DocumentClassifier provideDocumentClassifier(DetectionSettings documentDetectorSource2,
                                                        @Undecorated DocumentClassifier detector2) {
        return documentDetectorSource2;
    }

    @Undecorated
    public DocumentClassifier provideDocumentClassifier(ClassifyingDocumentDetectorSource detector2Source) {
        return detector2Source;
    }

    /**
     * ResultSource serves ResultMapper without change.
     */
    public ResultMapper provideResultMapper(ResultSource resultSource) {
        return resultSource;
    }

    /**
     * FieldValueCleaner serves CleanerSource. createExtractor hands the same class out as
     * ExtractionEngine further down.
     */
    public CleanerSource provideCleaner(FieldValueCleaner cleaner) {
        return cleaner;
    }

    /**
     * FieldTransformer serves TransformerSource here. It is also bound as the engine package's
     * ExtractionResult further down.
     */
    public TransformerSource provideTransformer(FieldTransformer transformer) {
        return transformer;
    }

    /**
     * MonthYearFormatter serves FormatterSource. provideScanner also returns it as Scanner.
     */
    public FormatterSource provideFormatter(MonthYearFormatter monthYearFormatter) {
        return monthYearFormatter;
    }

    public IIdExtractor provideIdExtractor(ExtractionSettings settings, @Undecorated IIdExtractor extractor) {
        return settings;
    }

    /**
     * With no qualifier, IdExtractionResult resolves to ExtractionInput. The OCR-barcode composite
     * adds this same type as its second child.
     */
    public IdExtractionResult provideImageExtractionResult(ExtractionInput source) {
        return source;
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.FilterFieldsStage")
    public IdExtractionResult provideFilterFieldsStage(FilterStage baseViewModel) {
        return baseViewModel;
    }

    /**
     * ProcessImageStage is returned under its OnDeviceIdExtractor stage key.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.ProcessImageStage")
    public IdExtractionResult provideProcessImageStage(ProcessImageStage baseViewModel) {
        return baseViewModel;
    }

    /**
     * QuickExtractImageStage is returned under the QuickExtractImageStage key.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.QuickExtractImageStage")
    public IdExtractionResult provideQuickExtractImageStage(QuickExtractImageStage extractImageStage) {
        return extractImageStage;
    }

    /**
     * CityFieldRemovalAction answers the filter pipeline's REMOVE_AADHAR_CITY_STAGE key.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.REMOVE_AADHAR_CITY_STAGE")
    public IdExtractionResult provideRemoveAadharCityStage(CityFieldRemovalAction action) {
        return action;
    }

    /**
     * SetImageHolderAction serves the SetImageHolderStage key as is.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.SetImageHolderStage")
    public IdExtractionResult provideSetImageHolderStage(SetImageHolderAction action) {
        return action;
    }

    /**
     * SvkMrzFieldAction serves the filter pipeline's SVK_MRZ_FIELD_STAGE key.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.SVK_MRZ_FIELD_STAGE")
    public IdExtractionResult provideSvkMrzFieldStage(SvkMrzFieldAction action) {
        return action;
    }

    /**
     * The STRIP_* keys here and below each map to one Strip...Action class. A pipeline picks the
     * stage by key, not by class.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.STRIP_CPF_FIELD_STAGE")
    public IdExtractionResult provideStripCpfFieldStage(StripCpfFieldAction action) {
        return action;
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.STRIP_ID_NUMBER_STAGE")
    public IdExtractionResult provideStripIdNumberStage(StripIdNumberAction action) {
        return action;
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.STRIP_LICENSE_FIELD_STAGE")
    public IdExtractionResult provideStripLicenseFieldStage(StripLicenseFieldAction action) {
        return action;
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.STRIP_RFC_FIELD_STAGE")
    public IdExtractionResult provideStripRfcFieldStage(StripRfcFieldAction action) {
        return action;
    }

    /**
     * AustriaTitleFullNameAction is the stage for the AustriaTitleFullNameFieldStage key.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.AustriaTitleFullNameFieldStage")
    public IdExtractionResult provideAustriaTitleFullNameFieldStage(AustriaTitleFullNameAction action) {
        return action;
    }

    /**
     * ClearImagesAction answers the ClearImagesStage key.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.ClearImagesStage")
    public IdExtractionResult provideClearImagesStage(ClearImagesAction action) {
        return action;
    }

    /**
     * ConvertUsHeightAction sits under an OcrPipeline key, unlike the filter stages around it.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.CONVERT_US_HEIGHT_FIELD_STAGE")
    public IdExtractionResult provideConvertUsHeightFieldStage(ConvertUsHeightAction action) {
        return action;
    }

    /**
     * The COPY_ID_TO_LICENSE_FIELD_STAGE key is served by UsIdNumberFixer. The key, not the class
     * name, is what the filter pipeline looks up.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.COPY_ID_TO_LICENSE_FIELD_STAGE")
    public IdExtractionResult provideCopyIdToLicenseFieldStage(UsIdNumberFixer action) {
        return action;
    }

    /**
     * ExtendPhlDl2001FullNameAction answers its OnDeviceIdExtractor stage key.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.ExtendPhlDl2001FullNameFieldStage")
    public IdExtractionResult provideExtendPhlDl2001FullNameFieldStage(ExtendPhlDl2001FullNameAction action) {
        return action;
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.FITER_FIELDS_STAGE")
    public IdExtractionResult provideFilterFieldsStage(FilterFieldsAction action) {
        return action;
    }

    /**
     * NameOrderSource serves NameOrderCorrector.OrderHost, which the INE name-swap stage receives.
     * provideOrderHost(ImageSource) further down binds the same type from another source.
     */
    public NameOrderCorrector.OrderHost provideOrderHost(NameOrderSource orderSource) {
        return orderSource;
    }

    @Named("ATALABAR")
    public BarcodeEngine provideAtalabarEngine(AtalabarEngine engine) {
        return new BarcodeEngineSettings(engine);
    }

    @Named("MANATEE")
    public BarcodeEngine provideManateeEngine(ManateeEngine engine) {
        return new BarcodeEngineSettings(engine);
    }

    /**
     * Lazy postpones building each dependency until get() is called, which happens while this
     * provider runs.
     */
    ImageProcessingSource provideImageProcessingSource(Lazy<ImageProcessor> imageProcessor,
                                                       Lazy<ProcessorSettings> settings) {
        return (ImageProcessor) settings.get();
    }

    /**
     * The return type is ProcessImageAction, not IdExtractionResult, so a consumer must inject
     * that type with this key. The reprocess stages below build the same class but bind it as
     * IdExtractionResult.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.ProcessBothImagesPipeline.PROCESS_FRONT_IMAGE_STAGE")
    public ProcessImageAction provideProcessFrontImageStage(FrontImageProcessor im, IdNormalizer normalizer,
                                                            ProcessingContext context) {
        return new ProcessImageAction(im, normalizer, context);
    }

    /**
     * Differs from the front stage only in its processor source, BackImageProcessor. Each call
     * builds a new ProcessImageAction.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.ProcessBothImagesPipeline.PROCESS_BACK_IMAGE_STAGE")
    public ProcessImageAction provideProcessBackImageStage(BackImageProcessor im, IdNormalizer normalizer,
                                                           ProcessingContext context) {
        return new ProcessImageAction(im, normalizer, context);
    }

    /**
     * Reprocessing reuses ProcessImageAction with ReprocessFrontSource in place of the front image
     * processor, alongside the same IdNormalizer and ProcessingContext types.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.ReProcessFrontImageStage")
    public IdExtractionResult provideReProcessFrontImageStage(ReprocessFrontSource source,
                                                              IdNormalizer normalizer, ProcessingContext context) {
        return new ProcessImageAction(source, normalizer, context);
    }

    /**
     * Back-side counterpart of the reprocess stage, built from ReprocessBackSource.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.ReProcessBackImageStage")
    public IdExtractionResult provideReProcessBackImageStage(ReprocessBackSource source,
                                                             IdNormalizer normalizer, ProcessingContext context) {
        return new ProcessImageAction(source, normalizer, context);
    }

    /**
     * The front callback stage wraps FrontImageCallbackSource in a new ImageCallbackAction.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.ProcessFrontImageCallBackStage")
    public IdExtractionResult provideProcessFrontImageCallBackStage(FrontImageCallbackSource source) {
        return new ImageCallbackAction(source);
    }

    /**
     * The back callback stage wraps BackImageCallbackSource in a new ImageCallbackAction.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.ProcessBackImageCallBackStage")
    public IdExtractionResult provideProcessBackImageCallBackStage(BackImageCallbackSource source) {
        return new ImageCallbackAction(source);
    }

    /**
     * Assembles five stages into one ClassifyPipeline: two ClassifyActions that share the
     * classifier, a back-side action, and two analyzers. The constructor order is front, back,
     * back-side, front analyzer, back analyzer, and a consumer of ClassifyPipeline relies on that
     * order.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.ClassifyImageStage")
    public IdExtractionResult provideClassifyImageStage(DocumentClassifier classifier,
                                                        SideDocumentSource sideDocumentSource,
                                                        ImageHolder imageHolder, ImageDataProvider clr) {
        // The front action reads SideDocumentSource and the back action reads ImageHolder. Both
        // query the same classifier instance.
        ClassifyAction front = new ClassifyAction(classifier, sideDocumentSource);
        ClassifyAction back = new ClassifyAction(classifier, imageHolder);
        // CombinedSource gives the back-side action the side document source and the image holder
        // together, next to the raw image data from clr.
        BackSideClassificationAction backSideClassificationAction = new
                BackSideClassificationAction(clr, new CombinedSource(sideDocumentSource, imageHolder));
        // The analyzers get ClassifierSource and DocumentAnalyzer objects created here, not graph
        // instances, so their state is not shared with any other stage.
        AnalyzerAction frontAnalyzer = new AnalyzerAction(new ClassifierSource());
        AnalyzerAction backAnalyzer = new AnalyzerAction(new DocumentAnalyzer());
        return new ClassifyPipeline(front, back, backSideClassificationAction, frontAnalyzer,
                backAnalyzer);
    }

    /**
     * Front OCR pairs the shared IdExtractorEngine with OcrFrontSource in a new
     * FieldExtractionAction.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.FRONT_OCR")
    public IdExtractionResult provideFrontOcr(IdExtractorEngine extractor, OcrFrontSource source) {
        return new FieldExtractionAction(extractor, source);
    }

    /**
     * Back OCR is the same construction as front OCR with OcrBackSource.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.BACK_OCR")
    public IdExtractionResult provideBackOcr(IdExtractorEngine extractor, OcrBackSource source) {
        return new FieldExtractionAction(extractor, source);
    }

    /**
     * Vertical OCR feeds the sources package ExtractorConfig to the engine. buildResult below uses
     * the config package type of the same simple name.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.VERTICAL_OCR")
    public IdExtractionResult provideVerticalOcr(IdExtractorEngine extractor, ExtractorConfig source) {
        return new FieldExtractionAction(extractor, source);
    }

    /**
     * The back image-field stage builds a PhotoSignatureAction from BackImageFieldSource and the
     * shared FieldSource.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.SET_BACK_IMAGE_FIELDS_STAGE")
    public IdExtractionResult provideSetBackImageFieldsStage(BackImageFieldSource backImageFieldSource,
                                                             FieldSource fieldSource) {
        return new PhotoSignatureAction(backImageFieldSource, fieldSource);
    }

    /**
     * The front counterpart uses FrontImageFieldSource with the same FieldSource binding.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.SET_FRONT_IMAGE_FIELDS_STAGE")
    public IdExtractionResult provideSetFrontImageFieldsStage(FrontImageFieldSource frontImageFieldSource,
                                                              FieldSource fieldSource) {
        return new PhotoSignatureAction(frontImageFieldSource, fieldSource);
    }

    /**
     * MERGE_OCR is the one merge that uses the OCR-qualified DocumentSource. All other
     * FieldMergeActions here receive DataFieldMerger.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.MERGE_OCR")
    public IdExtractionResult provideMergeOcr(@Named("OCR") DocumentSource ocrSource,
                                              OcrMergeSource mergeFieldSource) {
        return new FieldMergeAction(ocrSource, mergeFieldSource);
    }

    /**
     * PostOcrAction is built over PostOcrSource for the POST_OCR key.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.POST_OCR")
    public IdExtractionResult providePostOcr(PostOcrSource source) {
        return new PostOcrAction(source);
    }

    /**
     * The OCR-barcode stage is a composite holding OcrBarcodeInput first and ExtractionInput
     * second, in add order.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.OcrBarcodeImageStage")
    public IdExtractionResult provideOcrBarcodeImageStage(OcrBarcodeInput source, ExtractionInput
            imageSource) {
        ResultComposite composite = new ResultCompositeImpl();
        composite.add(source);
        composite.add(imageSource);
        return composite;
    }

    /**
     * Front quick extract combines the shared QuickExtractSource (ExtractionHelper) with
     * FrontQuickExtractSource.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.QuickExtractPipeline.FRONT_QUICK_EXTRACT")
    public IdExtractionResult provideFrontQuickExtract(QuickExtractSource source, FrontQuickExtractSource
            imageSource) {
        return new QuickExtractAction(source, imageSource);
    }

    /**
     * Back quick extract uses the same QuickExtractSource with BackQuickExtractSource.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.QuickExtractPipeline.BACK_QUICK_EXTRACT")
    public IdExtractionResult provideBackQuickExtract(QuickExtractSource source, BackQuickExtractSource
            imageSource) {
        return new QuickExtractAction(source, imageSource);
    }

    /**
     * QuickAdjustClassificationAction is built over FrontQuickClassifySource for the front key.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.QuickExtractPipeline.FRONT_QUICK_ADJUST_CLASSIFICATION")
    public IdExtractionResult provideFrontQuickAdjustClassification(FrontQuickClassifySource source) {
        return new QuickAdjustClassificationAction(source);
    }

    /**
     * The back adjust stage is the same action type over BackQuickClassifySource.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.QuickExtractPipeline.BACK_QUICK_ADJUST_CLASSIFICATION")
    public IdExtractionResult provideBackQuickAdjustClassification(BackQuickClassifySource source) {
        return new QuickAdjustClassificationAction(source);
    }

    /**
     * Merges quick-extract output through the unqualified DocumentSource, using QuickMergeSource
     * as the field provider.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.QuickExtractPipeline.MERGE_QUICK_EXTRACT")
    public IdExtractionResult provideMergeQuickExtract(DocumentSource source, QuickMergeSource imageSource) {
        return new FieldMergeAction(source, imageSource);
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.INE_NAME_SWAP")
    public IdExtractionResult ineNameSwap(IdValidator validator, NameOrderCorrector.OrderHost orderProvider) {
        return new NameOrderCorrector(orderProvider, validator);
    }

    /**
     * ConfidenceCalculator receives the settings source first and FieldMatchScorer second, the
     * reverse of the parameter order.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.DocumentConfidenceStage")
    public IdExtractionResult provideDocumentConfidenceStage(DocumentConfidenceSource confidenceSource,
                                                             ConfidenceSource settings) {
        return new ConfidenceCalculator(settings, confidenceSource);
    }

    /**
     * Merges OCR and barcode fields with OcrBarcodeMergeSource as the provider and DataFieldMerger
     * as the DocumentSource.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.MergeOcrBarcodeStage")
    public IdExtractionResult provideMergeOcrBarcodeStage(DocumentSource source,
                                                          OcrBarcodeMergeSource dataFieldProvider) {
        return new FieldMergeAction(source, dataFieldProvider);
    }

    /**
     * The quick-results merge is the same pattern with QuickResultMergeSource.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.MergeQuickResultsStage")
    public IdExtractionResult provideMergeQuickResultsStage(DocumentSource source,
                                                            QuickResultMergeSource dataFieldProvider) {
        return new FieldMergeAction(source, dataFieldProvider);
    }

    /**
     * Scan and string stages share BarCodeSource but use different actions: BarCodeScanAction
     * here, and BarCodeStringAction for the string keys.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.BarcodePipeline.FrontBarcodeStage")
    public IdExtractionResult provideFrontBarcodeStage(BarCodeSource source, FrontBarcodeSource
            imageSourceProvider) {
        return new BarCodeScanAction(source, imageSourceProvider);
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.BarcodePipeline.FrontBarcodeStringStage")
    public IdExtractionResult provideFrontBarcodeStringStage(BarCodeSource source,
                                                             FrontBarcodeStringSource imageSourceProvider) {
        return new BarCodeStringAction(source, imageSourceProvider);
    }

    /**
     * The back scan stage reads from BackBarcodeSource; the front scan stage reads from
     * FrontBarcodeSource.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.BarcodePipeline.BackBarcodeStage")
    public IdExtractionResult provideBackBarcodeStage(BarCodeSource source, BackBarcodeSource
            imageSourceProvider) {
        return new BarCodeScanAction(source, imageSourceProvider);
    }

    /**
     * The back string stage pairs BarCodeStringAction with BackBarcodeStringSource.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.BarcodePipeline.BackBarcodeStringStage")
    public IdExtractionResult provideBackBarcodeStringStage(BarCodeSource source,
                                                            BackBarcodeStringSource imageSourceProvider) {
        return new BarCodeStringAction(source, imageSourceProvider);
    }

    /**
     * The front barcode merge takes its fields from ScannerSource.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.BarcodePipeline.MergeFrontBarcodeStage")
    public IdExtractionResult provideMergeFrontBarcodeStage(DocumentSource source, ScannerSource
            dataFieldProvider) {
        return new FieldMergeAction(source, dataFieldProvider);
    }

    /**
     * The back barcode merge takes its fields from AnalyzerSource.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.BarcodePipeline.MergeBackBarcodeStage")
    public IdExtractionResult provideMergeBackBarcodeStage(DocumentSource source, AnalyzerSource
            dataFieldProvider) {
        return new FieldMergeAction(source, dataFieldProvider);
    }

    /**
     * The final barcode merge takes its fields from MatcherSource. All three barcode merges go
     * through DataFieldMerger.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.BarcodePipeline.MergeBarcodeStage")
    public IdExtractionResult provideMergeBarcodeStage(DocumentSource source, MatcherSource dataFieldProvider) {
        return new FieldMergeAction(source, dataFieldProvider);
    }

    /**
     * NameResolver over CountrySource serves the DERIVE_COUNTRY_FIELD_STAGE key.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.DERIVE_COUNTRY_FIELD_STAGE")
    public IdExtractionResult provideDeriveCountryFieldStage(CountrySource source) {
        return new NameResolver(source);
    }

    /**
     * Returns the provider held inside LocalProjectProviderSource, not the source itself. The
     * source comes from the Context-based provider below.
     */
    public IProjectProvider provideProjectProvider(LocalProjectProviderSource source) {
        return source.getProjectProvider();
    }

    /**
     * The cache directory is the app's internal files root from Context.getFilesDir(). No
     * subfolder is added, so this named File is that root itself.
     */
    @Named("_COM_CYVAREN_MOBILE_SDK_EXTRACT_ID_ODE_CACHE_")
    public File provideCacheDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * Each resolution builds a new LocalProjectProvider from the Context.
     */
    public LocalProjectProvider provideLocalProjectProvider(Context context) {
        return new LocalProjectProvider(context);
    }

    /**
     * Each resolution builds a new MrzExtractor with no arguments.
     */
    public MrzExtractor provideMrzExtractor() {
        return new MrzExtractor();
    }

    /**
     * Each resolution builds a new ImageClassifier with no arguments.
     */
    public ImageClassifier provideImageClassifier() {
        return new ImageClassifier();
    }

    /**
     * Builds the LocalProjectProviderSource that provideProjectProvider reads its IProjectProvider
     * from.
     */
    public LocalProjectProviderSource provideLocalProjectProviderSource(Context context) {
        return new LocalProjectProviderSource(context);
    }

    /** A stage that the graph names as an extractor is itself the stage. */
    public IdExtractionResult createExtractor(IdExtractionResult stage) {
        return stage;
    }

    /** An engine and the callback of its image, class and project make a field extraction stage. */
    public IdExtractionResult createExtractor(IdExtractorEngine engine, FieldExtractionAction.FieldExtractionCallback source) {
        return new FieldExtractionAction(engine, source);
    }

    /**
     * Builds the same FieldExtractionAction as createExtractor above, but from the config package
     * ExtractorConfig.
     */
    public IdExtractionResult buildResult(IdExtractorEngine engine, com.cyvaren.mobile.sdk.config.ExtractorConfig config) {
        return new FieldExtractionAction(engine, config);
    }

    /**
     * FieldValueCleaner is handed out a second time, here as the engine package's
     * ExtractionEngine.
     */
    public ExtractionEngine createExtractor(FieldValueCleaner cleaner) {
        return cleaner;
    }

    /**
     * FieldTransformer is also the engine package's ExtractionResult.
     */
    public com.cyvaren.mobile.sdk.engine.ExtractionResult createExtractor(FieldTransformer transformer) {
        return transformer;
    }

    /**
     * Builds a NameOrderCorrector with the source package FrameSource as its order host, in the
     * same host-then-validator order as the INE name-swap stage.
     */
    public IdExtractionResult createExtractor(IdValidator validator, com.cyvaren.mobile.sdk.source.FrameSource frames) {
        return new NameOrderCorrector(frames, validator);
    }

    /**
     * The source package RegionSource is itself the stage that this method returns.
     */
    public IdExtractionResult createExtractor(IdFormatter formatter, com.cyvaren.mobile.sdk.source.RegionSource regionSource) {
        return regionSource;
    }

    /** The detector classifies each of the three images. */
    public IdExtractionResult createExtractor(ClassifyingDocumentDetector detector, ContourSource contourSource, MaskSource maskSource,
                                              MetadataSource metadataSource) {
        // The three ClassifyActions share one detector and are added as contour, mask, then
        // metadata.
        ResultComposite composite = new ResultCompositeImpl();
        composite.add(new ClassifyAction(detector, contourSource));
        composite.add(new ClassifyAction(detector, maskSource));
        composite.add(new ClassifyAction(detector, metadataSource));
        return composite;
    }

    /**
     * BarCodeScanAction is built from an IBarCodeFieldExtractor and ExtractionConfig, not from the
     * BarCodeSource pair used by the barcode pipeline stages.
     */
    public IdExtractionResult provideBarCodeIdExtractionResult(IBarCodeFieldExtractor extractor, ExtractionConfig config) {
        return new BarCodeScanAction(extractor, config);
    }

    /**
     * ExtractionComponent is itself an IdExtractionResult and is returned as is.
     */
    public IdExtractionResult provideIdExtractionResult(ExtractionComponent component) {
        return component;
    }

    /**
     * The RecognizerSettings object is what this method returns as the stage.
     */
    public IdExtractionResult provideIdRecognizer(IdField field, RecognizerSettings settings) {
        return settings;
    }

    /**
     * SettingsContext is returned as the stage.
     */
    public IdExtractionResult provideSettings(SettingsContext context) {
        return context;
    }

    /**
     * The step classes here and below are IdExtractionResults themselves and pass through
     * unwrapped.
     */
    public IdExtractionResult provideFieldCheckResult(FieldCheckStep step) {
        return step;
    }

    public IdExtractionResult provideFieldCleanupResult(FieldCleanupStep step) {
        return step;
    }

    public IdExtractionResult provideFieldMergeResult(FieldMergeStep step) {
        return step;
    }

    /**
     * FormatRule is returned directly as a stage.
     */
    public IdExtractionResult provideFormatRuleResult(FormatRule rule) {
        return rule;
    }

    /**
     * MatchRule is returned directly as a stage.
     */
    public IdExtractionResult provideMatchRuleResult(MatchRule rule) {
        return rule;
    }

    /** The field rule runs before the rules of the set. */
    public IdExtractionResult provideFieldRuleResult(FieldRule rule, RuleSet ruleSet) {
        // The composite holds the single FieldRule first and the RuleSet second.
        ResultComposite composite = new ResultCompositeImpl();
        composite.add(rule);
        composite.add(ruleSet);
        return composite;
    }

    /**
     * Each document step is wrapped in a FieldMergeAction as the field provider, with the
     * unqualified DataFieldMerger as the DocumentSource.
     */
    public IdExtractionResult provideDocumentCheckResult(DocumentSource source, DocumentCheckStep step) {
        return new FieldMergeAction(source, step);
    }

    /**
     * Same merge wrapping as the check step, for DocumentCleanupStep.
     */
    public IdExtractionResult provideDocumentCleanupResult(DocumentSource source, DocumentCleanupStep step) {
        return new FieldMergeAction(source, step);
    }

    /**
     * Same merge wrapping, for DocumentMergeStep.
     */
    public IdExtractionResult provideDocumentMergeResult(DocumentSource source, DocumentMergeStep step) {
        return new FieldMergeAction(source, step);
    }

    /**
     * Same merge wrapping, for DocumentReadStep.
     */
    public IdExtractionResult provideDocumentReadResult(DocumentSource source, DocumentReadStep step) {
        return new FieldMergeAction(source, step);
    }

    /**
     * Crop and enhance both become ImagePerfectionActions over the plain IdNormalizer (IdSettings)
     * and ProcessingSettings. Only the step differs.
     */
    public ImagePerfectionAction provideImageCropAction(ImageCropStep step, IdNormalizer normalizer, ProcessingSettings settings) {
        return new ImagePerfectionAction(step, normalizer, settings);
    }

    /**
     * The enhance variant builds a new ImagePerfectionAction over ImageEnhanceStep.
     */
    public ImagePerfectionAction provideImageEnhanceAction(ImageEnhanceStep step, IdNormalizer normalizer, ProcessingSettings settings) {
        return new ImagePerfectionAction(step, normalizer, settings);
    }

    /**
     * DetectionSettings also serves ClassifyingDocumentDetector. That is the class the plain
     * DocumentClassifier binding above returns as well.
     */
    public ClassifyingDocumentDetector provideDocumentDetector(DetectionSettings settings, ClassifyingDocumentDetector detector) {
        return settings;
    }

    /**
     * In each override method here and below, the override object replaces the base type for plain
     * injections.
     */
    public Camera provideCamera(CameraOverride override, Camera camera) {
        return override;
    }

    public RegionValidator provideExtractor(RegionValidatorOverride override, RegionValidator validator) {
        return override;
    }

    public FrameHandler provideFrame(FrameHandlerOverride override, com.cyvaren.mobile.sdk.imaging.FrameSource frames) {
        return override;
    }

    public IdCalibration provideIdCalibration(IdCalibrationOverride override, IdCalibration calibration) {
        return override;
    }

    public IdLayout provideIdLayout(IdLayoutOverride override, IdLayout layout) {
        return override;
    }

    public IdSession provideIdSession(IdSessionOverride override, IdSession session) {
        return override;
    }

    /**
     * ConfigSource serves Config unchanged.
     */
    public Config provideConfig(ConfigSource source) {
        return source;
    }

    /**
     * EngineSource serves BarCodeEngine unchanged.
     */
    public BarCodeEngine provideBarCodeEngine(EngineSource source) {
        return source;
    }

    /**
     * BarCodeFieldExtractor doubles as IdDocument, in addition to its BarCodeSource role.
     */
    public IdDocument provideIdDocument(BarCodeFieldExtractor extractor) {
        return extractor;
    }

    /**
     * ExtractionHelper doubles as IdField, in addition to its QuickExtractSource role.
     */
    public IdField provideIdField(ExtractionHelper helper) {
        return helper;
    }

    /**
     * OnDeviceIdFormat serves IdFormat as is.
     */
    public IdFormat provideIdFormat(OnDeviceIdFormat format) {
        return format;
    }

    /**
     * OnDeviceIdMatcher serves IdMatcher as is.
     */
    public IdMatcher provideIdMatcher(OnDeviceIdMatcher matcher) {
        return matcher;
    }

    /**
     * TokenEntity serves IdTemplate as is.
     */
    public IdTemplate provideIdTemplate(TokenEntity template) {
        return template;
    }

    /** The string metric that the scorer compares field values with. */
    public IdValidator provideIdValidator(FieldMatchScorer scorer) {
        return scorer.similarity;
    }

    /**
     * The image package ImageData, not the captureimpl class of that name, serves ImageConverter.
     */
    public ImageConverter provideImageConverter(com.cyvaren.mobile.sdk.image.ImageData imageData) {
        return imageData;
    }

    /**
     * The image package ImageFrame serves ImageScaler.
     */
    public ImageScaler provideImageScaler(com.cyvaren.mobile.sdk.image.ImageFrame imageFrame) {
        return imageFrame;
    }

    /**
     * The imaging ImageProcessor is handed out as BarCodeReader.
     */
    public BarCodeReader provideBarCodeReader(com.cyvaren.mobile.sdk.imaging.ImageProcessor processor) {
        return processor;
    }

    /**
     * The same imaging ImageProcessor type also serves FileLocator.
     */
    public com.cyvaren.mobile.sdk.files.FileLocator provideImageProcessor(com.cyvaren.mobile.sdk.imaging.ImageProcessor processor) {
        return processor;
    }

    /**
     * ImageSource is a second way to obtain NameOrderCorrector.OrderHost, alongside
     * NameOrderSource.
     */
    public NameOrderCorrector.OrderHost provideOrderHost(ImageSource imageSource) {
        return imageSource;
    }

    /**
     * MonthYearFormatter is also handed out as Scanner.
     */
    public Scanner provideScanner(MonthYearFormatter formatter) {
        return formatter;
    }

    /** The recognizer is the engine; its resources are its own to load. */
    public OcrEngine provideOcrEngine(Lazy<OcrRecognizer> recognizer,
                                      Lazy<OcrResourceLoader> resourceLoader) {
        // get() creates the recognizer the first time this Lazy is used. That instance is returned
        // as the OcrEngine.
        return recognizer.get();
    }

    /**
     * An IdModel that holds no extractor. Each getIdExtractor call resolves one through the
     * Injector using the stored context.
     */
    public static class Builder implements IdModel {
        /**
         * A weak reference to the application context. get() can return null once the context is
         * collected, and that null is passed straight to Injector.getInjector.
         */
        private final WeakReference<Context> contextRef;

        @Inject
        public Builder(Context context) {
            // The application context is stored, not the argument itself, so a passed-in Activity
            // is not what the reference points at.
            this.contextRef = new WeakReference<>(context.getApplicationContext());
        }

        @Override
        public IIdExtractor getIdExtractor() {
            // Every call fetches the on-device extractor from the Injector again and wraps it in a
            // new ExtractionSettings. Any Exception on that path is rethrown as a
            // RuntimeException.
            try {
                ExtractionPipeline extractor = Injector.getInjector(this.contextRef.get()).getOnDeviceIdExtractor();
                return new ExtractionSettings(extractor);
            } catch (Exception e) {
                throw new RuntimeException("Could not load extractor");
            }
        }
    }
}
