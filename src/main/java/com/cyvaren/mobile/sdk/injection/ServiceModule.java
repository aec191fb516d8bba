package com.cyvaren.mobile.sdk.injection;

import android.content.Context;
import android.view.SurfaceView;

import com.cyvaren.kmc.ken.engines.DocumentDetector;
import com.cyvaren.kmc.ken.engines.GlareRemover;
import com.cyvaren.kmc.ken.engines.IDocumentDetector;
import com.cyvaren.kmc.ken.engines.IGlareRemover;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.ILicenseOverlayView;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.LicenseOverlayView;
import com.cyvaren.mobile.sdk._internal.IEngine;
import com.cyvaren.mobile.sdk._internal.IImageToByteArray;
import com.cyvaren.mobile.sdk._internal.IServiceComponent;
import com.cyvaren.mobile.sdk._internal.ISupportComponent;
import com.cyvaren.mobile.sdk._internal.InternalHandler;
import com.cyvaren.mobile.sdk._internal.camera.Camera;
import com.cyvaren.mobile.sdk._internal.camera.CameraPreview;
import com.cyvaren.mobile.sdk._internal.camera.ICameraController;
import com.cyvaren.mobile.sdk._internal.camera.ICameraSettings;
import com.cyvaren.mobile.sdk._internal.camera.ICameraSource;
import com.cyvaren.mobile.sdk._internal.capture.CaptureConfig;
import com.cyvaren.mobile.sdk._internal.capture.ICapture;
import com.cyvaren.mobile.sdk._internal.extraction.IExtractionServer;
import com.cyvaren.mobile.sdk._internal.impl.Engine;
import com.cyvaren.mobile.sdk._internal.impl.ImageToByteArray;
import com.cyvaren.mobile.sdk._internal.impl.InternalHandlerImpl;
import com.cyvaren.mobile.sdk._internal.impl.OverlayViewManager;
import com.cyvaren.mobile.sdk._internal.impl.ServiceComponent;
import com.cyvaren.mobile.sdk._internal.impl.SupportComponent;
import com.cyvaren.mobile.sdk._internal.impl.camera.CameraConfig;
import com.cyvaren.mobile.sdk._internal.impl.camera.CameraController;
import com.cyvaren.mobile.sdk._internal.impl.camera.CameraImpl;
import com.cyvaren.mobile.sdk._internal.impl.camera.CameraPreviewImpl;
import com.cyvaren.mobile.sdk._internal.impl.camera.CameraSettings;
import com.cyvaren.mobile.sdk._internal.impl.camera.CameraSettingsImpl;
import com.cyvaren.mobile.sdk._internal.impl.camera.CameraSurface;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.DefaultKtaSessionIdProviderFactory;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.IKtaSessionIdProviderFactory;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.KtaServiceCaller;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.KtaSessionIdManager;
import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.MultipartServerClient;
import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.RttiExtractor;
import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.ServerRequestBuilder;
import com.cyvaren.mobile.sdk._internal.impl.view.OverlayView;
import com.cyvaren.mobile.sdk._internal.impl.view.ViewComponent;
import com.cyvaren.mobile.sdk._internal.impl.view.ViewControllerImpl;
import com.cyvaren.mobile.sdk._internal.impl.view.ViewLayoutImpl;
import com.cyvaren.mobile.sdk._internal.impl.view.ViewModelImpl;
import com.cyvaren.mobile.sdk._internal.impl.view.ViewOverlayImpl;
import com.cyvaren.mobile.sdk._internal.impl.view.ViewPresenter;
import com.cyvaren.mobile.sdk._internal.view.IOverlayView;
import com.cyvaren.mobile.sdk._internal.view.IOverlayViewManager;
import com.cyvaren.mobile.sdk._internal.view.IViewComponent;
import com.cyvaren.mobile.sdk._internal.view.IViewController;
import com.cyvaren.mobile.sdk._internal.view.IViewModel;
import com.cyvaren.mobile.sdk._internal.view.IViewPresenter;
import com.cyvaren.mobile.sdk._internal.view.ViewController;
import com.cyvaren.mobile.sdk._internal.view.ViewLayout;
import com.cyvaren.mobile.sdk._internal.view.ViewModel;
import com.cyvaren.mobile.sdk._internal.view.ViewOverlay;
import com.cyvaren.mobile.sdk.action.IActionHandler;
import com.cyvaren.mobile.sdk.actionimpl.ActionHandler;
import com.cyvaren.mobile.sdk.capture.processing.IImageProcessor;
import com.cyvaren.mobile.sdk.capturing.Capture;
import com.cyvaren.mobile.sdk.capturing.CaptureHandler;
import com.cyvaren.mobile.sdk.capturing.CaptureModel;
import com.cyvaren.mobile.sdk.imageprocessing.ImageProcessor;
import com.cyvaren.mobile.sdk.resultconfig.ResultConfiguration;
import com.cyvaren.mobile.sdk.resultprocessor.ResultProcessor;
import com.cyvaren.mobile.sdk.resultpublisher.ResultPublisher;
import com.cyvaren.mobile.sdk.results.IResultProcessor;
import com.cyvaren.mobile.sdk.results.IResultPublisher;

/**
 * The SDK's service bindings for a host app: each implementation bound to the type its users ask
 * for, in the host's context. Made by its builder.
 */
public class ServiceModule {
    /** Builds the module for a host's context; it also names the camera source, the device's camera. */
    public static class ServiceModuleBuilder implements ICameraSource {
        private Context context;

        public ServiceModuleBuilder context(Context context) {
            this.context = context;
            return this;
        }

        public ServiceModule build() {
            if (context == null) {
                throw new IllegalStateException("A service module needs the host's context");
            }
            return new ServiceModule(context);
        }
    }

    private final Context context;

    private ServiceModule(Context context) {
        this.context = context;
    }

    public Context provideContext() {
        return context;
    }

    public IServiceComponent provideServiceComponent(ServiceComponent component) {
        return component;
    }

    public ISupportComponent provideSupportComponent(SupportComponent component) {
        return component;
    }

    public IEngine provideEngine(Engine engine) {
        return engine;
    }

    public InternalHandler provideHandler(InternalHandlerImpl handler) {
        return handler;
    }

    public ICapture provideCapture(Capture capture) {
        return capture;
    }

    public com.cyvaren.mobile.sdk._internal.capture.Capture provideCapture(CaptureHandler handler) {
        return handler;
    }

    public CaptureConfig provideCaptureConfig(CaptureModel model) {
        return model;
    }

    public Camera provideCamera(CameraImpl camera, CameraConfig config) {
        return camera;
    }

    public ICameraSource provideCameraSource(ServiceModuleBuilder builder) {
        return builder;
    }

    public CameraPreview provideCameraPreview(CameraPreviewImpl preview) {
        return preview;
    }

    public ICameraController provideCameraController(CameraController controller) {
        return controller;
    }

    public ICameraSettings provideCameraSettings(CameraSettings settings) {
        return settings;
    }

    public com.cyvaren.mobile.sdk._internal.camera.CameraSettings provideCameraSettings(CameraSettingsImpl settings) {
        return settings;
    }

    public SurfaceView provideSurfaceView(CameraSurface surface) {
        return surface;
    }

    public IDocumentDetector provideDocumentDetector(DocumentDetector detector) {
        return detector;
    }

    public IGlareRemover provideGlareRemover(GlareRemover glareRemover) {
        return glareRemover;
    }

    public IImageProcessor provideImageProcessor(ImageProcessor processor) {
        return processor;
    }

    public IImageToByteArray provideImageToByteArray(ImageToByteArray imageToByteArray) {
        return imageToByteArray;
    }

    /** The RTTI extraction server, sending images as the image-to-bytes converter gives them. */
    public IExtractionServer provideExtractionServer(Context context) {
        return new RttiExtractor(new ImageToByteArray());
    }

    public ServerRequestBuilder provideRttiExtractor(MultipartServerClient client) {
        return client;
    }

    public KtaSessionIdManager provideKtaExtractor(KtaServiceCaller caller) {
        return caller;
    }

    public IKtaSessionIdProviderFactory provideKtaSessionIdProviderFactory(DefaultKtaSessionIdProviderFactory factory) {
        return factory;
    }

    public IResultProcessor provideResultProcessor(ResultProcessor processor, ResultConfiguration configuration) {
        return processor;
    }

    public IResultPublisher provideResultPublisher(ResultPublisher publisher) {
        return publisher;
    }

    public IActionHandler provideActionHandler(ActionHandler handler) {
        return handler;
    }

    public ILicenseOverlayView provideLicenseOverlayView(LicenseOverlayView view) {
        return view;
    }

    public IOverlayView provideOverlayView(OverlayView view) {
        return view;
    }

    public IOverlayViewManager provideOverlayViewManager(OverlayViewManager manager) {
        return manager;
    }

    public IViewComponent provideViewComponent(ViewComponent component) {
        return component;
    }

    public IViewController provideViewController(com.cyvaren.mobile.sdk._internal.impl.view.ViewController controller) {
        return controller;
    }

    public ViewController provideViewController(ViewControllerImpl controller) {
        return controller;
    }

    public ViewLayout provideViewLayout(ViewLayoutImpl layout) {
        return layout;
    }

    public IViewModel provideViewModel(com.cyvaren.mobile.sdk._internal.impl.view.ViewModel model) {
        return model;
    }

    public ViewModel provideViewModel(ViewModelImpl model) {
        return model;
    }

    public ViewOverlay provideViewOverlay(ViewOverlayImpl overlay) {
        return overlay;
    }

    public IViewPresenter provideViewPresenter(ViewPresenter presenter) {
        return presenter;
    }
}
