package com.cyvaren.android.abc.image_classification;

import com.cyvaren.android.abc.vrs.VrsImage;

/**
 * Stand-in for the native ID image classifier (a native library that can't be had): the class of
 * an image is the "Class" text it carries (see VrsImage); an image without one, or that can't be
 * decoded, is not classified.
 */
public class ImageClassifier {
    public static final String CLASS_KEYWORD = "Class";

    /** A class and how sure the classifier is of it. */
    public static class Result {
        private final String classId;
        private final float confidence;

        Result(String classId, float confidence) {
            this.classId = classId;
            this.confidence = confidence;
        }

        public String getClassId() {
            return classId;
        }

        public float getConfidence() {
            return confidence;
        }
    }

    public Result classify(VrsImage image) {
        String classId = image.getLastReturnCode() == 0 ? image.getText().get(CLASS_KEYWORD) : null;
        return classId == null ? null : new Result(classId, 1.0f);
    }
}
