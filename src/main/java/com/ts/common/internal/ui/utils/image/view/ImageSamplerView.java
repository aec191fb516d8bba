/*
 * Runs a camera preview inside a custom view group, crops each NV21 preview frame to a live
 * rectangle, and passes the crop to a list of pluggable detectors that extract features, validate
 * the frame and draw overlays. startSampling opens the camera, picks a preview size, builds the
 * sample-to-view transform and adds a TextureView plus an indicator overlay. Each preview frame
 * goes through processPreviewFrame, which swaps results and hints under the view's monitor; the
 * overlay reads them under the same monitor. When frames stay valid until the Hourglass countdown
 * ends, sampling stops, the last full frame is kept as a bitmap and listeners receive the cropped
 * frame and results.
 */
package com.ts.common.internal.ui.utils.image.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.Z5.c;
import com.raltevo.android.vhbuildertools.constraint.ImageSamplerViewConstraint;
import com.ts.sdk.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ImageSamplerView extends ViewGroup {
  private static final String TAG = Logger.makeTag(ImageSamplerView.class);
  private TextureView textureView;
  private IndicatorOverlay overlay;
  private Camera camera;
  private Camera.Size previewSize;
  private int cameraOrientation;
  /**
   * Maps preview-pixel coordinates (landscape sensor space) to view coordinates, including
   * rotation, front-camera mirroring, scaling and centering.
   */
  private Matrix sampleToViewMatrix;
  private Matrix drawMatrix;
  /**
   * Crop rectangle in preview pixels that cropFrame cuts from every frame; its left and top are
   * kept even.
   */
  private RectF sampleSpaceLiveRect;
  private Bitmap lastBitmap;
  private float horizontalViewAngle;
  private HashMap<String, Object> detectionResults;
  private Frame currentFrame;
  private Frame lastRawFrame;
  private long detectionStartTime;
  private boolean detectionValid;
  private ArrayList<Integer> detectionHints;
  private ArrayList<Integer> pendingHints;
  private HashMap<String, Object> pendingResults;
  private double detectionTimeout;
  private int preferredCameraDirection;
  private boolean showIndicators;
  private boolean acquisitionEnabled;
  private int requestedWidth;
  private int requestedHeight;
  private float requestedObjectWidthInCm;
  private Rect liveRect;
  private ArrayList<DetectionListener> listeners;
  private ArrayList<ImageSamplerViewConstraint> detectors;
  private ArrayList<c> indicatorDetectors;
  private Hourglass hourglass;

  public ImageSamplerView(Context context) {
    super(context);
    initialize();
  }

  public ImageSamplerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  /**
   * Recomputed from startSampling, setLiveRect and setRequestedSize; it does nothing until
   * startSampling has set previewSize, and needs textureView to exist to update the preview
   * transform.
   */
  private synchronized void updateSampleToViewMatrix() {
    if (previewSize == null) {
      Logger.debug(TAG, "updateSampleToViewMatrix: No preview. Bagging out.");
      return;
    }

    int effReqWidth = isRequestedSizeUnset() ? previewSize.width : requestedWidth;
    int effReqHeight = isRequestedSizeUnset() ? previewSize.height : requestedHeight;

    // A custom live rectangle is honoured only while a requested size is set; otherwise the whole
    // view is the target area.
    Rect effLiveRect =
        liveRect != null && !isRequestedSizeUnset()
            ? liveRect
            : new Rect(0, 0, getWidth(), getHeight());

    int rot = cameraOrientation;
    Matrix viewMatrix = new Matrix();
    // Centers the preview on the origin, rotates it by the sensor orientation, then moves the
    // origin to the rotated frame's corner, swapping width and height as a 90 or 270 degree turn
    // does.
    viewMatrix.postTranslate(-previewSize.width / 2, -previewSize.height / 2);
    viewMatrix.postRotate(rot);
    if (preferredCameraDirection == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      viewMatrix.postScale(-1, 1);
    }
    viewMatrix.postTranslate(previewSize.height / 2, previewSize.width / 2);
    // Fits the rotated requested sample into the live rect: if the rect is relatively wider,
    // height limits the scale. Example: rect 600x800 gives 0.75, request 640x480 gives 0.75, not
    // greater, so scale = 600 / 480 = 1.25.
    float effRatio = (float) effLiveRect.width() / effLiveRect.height();
    float ratio = (float) effReqHeight / effReqWidth;
    float scale = effRatio > ratio ? effLiveRect.height() / (float) effReqWidth : effLiveRect.width() / (float) effReqHeight;
    viewMatrix.postScale(scale, scale);
    // Centers the scaled, rotated full preview (height*scale wide, width*scale tall) in the view.
    viewMatrix.postTranslate((getWidth() - previewSize.height * scale) / 2, (getHeight() - previewSize.width * scale) / 2);
    sampleToViewMatrix = viewMatrix;

    if (textureView != null) {
      // TextureView stretches the frame to its own size, so tm first scales view-sized coordinates
      // back to preview pixels, mirrors within the preview width for the front camera, then
      // applies sampleToViewMatrix.
      float sx = (float) previewSize.width / (float) textureView.getWidth();
      float sy = (float) previewSize.height / (float) textureView.getHeight();
      Matrix tm = new Matrix();
      tm.postScale(sx, sy);
      if (preferredCameraDirection == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        tm.postScale(-1, 1);
        tm.postTranslate(previewSize.width, 0);
      }
      tm.postConcat(sampleToViewMatrix);
      textureView.setTransform(tm);
    }

    // Maps the view-space live rect back into preview pixels to find which part of each frame must
    // be cropped.
    Matrix viewToSampleMatrix = new Matrix();
    sampleToViewMatrix.invert(viewToSampleMatrix);
    RectF tmpLiveRect = new RectF(effLiveRect);
    viewToSampleMatrix.mapRect(tmpLiveRect);
    // Align the sample rectangle to even coordinates so the NV21 chroma planes stay in step.
    sampleSpaceLiveRect =
        new RectF(
            (int) tmpLiveRect.left & 0xfffffffe,
            (int) tmpLiveRect.top & 0xfffffffe,
            (int) tmpLiveRect.right & 0xfffffffe,
            (int) tmpLiveRect.bottom & 0xfffffffe);
    RectF pr = new RectF(0, 0, previewSize.width, previewSize.height);

    Logger.debug(TAG, "updateSampleToViewMatrix: effectiveLiveRect=" + effLiveRect);
    Logger.debug(
        TAG,
        "updateSampleToViewMatrix: preview size = ["
            + previewSize.width
            + ", "
            + previewSize.height
            + "]");
    Logger.debug(
        TAG, "updateSampleToViewMatrix: Effective requested sample size=[" + effReqWidth + ", " + effReqHeight + "]");
    Logger.debug(TAG, "updateSampleToViewMatrix: sampleToView =" + sampleToViewMatrix);
    Logger.debug(TAG, "updateSampleToViewMatrix: viewToSample =" + viewToSampleMatrix);
    Logger.debug(TAG, "updateSampleToViewMatrix: sampleSpaceLiveRect=" + sampleSpaceLiveRect);
    // Any part of the crop that falls outside the frame is clipped off so cropFrame never reads
    // past the preview buffer.
    if (!pr.contains(sampleSpaceLiveRect)) {
      sampleSpaceLiveRect.intersect(pr);
      Logger.warn(
          TAG,
          "updateSampleToViewMatrix: adjusted sampleSpaceLiveRect=" + sampleSpaceLiveRect + " (effectiveLiveRect = " + effLiveRect + ")");
    }

    // Overlay drawing uses coordinates relative to the crop, so the crop's corner offset is
    // applied before the sample-to-view mapping.
    drawMatrix = new Matrix();
    drawMatrix.setTranslate(sampleSpaceLiveRect.left, sampleSpaceLiveRect.top);
    drawMatrix.postConcat(sampleToViewMatrix);
  }

  /**
   * Picks the first camera facing preferredCameraDirection and records its orientation; if none
   * matches, camera 0 is opened and cameraOrientation keeps its previous value. Throws when the
   * device reports no cameras.
   */
  private Camera openCamera() {
    Camera camera;
    if (android.hardware.Camera.getNumberOfCameras() == 0) {
      throw new RuntimeException("No cameras avaialble for capturing.");
    }

    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    int selectedCamera = 0;
    for (int cameraNo = 0; cameraNo < android.hardware.Camera.getNumberOfCameras(); cameraNo++) {
      Camera.getCameraInfo(cameraNo, cameraInfo);
      if (cameraInfo.facing == preferredCameraDirection) {
        selectedCamera = cameraNo;
        cameraOrientation = cameraInfo.orientation;
        break;
      }
    }
    camera = android.hardware.Camera.open(selectedCamera);
    return camera;
  }

  /**
   * Scales the preview size so that an object of the given width at a fixed distance of 30.0 (same
   * unit as the width) fills the sample. Example: width 20, angle 60 degrees: sin(atan(10/30)) =
   * 0.316, sin(30 degrees) = 0.5, factor 0.632; preview 640x480 gives requested 404x303.
   */
  private void setSampleSizeFromObjectWidth(double hAngle, double requestedObjectWidth) {
    double shootingDistance = 30.0;

    Logger.debug(
        TAG,
        "deviseSampleSizeFromObjectWidthInCm: shootingDistance = "
            + shootingDistance
            + "; hAngle = "
            + hAngle
            + "; requestedWidth = "
            + requestedObjectWidth);

    double objectSin = Math.sin(Math.atan((requestedObjectWidth / 2) / shootingDistance));
    double dhangle = hAngle / 180 * Math.PI;
    double hSin = Math.sin(dhangle / 2);
    double horizontalScalingFactor = objectSin / hSin;

    Logger.debug(TAG, "deviseSampleSizeFromObjectWidthInCm: --> horizontalScalingFactor = " + horizontalScalingFactor);

    setRequestedSize((int) (horizontalScalingFactor * previewSize.width), (int) (horizontalScalingFactor * previewSize.height));
  }

  /**
   * Called at the start of startSampling, on detach and when the detection timer finishes; without
   * a camera it returns at once, so repeated calls are harmless.
   */
  private void endSampling() {
    if (camera == null) {
      Logger.debug(TAG, "endSampling: bagging out.");
      return;
    }
    Logger.debug(TAG, "endSampling: entered.");
    // Clearing the callback before stopping and releasing keeps further frames from reaching
    // processPreviewFrame with a released camera.
    camera.setPreviewCallback(null);
    camera.stopPreview();
    camera.release();
    camera = null;
    // The live views are removed and, only if a frame arrived, the last full NV21 frame becomes a
    // bitmap via JPEG at quality 100. onDraw shows it once textureView is null.
    if (textureView != null) {
      removeView(textureView);
      removeView(overlay);
      textureView = null;
    }
    if (lastRawFrame != null) {
      YuvImage yuvimage =
          new YuvImage(lastRawFrame.getData(), ImageFormat.NV21, lastRawFrame.getWidth(), lastRawFrame.getHeight(), null);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      yuvimage.compressToJpeg(
          new Rect(0, 0, lastRawFrame.getWidth(), lastRawFrame.getHeight()), 100, baos);
      byte[] jdata = baos.toByteArray();
      lastBitmap = BitmapFactory.decodeByteArray(jdata, 0, jdata.length);
    }

    for (ImageSamplerViewConstraint detector : detectors) {
      detector.release();
    }
  }

  /**
   * Runs on the UI thread through post, after endSampling has stopped the camera, so currentFrame
   * is the crop that passed detection.
   */
  private void fireDetectionSuccessEvent() {
    Logger.debug(TAG, "fireDetectionSuccessEvent: Enter.");
    for (DetectionListener listener : listeners) {
      listener.onDetection(currentFrame, detectionResults);
    }
  }

  /**
   * Either dimension at -1 means the full preview is the sample and the custom live rect is
   * ignored.
   */
  private boolean isRequestedSizeUnset() {
    return requestedWidth == -1 || requestedHeight == -1;
  }

  // Copies the given rectangle out of an NV21 frame: the luma rows first, then the interleaved chroma rows.
  private Frame cropFrame(Frame inputFrame, RectF sampleSlice) {
    int left = (int) sampleSlice.left;
    int top = (int) sampleSlice.top;
    int bottom = (int) sampleSlice.bottom;
    int w = (int) (sampleSlice.right - sampleSlice.left);
    int h = (int) (sampleSlice.bottom - sampleSlice.top);

    // NV21 uses a full luma plane plus a half-height plane of interleaved VU pairs, giving 1.5
    // bytes per pixel.
    byte[] data = new byte[w * (h + h / 2)];

    int ny = left + inputFrame.getWidth() * top;
    int no = 0;

    for (int y = top; y < bottom; y++) {
      System.arraycopy(inputFrame.getData(), ny, data, no, w);
      ny += inputFrame.getWidth();
      no += w;
    }

    // Chroma rows start after the whole luma plane, and each chroma row covers two luma rows,
    // hence top / 2.
    int nv = inputFrame.getWidth() * inputFrame.getHeight() + (top / 2) * inputFrame.getWidth();

    for (int y = top; y < bottom; y += 2) {
      System.arraycopy(inputFrame.getData(), nv + left, data, no, w);
      nv += inputFrame.getWidth();
      no += w;
    }

    return new Frame(data, w, h);
  }

  /**
   * Sets the defaults: front camera, acquisition off, indicators hidden, 0.5 s timeout, and -1 to
   * turn off the object-width sizing.
   */
  private void initialize() {
    listeners = new ArrayList<>();
    detectors = new ArrayList<>();
    indicatorDetectors = new ArrayList<>();
    detectionHints = new ArrayList<>();
    pendingHints = new ArrayList<>();
    detectionResults = new HashMap<>();
    pendingResults = new HashMap<>();

    preferredCameraDirection = Camera.CameraInfo.CAMERA_FACING_FRONT;

    hourglass = new Hourglass(getContext());
    overlay = new IndicatorOverlay();
    setAcquisitionEnabled(false);
    setShowIndicators(false);
    // ViewGroup skips onDraw unless this is cleared, and onDraw is needed to show the captured
    // bitmap.
    setWillNotDraw(false);
    setDetectionTimeout(0.5);
    requestedObjectWidthInCm = -1;
  }

  /**
   * Called for each preview frame. Detection runs outside the lock on the pending buffers, which
   * only this method touches; the shared buffers are swapped in under the monitor that the
   * overlay's onDraw also holds.
   */
  private void processPreviewFrame(byte[] frameData) {
    Frame frame = new Frame(frameData, previewSize.width, previewSize.height);

    Frame sampleSlice = cropFrame(frame, sampleSpaceLiveRect);

    pendingHints.clear();
    pendingResults.clear();
    // Every detector extracts features into one shared map before any validation, so a validator
    // can read features produced by another detector.
    for (ImageSamplerViewConstraint detector : detectors) {
      detector.extractFeatures(sampleSlice, pendingResults);
    }
    boolean frameValid = true;
    // Validation continues after a failure so that every detector can add its hints to
    // pendingHints.
    for (ImageSamplerViewConstraint detector : detectors) {
      if (!detector.validateAcquiredImageWithFeatures(sampleSlice, pendingResults, pendingHints)) {
        frameValid = false;
      }
    }

    synchronized (this) {
      currentFrame = sampleSlice;
      lastRawFrame = frame;
      // Listeners hear about hints only when the list differs from the previous frame's; the swap
      // keeps both lists allocated for reuse.
      if (!pendingHints.equals(detectionHints)) {
        ArrayList<Integer> tmpHints = detectionHints;
        detectionHints = pendingHints;
        pendingHints = tmpHints;
        Logger.debug(
            TAG, "processPreviewFrame: new detection hints: " + detectionHints.toString());
        post(
            new Runnable() {
              @Override
              public void run() {
                for (DetectionListener listener : listeners) {
                  listener.onHintsChanged(detectionHints);
                }
              }
            });
      }
      // Results are swapped on every frame, unlike hints, so the overlay always draws the latest
      // frame's features.
      HashMap<String, Object> tmpRes = detectionResults;
      detectionResults = pendingResults;
      pendingResults = tmpRes;

      // An invalid frame cancels a running countdown, so acquisition needs an unbroken run of
      // valid frames lasting detectionTimeout.
      if (!frameValid) {
        detectionStartTime = -1;
        if (detectionValid) {
          Logger.debug(TAG, "processPreviewFrame: Invalid detection; cancelling timer.");
          detectionValid = false;
          hourglass.stopTimer();
        }
      } else {
        detectionValid = true;
        // While a countdown runs, later valid frames just let it continue; only the first valid
        // frame with acquisition enabled starts it.
        if (hourglass.isRunning()) {
          return;
        }
        if (acquisitionEnabled) {
          hourglass.startTimer(
              (int) (detectionTimeout * 1000),
              new Hourglass.TimeoutListener() {
                @Override
                public void onTimeout() {
                  // Checked again at expiry because the timer callback can arrive after an invalid
                  // frame has cleared the flag.
                  if (detectionValid) {
                    Logger.debug(TAG, "processPreviewFrame: Detection timer done.");
                    endSampling();
                    post(
                        new Runnable() {
                          @Override
                          public void run() {
                            fireDetectionSuccessEvent();
                          }
                        });
                  }
                }
              });
        }
      }
    }
    overlay.invalidate();
  }

  /**
   * Must be called after detectors and sizing options are set: any previous session ends, then the
   * camera is configured, detectors are prepared and the views are added.
   */
  public void startSampling() {
    Logger.debug(TAG, "startSampling: enter");
    endSampling();
    camera = openCamera();
    camera.setDisplayOrientation(0);
    Camera.Parameters tmpParams = camera.getParameters();
    Logger.debug(TAG, "Got camera parameters: " + tmpParams);
    List<Camera.Size> sizes = tmpParams.getSupportedPreviewSizes();
    Camera.Size chosenPreviewSize = null;
    // With no requested size the widest supported size wins. Otherwise an exact 800x600 or 640x480
    // wins at once; failing that the widest size with height/width within 0.05 of 0.75 wins, so
    // 1024x768 qualifies but 1280x720 (0.5625) does not.
    for (Camera.Size size : sizes) {
      if (isRequestedSizeUnset()) {
        if (chosenPreviewSize == null || size.width > chosenPreviewSize.width) {
          chosenPreviewSize = size;
        }
      } else {
        if ((size.width == 800 && size.height == 600) || (size.width == 640 && size.height == 480)) {
          chosenPreviewSize = size;
          break;
        }
        if (Math.abs(((double) size.height) / (double) size.width - 0.75d) < 0.05d
            && (chosenPreviewSize == null || chosenPreviewSize.width < size.width)) {
          chosenPreviewSize = size;
        }
      }
    }

    // Falls back to the first supported size when no size matched the 4:3 rule.
    if (chosenPreviewSize == null) {
      chosenPreviewSize = sizes.get(0);
    }
    tmpParams.setPreviewSize(chosenPreviewSize.width, chosenPreviewSize.height);

    if (camera.getParameters().getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
      tmpParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    }

    // Read back from the parameters so previewSize matches what the camera was told to use.
    previewSize = tmpParams.getPreviewSize();
    tmpParams.setRotation(0);
    camera.setParameters(tmpParams);
    camera.setPreviewCallback(
        new Camera.PreviewCallback() {
          @Override
          public void onPreviewFrame(byte[] data, Camera camera) {
            processPreviewFrame(data);
          }
        });
    // The view angle is stored for getCameraFocalLen and for object-width sizing, which sets the
    // requested size before the crop matrix is built below.
    horizontalViewAngle = tmpParams.getHorizontalViewAngle();
    if (requestedObjectWidthInCm != -1) {
      setSampleSizeFromObjectWidth(horizontalViewAngle, requestedObjectWidthInCm);
    }

    for (ImageSamplerViewConstraint detector : detectors) {
      detector.prepare(this);
    }
    textureView = new TextureView(getContext());
    textureView.setWillNotDraw(false);
    // Runs after the TextureView exists so its preview transform is set too; the transform depends
    // on the view's size, and setRequestedSize or setLiveRect rebuild it later.
    updateSampleToViewMatrix();

    Logger.debug(TAG, "Setting surface texture listener for picView");
    textureView.setSurfaceTextureListener(
        new TextureView.SurfaceTextureListener() {
          @Override
          public void onSurfaceTextureAvailable(
              SurfaceTexture surface, int width, int height) {
            Logger.debug(TAG, "Surface texture available");
            try {
              camera.setPreviewTexture(textureView.getSurfaceTexture());
            } catch (IOException e) {
              throw new RuntimeException("Cannot prepare surface", e);
            }
            camera.startPreview();
          }

          @Override
          public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Logger.debug(TAG, "Surface texture desstroyed");
            // Returning true lets TextureView release the surface texture itself.
            return true;
          }

          @Override
          public void onSurfaceTextureSizeChanged(
              SurfaceTexture surface, int width, int height) {
            Logger.debug(TAG, "Surface texture size changed");
          }

          @Override
          public void onSurfaceTextureUpdated(SurfaceTexture surface) {}
        });
    // Added after the texture view so the overlay draws on top of the preview.
    addView(textureView);
    addView(overlay);
  }

  /**
   * Pinhole relation f = (w/2) / tan(fov/2), in preview pixels. Example: width 640 and a 60 degree
   * angle give 320 / 0.577 = 554.3.
   */
  public float getCameraFocalLen() {
    return (float)
        (0.5 * previewSize.width / Math.tan((horizontalViewAngle / 180 * Math.PI) / 2));
  }

  public double getDetectionTimeout() {
    return detectionTimeout;
  }

  public Hourglass getHourglass() {
    return hourglass;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    endSampling();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // After sampling ends the texture view is gone and the last full frame is drawn with the same
    // matrix, so it stays where the live preview was.
    if (this.textureView == null && lastBitmap != null) {
      canvas.drawBitmap(lastBitmap, sampleToViewMatrix, null);
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Both children fill the whole view; nothing is laid out when sampling is not running.
    if (textureView != null) {
      textureView.layout(0, 0, r - l, b - t);
      overlay.layout(0, 0, r - l, b - t);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width;
    int height;

    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    // Only an EXACTLY spec is honoured; AT_MOST and UNSPECIFIED both fall back to 60x80 pixels.
    if (widthMode == MeasureSpec.EXACTLY) {
      width = widthSize;
    } else {
      width = 60;
    }

    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    if (heightMode == MeasureSpec.EXACTLY) {
      height = heightSize;
    } else {
      height = 80;
    }

    setMeasuredDimension(width, height);
  }

  /**
   * Detectors that are also of type c are kept in a second list, which the overlay reads to fill
   * the indicator strips.
   */
  public void addDetector(ImageSamplerViewConstraint detector) {
    detectors.add(detector);
    if (detector instanceof c) {
      indicatorDetectors.add((c) detector);
    }
  }

  public void addListener(DetectionListener listener) {
    listeners.add(listener);
  }

  /**
   * Synchronized because processPreviewFrame reads acquisitionEnabled under the same monitor.
   */
  public synchronized void setAcquisitionEnabled(boolean enable) {
    acquisitionEnabled = enable;
    detectionStartTime = -1;
  }

  public void setDetectionTimeout(double detectionTimeout) {
    this.detectionTimeout = detectionTimeout;
  }

  /**
   * The parent must be a RelativeLayout, since the hourglass is added to it; the cast fails
   * otherwise.
   */
  public void setLiveRect(Rect liveRect) {
    this.liveRect = liveRect;
    updateSampleToViewMatrix();
    hourglass.attachToLayout(liveRect, (RelativeLayout) getParent());
  }

  public void setPreferredCameraDirection(int preferredCameraDirection) {
    this.preferredCameraDirection = preferredCameraDirection;
  }

  public void setRequestedObjectWidthInCm(float requestedObjectWidthInCm) {
    this.requestedObjectWidthInCm = requestedObjectWidthInCm;
  }

  public void setShowIndicators(boolean showIndicators) {
    this.showIndicators = showIndicators;
    // INVISIBLE rather than GONE, so the overlay keeps its layout slot.
    overlay.setVisibility(showIndicators ? View.VISIBLE : View.INVISIBLE);
  }

  /**
   * Pass -1 for either value to sample the whole preview; the crop and preview transforms are
   * rebuilt at once.
   */
  public synchronized void setRequestedSize(int requestedWidth, int requestedHeight) {
    this.requestedWidth = requestedWidth;
    this.requestedHeight = requestedHeight;
    updateSampleToViewMatrix();
  }

  /**
   * Both callbacks arrive through post on the UI thread: onDetection with the cropped frame and
   * the final results map, onHintsChanged whenever the hint list changes.
   */
  public interface DetectionListener {
    void onDetection(Frame image, Map<String, Object> results);

    void onHintsChanged(List<Integer> hints);
  }

  /**
   * A square progress bar shown near the live rect that fills during the countdown; the
   * countdown's running flag is what processPreviewFrame checks before starting a new one.
   */
  public static class Hourglass {
    private ProgressBar progressBar;
    private CountDownTimer countDownTimer;
    private final int progressSize;
    private boolean running = false;

    private Hourglass(Context tempContext) {
      progressBar =
          new ProgressBar(
              tempContext, null, 0, android.R.style.Widget_DeviceDefault_Light_ProgressBar_Horizontal);
      progressSize = tempContext.getResources().getDimensionPixelSize(R.dimen._TS_dimen_40);
      RelativeLayout.LayoutParams layoutParams =
          new RelativeLayout.LayoutParams(progressSize, progressSize);
      progressBar.setLayoutParams(layoutParams);

      progressBar.setProgressDrawable(
          tempContext.getResources().getDrawable(R.drawable.ic_face_hourglass_progress_bar));
      progressBar.setBackground(
          tempContext.getResources().getDrawable(R.drawable.ic_face_hourglass_regular));
      progressBar.setIndeterminate(false);
      progressBar.setProgress(0);
      progressBar.setVisibility(View.INVISIBLE);
    }

    public boolean isRunning() {
      return running;
    }

    public void resetProgress() {
      progressBar.setVisibility(View.INVISIBLE);
      progressBar.setProgress(0);
    }

    /**
     * Adds the bar to the parent only once: while the live rect has a positive right edge, the
     * left margin is still unset and the bar has no parent. The bar is centered on the rect's
     * top-right corner, so its margins are that corner minus half of progressSize.
     */
    void attachToLayout(Rect liveRect, RelativeLayout tempParent) {
      int lrat = liveRect.right;
      int hgat = ((RelativeLayout.LayoutParams) progressBar.getLayoutParams()).leftMargin;
      if (lrat > 0 && hgat < 1 && progressBar.getParent() == null) {
        ((RelativeLayout.LayoutParams) progressBar.getLayoutParams()).leftMargin =
            liveRect.right - progressSize / 2;
        ((RelativeLayout.LayoutParams) progressBar.getLayoutParams()).topMargin =
            liveRect.top - progressSize / 2;
        tempParent.addView(progressBar);
      }
    }

    /**
     * Progress is measured in milliseconds out of timeoutMs and ticks every 50 ms; onFinish sets
     * the bar to full and hides it through updateIcon(null) before calling the listener.
     */
    void startTimer(final int timeoutMs, final TimeoutListener listener) {
      running = true;
      Logger.info(TAG, "startTimer() started timer");
      progressBar.setMax(timeoutMs);
      progressBar.setSecondaryProgress(timeoutMs);
      (countDownTimer =
          new CountDownTimer(timeoutMs, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
              int pv = (int) (timeoutMs + 150 - millisUntilFinished);
              progressBar.setProgress(pv);
            }

            @Override
            public void onFinish() {
              Logger.info(TAG, "startTimer() finished timer");
              running = false;
              progressBar.setProgress(progressBar.getMax());
              updateIcon(null);
              listener.onTimeout();
              countDownTimer = null;
            }
          }).start();
    }

    /**
     * Only acts when a countdown exists; the bar is hidden and its progress reset so the next
     * countdown starts from zero.
     */
    void stopTimer() {
      if (countDownTimer != null) {
        Logger.debug(TAG, "stopTimer() called. timer isn't null");
        resetProgress();
        countDownTimer.cancel();
        running = false;
        countDownTimer = null;
      }
    }

    /**
     * Called by the overlay on each draw with the current frame. A success of true shows the
     * success background, false the regular one, and either makes the bar visible; a null frame or
     * success hides it.
     */
    void updateIcon(Frame frame) {
      if (frame != null && frame.success != null) {
        if (frame.success) {
          progressBar.setBackground(
              progressBar.getContext().getResources().getDrawable(R.drawable.ic_face_hourglass_success));
        } else {
          progressBar.setBackground(
              progressBar.getContext().getResources().getDrawable(R.drawable.ic_face_hourglass_regular));
        }
        if (!(progressBar.isShown())) {
          progressBar.setVisibility(View.VISIBLE);
        }
      } else {
        if (progressBar.isShown()) {
          progressBar.setVisibility(View.INVISIBLE);
        }
      }
    }

    public interface TimeoutListener {
      void onTimeout();
    }
  }

  /**
   * Lays out indicator drawables in a row or column with 5-pixel gaps; the length sums each item
   * plus 5, and the thickness is the largest item. Example: horizontal items 20x10 and 30x16 give
   * width 60 and height 16.
   */
  private class IndicatorStrip {
    private List<com.raltevo.android.vhbuildertools.Z5.b> drawables;
    private int width;
    private int height;
    private boolean horizontal;

    IndicatorStrip(boolean horizontal) {
      this.horizontal = horizontal;
      this.drawables = new LinkedList<>();
    }

    void addItem(com.raltevo.android.vhbuildertools.Z5.b indicator) {
      drawables.add(indicator);
      if (horizontal) {
        width += indicator.a().getIntrinsicWidth() + 5;
        height = (height > indicator.a().getIntrinsicHeight()) ? height : indicator.a().getIntrinsicHeight();
      } else {
        height += indicator.a().getIntrinsicHeight() + 5;
        width = (width > indicator.a().getIntrinsicWidth()) ? width : indicator.a().getIntrinsicWidth();
      }
    }

    void drawItems(Canvas canvas, int x, int y, int alignment) {
      // Alignment -1, 0 or 1 becomes 0, 0.5 or 1, placing each item at the start, middle or end
      // across the strip. Example: a 10-pixel item in a 16-pixel strip centered is offset by 3.
      float alignmentVal = 0.5f * (alignment + 1);
      for (com.raltevo.android.vhbuildertools.Z5.b indicator : drawables) {
        Drawable cell = indicator.a();
        if (horizontal) {
          cell.setBounds(
              x,
              y + (int) (alignmentVal * (height - cell.getIntrinsicHeight())),
              x + cell.getIntrinsicWidth(),
              y
                  + (int)
                      (alignmentVal * (height - cell.getIntrinsicHeight()) + cell.getIntrinsicHeight()));
          x = x + cell.getIntrinsicWidth() + 5;
        } else {
          cell.setBounds(
              x + (int) (alignmentVal * (width - cell.getIntrinsicWidth())),
              y,
              x
                  + (int) (alignmentVal * (width - cell.getIntrinsicWidth()))
                  + cell.getIntrinsicWidth(),
              y + cell.getIntrinsicHeight());
          y = y + cell.getIntrinsicHeight() + 5;
        }
        cell.draw(canvas);
      }
    }

    int getHeight() {
      return height;
    }

    int getWidth() {
      return width;
    }

    void reset() {
      drawables.clear();
      width = 0;
      height = 0;
    }
  }

  /**
   * Child view that draws detector overlays in crop coordinates and four indicator strips along
   * the view's edges; it holds one strip per constant of b.a, indexed by ordinal.
   */
  private class IndicatorOverlay extends View {
    private IndicatorStrip[] indicators;

    public IndicatorOverlay() {
      super(ImageSamplerView.this.getContext());
      this.setWillNotDraw(false);
      indicators = new IndicatorStrip[com.raltevo.android.vhbuildertools.Z5.b.a.values().length];
      indicators[com.raltevo.android.vhbuildertools.Z5.b.a.TOP.ordinal()] = new IndicatorStrip(true);
      indicators[com.raltevo.android.vhbuildertools.Z5.b.a.BOTTOM.ordinal()] = new IndicatorStrip(true);
      indicators[com.raltevo.android.vhbuildertools.Z5.b.a.LEFT.ordinal()] = new IndicatorStrip(true);
      indicators[com.raltevo.android.vhbuildertools.Z5.b.a.RIGHT.ordinal()] = new IndicatorStrip(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // Holds the outer view's monitor so currentFrame, detectionResults and drawMatrix come from
      // one frame while processPreviewFrame swaps them.
      synchronized (ImageSamplerView.this) {
        if (currentFrame != null) {
          canvas.save();
          canvas.concat(drawMatrix);
          for (ImageSamplerViewConstraint detector : detectors) {
            detector.drawOverlay(
                currentFrame, detectionResults, this.getContext(), canvas);
          }
          hourglass.updateIcon(currentFrame);
          canvas.restore();
          // Strips are emptied and refilled from the indicator detectors on each draw, so they
          // show only the current indicators.
          for (IndicatorStrip strip : indicators) {
            strip.reset();
          }
          for (c indicatorDetector : indicatorDetectors) {
            for (com.raltevo.android.vhbuildertools.Z5.b indicator : indicatorDetector.a()) {
              indicators[indicator.b().ordinal()].addItem(indicator);
            }
          }
          // Each strip is centered along its edge, 3 pixels in from that edge, and all use
          // centered alignment.
          IndicatorStrip top = indicators[com.raltevo.android.vhbuildertools.Z5.b.a.TOP.ordinal()];
          top.drawItems(
              canvas, (canvas.getWidth() - top.getWidth()) / 2, 3, 0);
          IndicatorStrip bottom = indicators[com.raltevo.android.vhbuildertools.Z5.b.a.BOTTOM.ordinal()];
          bottom.drawItems(
              canvas,
              (canvas.getWidth() - bottom.getWidth()) / 2,
              canvas.getHeight() - 3 - bottom.getHeight(),
              0);
          IndicatorStrip left = indicators[com.raltevo.android.vhbuildertools.Z5.b.a.LEFT.ordinal()];
          left.drawItems(
              canvas, 3, (canvas.getHeight() - left.getHeight()) / 2, 0);
          IndicatorStrip right = indicators[com.raltevo.android.vhbuildertools.Z5.b.a.RIGHT.ordinal()];
          right.drawItems(
              canvas,
              canvas.getWidth() - 3 - right.getWidth(),
              (canvas.getHeight() - right.getHeight()) / 2,
              0);
        }
      }
    }
  }

  /**
   * NV21 image buffer with its size; success stays null until setSuccess is called and controls
   * the hourglass icon.
   */
  public static class Frame {
    public byte[] data;
    final int width;
    final int height;
    private Boolean success = null;

    public Frame(byte[] data, int width, int height) {
      this.data = data;
      this.width = width;
      this.height = height;
    }

    // Converts the NV21 data to 4-byte RGBA pixels, turning each source row into an output column.
    public byte[] toRgba() {
      // The output is height pixels wide and width pixels tall: source pixel (row, col) goes to
      // output row width-1-col, column row.
      int frameWidth = width;
      byte[] yuv = getData();
      byte[] rgba = new byte[getHeight() * frameWidth * 4];
      int rowStride = height * 4;
      int yp = 0;
      for (int row = 0; row < height; row++) {
        int out = row * 4 + (frameWidth - 1) * rowStride;
        // NV21 stores V before U in each pair, and one pair serves two columns and two rows.
        int uvp = height * frameWidth + row / 2 * frameWidth;
        for (int col = 0; col < frameWidth; col++) {
          int y = yuv[yp] & 0xff;
          int v = (yuv[uvp] & 0xff) - 128;
          int u = (yuv[uvp + 1] & 0xff) - 128;
          // Fixed point with 8 fractional bits, e.g. 351 >> 8 ≈ 1.371. Shift binds looser than
          // plus, so g subtracts (v * 179 + u * 86) >> 8. Each channel is clamped to 0..255
          // below.
          int r = (v * 351 >> 8) + y;
          int g = y - (v * 179 + u * 86 >> 8);
          int b = y + (u * 443 >> 8);
          if (r > 255) {
            r = 255;
          } else if (r < 0) {
            r = 0;
          }
          rgba[out] = (byte) (r & 0xff);
          if (g > 255) {
            g = 255;
          } else if (g < 0) {
            g = 0;
          }
          rgba[out + 1] = (byte) (g & 0xff);
          if (b > 255) {
            b = 255;
          } else if (b < 0) {
            b = 0;
          }
          rgba[out + 2] = (byte) (b & 0xff);
          rgba[out + 3] = -1;
          out -= rowStride;
          yp++;
          // The pair pointer moves on every second pixel; this tracks the column only while width
          // is even, so each row starts on a fresh pair.
          if ((yp & 1) == 0) {
            uvp += 2;
          }
        }
      }
      return rgba;
    }

    public byte[] getData() {
      return data;
    }

    public int getHeight() {
      return height;
    }

    public int getWidth() {
      return width;
    }

    public void setSuccess(Boolean success) {
      this.success = success;
    }
  }
}
