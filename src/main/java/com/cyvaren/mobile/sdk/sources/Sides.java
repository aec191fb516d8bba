package com.cyvaren.mobile.sdk.sources;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the sources read from a side of the context. */
final class Sides {
    /** Class ids name the issuing country's code in brackets: "India (IND) Aadhar Card - Back". */
    private static final Pattern COUNTRY_CODE = Pattern.compile("\\(([A-Z]{3})\\)");

    private Sides() {
    }

    /** The side's processed image, else the image as given. */
    static Image image(IdExtractionContext.Side side) {
        return side.imageState.processedImage != null ? side.imageState.processedImage : side.imageState.originalImage;
    }

    static String classId(IdExtractionContext.Side side) {
        return side.classification == null ? null : side.classification.getClassId();
    }

    static String countryCode(String classId) {
        Matcher matcher = classId == null ? null : COUNTRY_CODE.matcher(classId);
        return matcher != null && matcher.find() ? matcher.group(1) : null;
    }

    /** The lists that were read, in order; none when nothing was. */
    @SafeVarargs
    static List<List<DataField>> lists(List<DataField>... lists) {
        List<List<DataField>> read = new ArrayList<>();
        for (List<DataField> list : lists) {
            if (list != null) {
                read.add(new ArrayList<>(list));
            }
        }
        return read;
    }
}
