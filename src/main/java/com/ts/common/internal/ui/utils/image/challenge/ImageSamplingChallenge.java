package com.ts.common.internal.ui.utils.image.challenge;

import com.raltevo.android.vhbuildertools.init.ListenableFuture;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses a challenge by its "type" and shapes the sampler view and its output.
 */
public abstract class ImageSamplingChallenge {

    /**
     * Maps a type name to its class. parse rejects any type not registered beforehand.
     */
    private static HashMap<String, Class<?> > challengeTypes = new HashMap<>();

    /**
     * Create image sampling challenge implementation using json parameters
     * @param challenge - challenge json
     */
    public ImageSamplingChallenge(JsonObject challenge)
    {
    }

    /**
     * Parse challenge from JSON
     * @param challenge - input JSON
     * @return ImageSamplingChallenge based on parameter JSON
     * @throws JsonSyntaxException - if JSON cannot be used to create ImageSamplingChallenge instance
     */
    public static ImageSamplingChallenge parse(JsonObject challenge) throws JsonSyntaxException
    {
        // The "type" field is required and must be a string.
        String type = challenge.getAsJsonPrimitive("type").getAsString();
        Class<?> challengeClass = challengeTypes.get(type);
        if (challengeClass == null)
        {
            throw new JsonSyntaxException("Invalid challenge type " + type);
        }

        try
        {
            // A subclass must have a public constructor taking a JsonObject. Failures inside that
            // constructor arrive wrapped, and the original exception is kept as the cause.
            Constructor<?> ctor = challengeClass.getConstructor(new Class[]{JsonObject.class});
            ImageSamplingChallenge requestedChallenge = (ImageSamplingChallenge) ctor.newInstance(new Object[]{challenge});
            return requestedChallenge;
        }
        catch (Exception e)
        {
            throw new JsonSyntaxException("Invalid challenge type " + type + ": " + e.toString(), e);
        }
    }

    /**
     * Must be called before parse for that type name. Registering the same name again replaces the
     * earlier class.
     */
    public static void registerChallengeType(String typeName, Class<?> challengeClass) {
        challengeTypes.put(typeName, challengeClass);
    }

    /**
     * Perform the required sampling using the content of the frame and information detected by AcquisitionConstraints
     * @param frame - frame to sample
     * @param acqconResults - results collected by the acquisition constraints
     * @return future with the sampling result
     */
    public abstract ListenableFuture<byte[]> sample(ImageSamplerView.Frame frame, Map<String, Object> acqconResults);

    /**
     * @return type name of this challenge
     */
    public abstract String getTypeName();

    /**
     * Configure image sampler view for this challenge
     * @param view - view to configure
     */
    public abstract void configureView(ImageSamplerView view);

}
