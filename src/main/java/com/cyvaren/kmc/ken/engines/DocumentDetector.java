/*
 * Wraps the ISG and GPU document detectors behind one IDocumentDetector. On the first detect call
 * it picks the backing detector from the settings' edge-detection mode via the Injector. Every
 * later call, with a Bitmap or NV21 frame, goes to that same detector. Construction needs an
 * image-processing or image-capture license and a non-null Context. destroy forwards to the chosen
 * detector if one was picked.
 */
package com.cyvaren.kmc.ken.engines;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvaren.kmc.ken.engines.data.DocumentDetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;
import com.cyvaren.kmc.kut.utilities.Licensing;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.dagger.Injector;

import javax.inject.Inject;

/**
 * <p>
 * A general-purpose document detector, wraps ISG and GPU document detectors and selects the type of document detection to perform based on the settings.
 * </p>
 */
public class DocumentDetector implements IDocumentDetector <DocumentDetectionSettings, DocumentDetectionResult> {
    /**
     * The implementation of the proper detector specified by the settings;
     */
	protected IDocumentDetector<DocumentDetectionSettings,DocumentDetectionResult> _detector;

	/**
	 * Used only to reach the Injector when the backing detector is chosen lazily.
	 */
	private final Context appContext;

	@Override
	public DocumentDetectionResult detect(DocumentDetectionSettings settings,
			Bitmap image) {
		// Selection happens only while _detector is null, so the first settings passed decide the
		// backend. Example: detect with GPU_BASED, then with ISG, and both calls still use the GPU
		// detector.
		selectDetector(settings); 
		return _detector.detect(settings, image);		
	}

	@Override
	public DocumentDetectionResult detect(DocumentDetectionSettings settings, byte[] nv21Image,
			int width, int height) {
        selectDetector(settings);
        return _detector.detect(settings, nv21Image, width, height);
	}
	
	@Inject
	public DocumentDetector(Context context){
        // The license is checked before the context, so an unlicensed SDK throws the license error
        // even when the context is valid.
        checkLicense();
        if (context != null) {
            appContext = context;
        } else {
            throw new KmcRuntimeException(ErrorInfo.KMC_GN_BAD_APPLICATION_CONTEXT);
        }
	}

	/**
	 * Only GPU_BASED and ISG assign a detector; any other mode leaves _detector unchanged.
	 */
	private void selectDetector(DocumentDetectionSettings settings) {
        if (_detector == null) {
            switch(settings.getEdgeDetection()){
            case GPU_BASED:
                _detector = Injector.getInjector(appContext).getGpuDocumentDetector();
                break;
            case ISG:
                _detector = Injector.getInjector(appContext).getIsgDocumentDetector();
                break;
            default:
                break;
            }
		}
	}

	private void checkLicense() {
		// Either license type alone is enough to pass.
		if(true == Licensing.isSdkLicensed(Licensing.LicenseType.IMAGE_PROCESSING) || true == Licensing.isSdkLicensed(Licensing.LicenseType.IMAGE_CAPTURE)) {
		} else {
			throw new KmcRuntimeException(ErrorInfo.KMC_UT_LICENSE_IMAGE_PROCESSING);
		}
	}

	@Override
	public void destroy() {
		// Guards the case where destroy runs before any detect call selected a detector.
		if(_detector != null) { 
			_detector.destroy();
		}
	}
}
