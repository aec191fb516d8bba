/*
 * Maps face-capture status codes to the hint text shown to the user. The ten STATUS_ ints, 0
 * through 9, are tagged with the source-only Status annotation, and hintToLocalizedStringResource
 * switches over them to pick the matching R.string entry.
 */
package com.ts.policy_sdk.api.core.policy.authenticator.specialization.face;

import com.ts.sdk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FaceCapture {

    /**
     * Values run 0 to 9 with no gaps, and each has its own case in hintToLocalizedStringResource,
     * so a new status needs a case there or it falls to the default hint.
     */
    public static final int STATUS_MOVE_FACE_INTO_FRAME = 0;
    public static final int STATUS_ZOOM_FACE_IN_FRAME = 1;
    public static final int STATUS_NO_FACE_IN_FRAME = 2;
    public static final int STATUS_WAITING_FOR_BLINK = 3;
    public static final int STATUS_LOOK_LEFT = 4;
    public static final int STATUS_LOOK_RIGHT = 5;
    public static final int STATUS_LOOK_STRAIGHT = 6;
    public static final int STATUS_FACE_TOO_CLOSE = 7;
    public static final int STATUS_FACE_TOO_FAR = 8;
    public static final int STATUS_FACE_NOT_CENTERED = 9;

    /** Marks an int holding one of the STATUS_ constants above. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    /**
     * The Status annotation is kept only in source, so any int can reach this switch at runtime.
     */
    public static int hintToLocalizedStringResource(@Status int status) {
        switch(status) {
            case STATUS_MOVE_FACE_INTO_FRAME:
                return R.string._TS_faceauth_capture_hint_move_face;
            case STATUS_ZOOM_FACE_IN_FRAME:
                return R.string._TS_faceauth_capture_hint_zoom_face;
            case STATUS_NO_FACE_IN_FRAME:
                return R.string._TS_faceauth_capture_hint_no_face;
            case STATUS_WAITING_FOR_BLINK:
                return R.string._TS_faceauth_capture_hint_waiting_for_blink;
            case STATUS_LOOK_LEFT:
                return R.string._TS_faceauth_capture_hint_look_left;
            case STATUS_LOOK_RIGHT:
                return R.string._TS_faceauth_capture_hint_look_right;
            case STATUS_LOOK_STRAIGHT:
                return R.string._TS_faceauth_capture_hint_look_straight;
            case STATUS_FACE_TOO_CLOSE:
                return R.string._TS_faceauth_capture_hint_too_close;
            case STATUS_FACE_TOO_FAR:
                return R.string._TS_faceauth_capture_hint_too_far;
            case STATUS_FACE_NOT_CENTERED:
                return R.string._TS_faceauth_capture_hint_not_centered;
            // An unknown code, such as -1 or 10, gets the same hint as STATUS_MOVE_FACE_INTO_FRAME
            // instead of an error.
            default:
                return R.string._TS_faceauth_capture_hint_move_face;
        }
    }

}
