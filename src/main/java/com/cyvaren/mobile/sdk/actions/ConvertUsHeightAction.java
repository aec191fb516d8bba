package com.cyvaren.mobile.sdk.actions;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.IdRegion;
import com.cyvaren.mobile.sdk.pipeline.ExtractionContext;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * US IDs give the height in inches ("070 IN") or as feet and inches ("5-10", "510"): it is
 * written as feet and inches, 5'10".
 */
public class ConvertUsHeightAction extends ClassFieldRule {
    private static final Pattern INCHES = Pattern.compile("(\\d{2,3})\\s*IN", Pattern.CASE_INSENSITIVE);
    private static final Pattern FEET_INCHES = Pattern.compile("(\\d)\\s*['-]?\\s*(\\d{2})\"?");

    @Inject
    public ConvertUsHeightAction() {
    }

    @Override
    public void execute(ExtractionContext context) {
        if (context.isRegion(IdRegion.US)) {
            super.execute(context);
        }
    }

    @Override
    boolean appliesTo(String classId) {
        return true;
    }

    @Override
    void apply(List<DataField> fields) {
        DataField height = find(fields, "Height");
        if (height == null || height.getObject() == null) {
            return;
        }
        String value = height.getObject().trim();
        Matcher inches = INCHES.matcher(value);
        Matcher feet = FEET_INCHES.matcher(value);
        if (inches.matches()) {
            int total = Integer.parseInt(inches.group(1));
            replace(fields, height, (total / 12) + "'" + String.format("%02d", total % 12) + "\"");
        } else if (feet.matches()) {
            replace(fields, height, feet.group(1) + "'" + feet.group(2) + "\"");
        }
    }
}
