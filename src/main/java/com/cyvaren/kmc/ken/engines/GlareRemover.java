/*
 * Measures and removes glare using the native XVrs glare engine. Native libraries load once at
 * class initialization, and a fixed XML configuration is built there, with the device model
 * inserted. Before each operation, prepareEngine reloads that configuration and resets the engine.
 * When no target area is given, document bounds come from an internal DocumentDetector run with
 * default settings. getGlareFraction returns a single estimate. removeGlare merges two shots of
 * one document into a GlareResult that carries either the output image or an error.
 */
package com.cyvaren.kmc.ken.engines;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;

import com.cyvaren.android.abc.xvrs.XVrsGlareRemover;
import com.cyvaren.android.abc.xvrs.XVrsImage;
import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;
import com.cyvaren.kmc.ken.engines.data.DetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;
import com.cyvaren.kmc.ken.engines.data.IGlareResult;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.AppContextProvider;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.mobile.sdk.localization.LocalizedStrings;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * A class implementing IGlareRemover interface, for methods specification see the interface declaration. 
 */
public class GlareRemover implements IGlareRemover {

	/**
	 * Native engine shared by both operations; destroy disposes it.
	 */
	private final XVrsGlareRemover glareRemover;
	/**
	 * Nulled by destroy after it is destroyed, so a second destroy skips it.
	 */
	private DocumentDetector documentDetector;
	private final static String CONFIG_XML;
	static {
        // Loaded in the static initializer so the native code is present before any
        // XVrsGlareRemover is constructed. The shared C++ runtime is loaded first.
        System.loadLibrary("c++_shared");
		System.loadLibrary("opencv_java4");
        System.loadLibrary("KfxEVRS");
        System.loadLibrary("sol_isg_mobile");
        System.loadLibrary("XVrs");

	    // Its two sections, GlareEstimater and GlareRemoverHelper, are the names that
	    // getGlareFraction and removeGlare pass to the engine, so renaming a section here breaks
	    // those calls.
	    final String config = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
               		"<Configuration name=\"Sample GlareEstimater Configuration\">" +
               			"<Section name=\"GlareEstimater\">" +
            					"<Parm name=\"NumberofTiles\" type=\"int\" value=\"100\" />" +
            					"<Parm name=\"IntensityFraction\" type=\"double\" value=\"0.03\" />" +
            					"<Parm name=\"IntensityThreshold\" type=\"int\" value=\"230\" />" +
            					"<Parm name=\"MinimumGlareAreaFraction\" type=\"double\" value=\"0.01\" />" +
                                        "<Parm name=\"MaxAllowedGlareAspectRatio\" type=\"float\" value=\"3.0\" />" +
                                        "<Parm name=\"MinAllowedGlareCircularity\" type=\"float\" value=\"2.0\" />" +
            					"<Parm name=\"DeviceName\" type=\"string\" value=\"" + Build.MODEL + "\" />" +
                		"</Section>" +
                		"<Section name=\"GlareRemoverHelper\">" +
                				"<Parm name=\"GlareAlgorithm\" type=\"int\" value=\"1\" />" +
                				"<Parm name=\"Threshold\" type=\"float\" value=\"0.00\" />" +
                				"</Section>" +
                "</Configuration>";
        
		// Assigned once here, which satisfies the final static field.
		CONFIG_XML = config;
    }

	/**
	 * Immutable pair returned by removeGlare. On failure the image is null and the error holds the
	 * engine's cause.
	 */
	private static class GlareResult implements IGlareResult{
		
		private Image image;
		private ErrorInfo errorInfo;
		
		public GlareResult(Image image, ErrorInfo errorInfo){
			this.image = image;
			this.errorInfo = errorInfo;
		}

		@Override
		public ErrorInfo getErrorInfo() {
			return errorInfo;
		}
		
		@Override
		public Image getGlareFreeImage() {
			return image;
		}
		
	}

	@Inject
	public GlareRemover(Context context) {
		glareRemover = new XVrsGlareRemover();
		// The DocumentDetector constructor runs the license and context checks, so building a
		// GlareRemover throws on either failure.
		documentDetector = new DocumentDetector(context);
	}
	
	/**
	 * Uses default settings. The wrapped detector keeps its backend from the first call, so those
	 * defaults fix it for this instance. Falls back to an empty BoundingTetragon when there is no
	 * result or no bounds.
	 */
	private BoundingTetragon detectTetragon(Bitmap image) {
		DocumentDetectionSettings detectionSettings = new DocumentDetectionSettings();
		DetectionResult result = this.documentDetector.detect(detectionSettings, image);
		if (null != result && result.getBounds() != null) return result.getBounds();
		return new BoundingTetragon();
	}
	
	private void prepareEngine()
	{
		// Runs before every operation so each call starts from the same configuration and clean
		// engine state.
		glareRemover.loadConfigurationString(CONFIG_XML);
		glareRemover.reset();
	}

	/**
	 * Release secondary components.
	 */
	@Override
	public void destroy(){
		glareRemover.dispose();
		if (documentDetector != null) {
			documentDetector.destroy();
			documentDetector = null;
		}
	}
	
	/**
	 * Evaluate value representing glare appearance in the image.
	 */
	@Override
	public float getGlareFraction(Image image) {
		// Rejects null before any native work happens.
		if (image == null) throw new IllegalArgumentException("image is null");

        prepareEngine();

		Rect targetFrame = image.getTargetFrame();
		// The rectangle takes left and top from the top-left corner, right from the top-right, and
		// bottom from the bottom-right. Example: TL (10,20), TR (300,25), BR (305,400) gives
		// Rect(10,20,300,400).
		if( null == targetFrame) { //auto detect document bounds as unspecified
			BoundingTetragon bounds = detectTetragon(image.getImageBitmap());
			targetFrame = new Rect(bounds.getTopLeft().x, bounds.getTopLeft().y,
								   bounds.getTopRight().x, bounds.getBottomRight().y);
		}

        // The native copy is disposed right after the estimate and never escapes this method.
        XVrsImage xVrsImage = new XVrsImage(image.getImageBitmap());
		float fraction = glareRemover.getGlareFraction("GlareEstimater", xVrsImage, targetFrame);
		xVrsImage.dispose();

		return fraction;
	}
	

	/**
	 * Remove glare from images, based on information collected from both 
	 * imagesVector.
	 * @param imagesVector
	 *              vector of exactly 2 images from one document
	 * @return glare free image
	 * @throws IllegalArgumentException if imagesVector is null or does not hold exactly 2 images
	 */
	@Override
	public IGlareResult removeGlare(ArrayList<Bitmap> imagesVector) {
		// The error message is looked up through the application context from AppContextProvider,
		// not from the constructor's context.
		if (imagesVector == null || imagesVector.size() != 2) {
			throw new IllegalArgumentException(LocalizedStrings.getLocalizedString(AppContextProvider.getContext(), "KMC_UI_INVALID_IMAGES_COUNT_DESC"));
		}
		prepareEngine();

		// Each image is wrapped for the engine, and its corners are detected separately from the
		// other image.
		XVrsImage img1 = new XVrsImage(imagesVector.get(0));
		BoundingTetragon corners1 = detectTetragon(imagesVector.get(0));
		
		XVrsImage img2 = new XVrsImage(imagesVector.get(1));
		BoundingTetragon corners2 = detectTetragon(imagesVector.get(1));
		
		// Corners are listed clockwise from top-left. Both lists use the same order so the engine
		// can match them between the two images.
		ArrayList<android.graphics.Point> recCorners1 = new ArrayList<android.graphics.Point>();
		recCorners1.add(corners1.getTopLeft());
		recCorners1.add(corners1.getTopRight());
		recCorners1.add(corners1.getBottomRight());
		recCorners1.add(corners1.getBottomLeft());

		ArrayList<android.graphics.Point> recCorners2 = new ArrayList<android.graphics.Point>();
		recCorners2.add(corners2.getTopLeft());
		recCorners2.add(corners2.getTopRight());
		recCorners2.add(corners2.getBottomRight());
		recCorners2.add(corners2.getBottomLeft());
		
		// Both input copies are disposed right after this call, whether it succeeded or not.
		XVrsImage grFreeImage = glareRemover.removeGlare("GlareRemoverHelper", img1, recCorners1, img2, recCorners2);
		img1.dispose();
		img2.dispose();

		// create result object
		ErrorInfo errorInfo = ErrorInfo.KMC_SUCCESS;
		GlareResult grResult = null;

		// A null image from the engine is the failure signal. The engine's own error text is
		// attached as the cause.
		if (null == grFreeImage) {
			errorInfo = ErrorInfo.KMC_UI_INVALID_IMAGES;
			errorInfo.setErrCause(glareRemover.getError());
			grResult = new GlareResult(null, errorInfo);
		} else{
			// The result is converted back to a Bitmap before the native image is disposed, so the
			// returned Image does not depend on native memory.
			com.cyvaren.kmc.ken.engines.data.Image outputImage = new com.cyvaren.kmc.ken.engines.data.Image(grFreeImage.toBitmap());
			grFreeImage.dispose();
			grResult = new GlareResult(outputImage, errorInfo);
		}

		return grResult;
	}

}
