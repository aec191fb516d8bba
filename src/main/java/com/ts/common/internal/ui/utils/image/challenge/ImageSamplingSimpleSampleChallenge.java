/*
 * Base for challenges whose JSON may list acquisition constraints to run on the image sampler
 * view. The constructor fills a table that maps four constraint type names to classes. It then
 * builds one constraint for each entry of acquisition_constraints by looking up the entry's type
 * and calling that class's public constructor with the entry's JsonObject. configureView hands
 * every built constraint to the view as a detector, in the order the JSON listed them.
 */
package com.ts.common.internal.ui.utils.image.challenge;

import com.raltevo.android.vhbuildertools.constraint.ImageSamplerViewConstraint;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.ts.common.internal.core.external_authenticators.face.constraint.ImageSamplerViewFaceBlinkDetectedConstraint;
import com.ts.common.internal.core.external_authenticators.face.constraint.ImageSamplerViewFaceBoundsConstraint;
import com.ts.common.internal.core.external_authenticators.face.constraint.ImageSamplerViewFaceExistsConstraint;
import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;
import com.ts.common.internal.ui.utils.qr.ImageSamplerViewQrCodeExistsConstraint;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class ImageSamplingSimpleSampleChallenge extends ImageSamplingChallenge {

    /**
     * Static, so all instances share it; each constructor puts the same four entries again before
     * any constraint is parsed.
     */
    private static final HashMap<String, Class<?> > constraintTypes = new HashMap<>();
    protected ArrayList<ImageSamplerViewConstraint> acquisitionConstraints;

    public ImageSamplingSimpleSampleChallenge(JsonObject challenge) throws JsonSyntaxException
    {
        super(challenge);

        constraintTypes.put("face.exists", ImageSamplerViewFaceExistsConstraint.class);
        constraintTypes.put("face.bounds", ImageSamplerViewFaceBoundsConstraint.class);
        constraintTypes.put("face.blinks", ImageSamplerViewFaceBlinkDetectedConstraint.class);
        constraintTypes.put("qrcode.exists", ImageSamplerViewQrCodeExistsConstraint.class);

        acquisitionConstraints = new ArrayList<>();
        // The key is optional, and a missing array leaves the list empty. Each element must be a
        // JSON object for the cast to succeed.
        JsonArray constraints = challenge.getAsJsonArray("acquisition_constraints");
        if (constraints != null)
        {
            for (int i = 0; i < constraints.size(); i++)
            {
                acquisitionConstraints.add(parseConstraint((JsonObject) constraints.get(i)));
            }
        }
    }


    /**
     * Reports an unknown type, and any failure to find or invoke the JsonObject constructor, as a
     * JsonSyntaxException. In the second case the message ends with the caught exception's
     * message.
     */
    private static ImageSamplerViewConstraint parseConstraint(JsonObject constraint) throws JsonSyntaxException
    {
        String type = constraint.getAsJsonPrimitive("type").getAsString();
        Class<?> constraintClass = constraintTypes.get(type);
        if (constraintClass == null)
        {
            throw new JsonSyntaxException("Invalid acqcon type " + type);
        }

        try
        {
            Constructor<?> ctor = constraintClass.getConstructor(new Class[]{JsonObject.class});
            return (ImageSamplerViewConstraint) ctor.newInstance(new Object[]{constraint});

        }
        catch (Exception e)
        {
            throw new JsonSyntaxException("Invalid acqcon type " + type + ": " + e.getMessage());
        }

    }

    @Override
    public void configureView(ImageSamplerView view)
    {
        for (ImageSamplerViewConstraint constraint: acquisitionConstraints)
        {
            view.addDetector(constraint);
        }
    }

}
