/*
 * Face-capture camera view. Hint codes become localized strings through FaceCapture's resource
 * lookup. Each accepted sample is packed, with the challenge type name, into a JSON response.
 */
package com.ts.mobile.sdk.control;

import android.content.Context;
import android.util.AttributeSet;

import com.raltevo.android.vhbuildertools.codec.Base64Util;
import com.raltevo.android.vhbuildertools.sdkfactory.CameraInputResponseImpl;
import com.ts.policy_sdk.api.core.policy.authenticator.specialization.face.FaceCapture;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FaceCameraInputView extends BaseCameraInputView {
    public FaceCameraInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected List<String> localizeHints2(List<Integer> hintNumbers) {
        // Returns one string per hint code, in the same order.
        List<String> hints = new ArrayList<String>(hintNumbers.size());
        for (Integer hintNumber : hintNumbers) {
            final int resId = FaceCapture.hintToLocalizedStringResource(hintNumber);
            hints.add(getContext().getString(resId));
        }
        return hints;
    }

    @Override
    protected CameraInputResponseImpl buildChallengeResponse(byte[] image) throws Exception {
        final JSONObject jo = new JSONObject();

        // The type name comes from the challenge chosen in setAcquisitionChallenges.
        jo.put("sample_type", getChallengeHandler().getTypeName());
        jo.put("sample", Base64Util.encodeToString(image, 2));

        return new CameraInputResponseImpl(jo);
    }
}
