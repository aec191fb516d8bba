package com.cyvaren.mobile.sdk.captureimpl;

import com.cyvaren.mobile.sdk.capture.ImageDataProvider;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

/** The sub-project of an ID class: the models of its country, named by the code in its class id. */
public class ImageData implements ImageDataProvider {
    private static final Pattern COUNTRY_CODE = Pattern.compile("\\(([A-Z]{3})\\)");

    @Inject
    public ImageData() {
    }

    @Override
    public SubProject findByClassId(String classId) {
        Matcher matcher = COUNTRY_CODE.matcher(classId);
        final String name = matcher.find() ? matcher.group(1) : null;
        return new SubProject() {
            @Override
            public String getSubProjectName() {
                return name;
            }
        };
    }
}
